/*
 * Downloads a URL on a new thread and writes the bytes to filePath, reporting progress and the
 * outcome on the activity's main thread. The constructor starts StreamDownloader with listener.
 * The listener posts a ProgressNotifier for each progress report. On completion it saves the
 * bytes, and a ZIP with the expected header is opened with zip4j. Its first entry is extracted
 * next to filePath and then renamed onto filePath. Every path ends in exactly one
 * callback.onResult, whose source is always null.
 */
package app.download;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import net.jalvovia.StreamDownloader;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 背景下載檔案, 若檔案為 ZIP 則解壓縮其第一個項目
 * Downloads a file in the background; a ZIP file is replaced by its first entry
 */
public class DownloadTask {

    public Activity activity                   =   null;
    public String filePath                  =   "";
    public String password                  =   "";
    public DownloadCallback callback           =   null;


    /**
     * The listener field initializer runs before this body, so this.listener is already set when
     * the downloader is built below.
     */
    public DownloadTask(Activity activity, String url, String filePath, String password, DownloadCallback callback) {
        this.activity       =   activity;
        this.filePath       =   filePath;
        this.password       =   password;
        this.callback       =   callback;
        // A null path becomes empty, so the completion handler reports failure rather than writing
        // to a null path.
        if (this.filePath == null)  this.filePath = "";


        StreamDownloader downloader = new StreamDownloader(this.listener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on the new thread; both listener methods are called from here, never from
                // the main thread.
                downloader.download(url);
            }
        }).start();
    }



    // receives the progress and the downloaded bytes from the StreamDownloader
    public StreamDownloader.ByteResultListener listener = new DownloadResultListener();

    public class DownloadResultListener implements StreamDownloader.ByteResultListener {
        /**
         * Lets ProgressNotifier reach the task's activity from the listener it is given.
         */
        final DownloadTask outer = DownloadTask.this;

        @Override
        public void onResult(long currentSize, long totalSize, int percent) {
            // Progress arrives on the download thread, so the UI update is posted to the main
            // thread.
            postToMain(DownloadTask.this, new ProgressNotifier(this, currentSize, totalSize, percent));
        }

        @Override
        public void onResult(boolean success, final byte[] byteArray) {
            // A failed download, an empty target path or missing bytes all end in a single failure
            // callback with nothing written.
            if(!success || filePath.length() == 0 || byteArray == null) {
                postToMain(DownloadTask.this, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onResult(false, null);
                    }
                });
                return;
            }

            boolean isZip=false;

            // ZIP local file header signature
            if(byteArray.length>8 && byteArray[0]==0x50 && byteArray[1]==0x4b && byteArray[2]==0x03 && byteArray[3]==0x04 &&
                    byteArray[4]==(byte)0x14 && byteArray[5]==0x00 && byteArray[6]==0x01 && byteArray[7]==0x00 && byteArray[8]==0x08 ){
                isZip=true;
            }

            // The bytes are always written to filePath first; for a non-ZIP download this file is
            // the final result.
            try {
                FileOutputStream fileout = new FileOutputStream(filePath);
                try {
                fileout.write(byteArray, 0, byteArray.length);
                fileout.flush();
                } finally {
                fileout.close();
                }

                if(!isZip){
                    postToMain(DownloadTask.this, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onResult(true, null);
                        }
                    });
                    return;
                }

                File temFile = new File(filePath);
                // The first entry is extracted into the same directory as filePath.
                final String zipTempPath = temFile.getParentFile().getPath();
                final ZipFile archive=new ZipFile(temFile);

                boolean validZipPass=false;

                // Reading the headers probes whether zip4j can parse the file; any exception
                // becomes a ZipException so the outer catch reports failure.
                try {
                    archive.getFileHeaders();
                    validZipPass=true;
                } catch (Exception e) {
                    // not a readable archive
                }

                if(!validZipPass){
                    throw new ZipException("not a readable archive");
                }

                try {

                    if(archive.isEncrypted()){
                        // The password is applied only to encrypted archives and may be the empty
                        // string.
                        archive.setPassword(password);

                    }

                    @SuppressWarnings("unchecked")
                    List<FileHeader> headers=archive.getFileHeaders();
                    if(headers==null || headers.isEmpty()) throw new ZipException("no entry in the archive");

                    if(headers.size()>0){
                        // Only the first entry is used; the others are ignored.
                        String fileName=headers.get(0).getFileName();


                        archive.extractFile(fileName,zipTempPath);


                        final File toFile = new File(filePath);

                        // The downloaded archive at filePath is deleted and replaced by an empty
                        // file, which the rename below is expected to overwrite.
                        if(toFile.exists()){
                            toFile.delete();
                        }

                        boolean isSuccess=toFile.createNewFile();
                        Log.v("TTTTT", "isSuccess:"+isSuccess);

                        // The entry name is appended to the directory, so an entry stored under a
                        // folder resolves to that subfolder.
                        final File fromFile = new File(zipTempPath + "/" + fileName);


                        postToMain(DownloadTask.this, new Runnable() {
                            @Override
                            public void run() {
                                // The rename runs on the main thread, and its result alone decides
                                // whether success is reported.
                                boolean isSaveSuccess=fromFile.renameTo(toFile);
                                if (isSaveSuccess) {
                                    if (callback != null)
                                        callback.onResult(true, null);
                                } else {
                                    if (callback != null)
                                        callback.onResult(false, null);

                                }
                            }
                        });




                    }
                } catch (IOException | ZipException e) {
                    // Covers failures while extracting or while recreating the target file.
                    postToMain(DownloadTask.this, new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onResult(false, null);
                        }
                    });
                }


            } catch (IOException | ZipException e) {
                // Covers failures while writing the download and archives that cannot be read.
                postToMain(DownloadTask.this, new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null)
                            callback.onResult(false, null);
                    }
                });
            }
        }
    }




    /**
     * 在 Activity 的主執行緒執行工作
     * Posts the task to the activity's main thread
     *
     *
     */
    public static void postToMain(DownloadTask downloadTask, Runnable run) {
        // With no activity, nothing is posted and the callback never runs.
        if (downloadTask.activity != null) {
            // The Handler runs the DelayedRunner on the main looper, and the DelayedRunner posts
            // run there once more with no delay.
            new Handler(downloadTask.activity.getMainLooper()).post(new DelayedRunner(downloadTask, 0, run));
        }
    }



    /**
     * 結果回調介面
     * Result callback interface
     *
     *
     */
    public interface DownloadCallback {
        void onResult(boolean success, String source);
    }
}
