/*
 * Fetches a URL body as text on a new thread. The constructor starts a FetchTask, which calls
 * fetch up to three times until the body is non-empty and then invokes the callback on that worker
 * thread. fetch swallows and logs request errors and returns an empty string, which the retry loop
 * treats as failure.
 */
package net.jalvovia;

import android.util.Log;

import app.common.util.AppUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class HttpFetcher {

    public HttpFetcher(String url, String method, FetchCallback callback){
        Thread t = new Thread(new FetchTask(url, method, callback));
        t.start();
    }

    public final String fetch(String url, String method) throws IOException {
        String result = "";
        InputStream inputStream = null;
        HttpURLConnection con = null;

        try {
            // AppUtils.openConnection supplies the connection; its behavior is not defined in this
            // class.
            con = AppUtils.openConnection(null, url);
            con.setRequestMethod(method);
            con.connect();
            // Let's read the response
            inputStream = con.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuffer buffer = new StringBuffer();
            String line;

            // readLine drops line terminators, so lines are joined with no separator: "a\nb"
            // becomes "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }

            result = buffer.toString();
            reader.close();
        } catch (Exception e) {
            Log.e("downloadUrl: Exception url", e.toString());
        } finally {
            if (inputStream != null) {
                // An IOException from closing escapes fetch, and FetchTask reports it as an error.
                inputStream.close();
            }

            if (con != null) {
                con.disconnect();
            }
        }

        return result;
    }


    public class FetchTask implements Runnable {
        public String url              =   "";
        public String method           =   "";
        public FetchCallback callback  =   null;

        public FetchTask(String url, String method, FetchCallback callback){
            this.url        =   url;
            this.method     =   method;
            this.callback   =   callback;
        }

        @Override
        public void run() {
            try{
                String result   =   "";

                // Three attempts at most. For example, a server answering with an empty body each
                // time ends in onResult("", true).
                for(int i=0; i<3; i++) {
                    result  =   fetch(url, method);
                    if(result.length() != 0)    break;
                }

                if(callback != null)    callback.onResult(result, result.length() == 0);

            }catch(Exception e){
                // Exceptions are reported with their text as the result and isError set.
                if(callback != null)    callback.onResult(e.toString(), true);
            }
        }
    }



    public interface FetchCallback {
        void onResult(String result, boolean isError);
    }
}
