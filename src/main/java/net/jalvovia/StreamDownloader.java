/*
 * Downloads one URL fully into memory on the calling thread. It reports progress and then a single
 * final result to listener. download returns an error text or null. The final onResult(boolean,
 * byte[]) is sent from finally, so it also fires after early returns and exceptions. Success
 * requires a completed read, bytes matching the Content-Length and a non-null array.
 */
package net.jalvovia;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StreamDownloader {

    public ByteResultListener listener = null;
    /**
     * These fields are reset per download and read in the finally block.
     */
    public int downloadedBytes=0, contentLength=0;


    public StreamDownloader(ByteResultListener listener){
        this.listener=listener;
    }


    public String download(String... sUrl) {
        InputStream input = null;
        boolean fSuccess=false;
        byte[] byteArray=null;
        HttpURLConnection connection = null;
        try {
            // Only sUrl[0] is used. A malformed address fails here and is returned as error text.
            URL url = new URL(sUrl[0]);
            // If openConnection returns null, connect throws, and the error text is returned.
            connection =  SslConnections.openConnection(null, sUrl[0]);

            connection.connect();
            // expect HTTP 200 OK
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                // Non-200 answers return the status text; finally still reports failure with null
                // bytes.
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // used for the download percentage
            // might be -1: server did not report the length
            contentLength = connection.getContentLength();
            downloadedBytes = 0;

            // With no usable Content-Length (-1 or 0), null is returned, but the final callback
            // reports failure because fSuccess stays false.
            if(contentLength<=0) return null;

            if(listener!=null) {
                // An initial 0% report is sent before any bytes are read.
                listener.onResult(0, contentLength, 0);
            }

            // download the file
            input = new BufferedInputStream(connection.getInputStream());

            ByteArrayOutputStream output = new ByteArrayOutputStream();

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {

                downloadedBytes+=count;

                if(listener!=null){
                    // The long multiply avoids int overflow. For example, 30,000,000 × 100 exceeds
                    // 2,147,483,647. Reading 512 of 2048 bytes reports 25.
                    listener.onResult(downloadedBytes, contentLength, (int) (downloadedBytes*100L/contentLength));
                }

                output.write(data, 0, count);

            }

            byteArray = output.toByteArray();
            // Set only after the whole stream was read into the buffer.
            fSuccess=true;
            output.flush();
            output.close();
            input.close();


        } catch (Exception e) {
            Log.e("TTTTT", e.toString());
            return e.toString();
        } finally {
            try {
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }
            if (connection != null)
                connection.disconnect();


            if(listener!=null){
                // The byte count check rejects a body shorter or longer than the reported
                // Content-Length.
                listener.onResult(fSuccess && downloadedBytes==contentLength && (byteArray!=null), byteArray);
            }

        }
        return null;
    }



    /**
     * 位元陣列回傳結果監聽
     * Bytes array return result monitor
     *
     */
    public interface ByteResultListener {
        void onResult(boolean success, final byte[] bytes);

        // download progress
        void onResult(long currentSize, long totalSize, int percent);
    }
}
