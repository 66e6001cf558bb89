/*
 * A shared singleton pool of ten threads. getLoadCount reports queued plus running tasks. A
 * LoadTask resolves one parser's source for a version through getCCTV and stores it with setSrc.
 * It then sleeps in 200 ms steps until the callback marks it done, so a pool thread stays busy,
 * and counted, until the source is resolved.
 */
package net.jalvovia;

import android.app.Activity;

import com.sy.tool.ParserBase;
import com.sy.tool.ParserTaichung;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 執行緒池
 * Thread pool for background tasks
 *
 */
public class TaskExecutor {

    public ExecutorService executor = Executors.newFixedThreadPool(10);  //定義一個固定執行緒個數的執行緒池
    public static final TaskExecutor instance   =   new TaskExecutor();
    public ArrayList<String> pendingUrls = new ArrayList<>();

    public TaskExecutor() {

    }

    public void attachActivity(Activity activity) {

    }

    public int getLoadCount() {
        // -1 is returned only when executor is not a ThreadPoolExecutor.
        int cnt= -1;
        if(executor instanceof ThreadPoolExecutor) {
            int waitTask = ((ThreadPoolExecutor) executor).getQueue().size();     //獲取阻塞佇列中排隊等待執行的任務數量
            // For example, 3 waiting plus 10 running gives 13.
            cnt= waitTask + ((ThreadPoolExecutor) executor).getActiveCount();         //獲取此時執行緒池中正在執行的任務數據
        }
        return cnt;
    }




    public class LoadTask implements Runnable {
        public ParserBase parser = null;
        public int version = 0;
        /**
         * Volatile because the callback that sets it may run on another thread, such as an
         * HttpFetcher worker, while the pool thread polls it.
         */
        public volatile boolean done=false;

        public LoadTask(ParserBase parser, int version) {
            this.parser = parser;
            this.version = version;
        }

        @Override
        public void run() {
            // ItemTaichung parsers skip the lookup and finish at once.
            if(parser instanceof ParserTaichung.ItemTaichung){
                done=true;
            }
            else {
                parser.getCCTV(parser.getSrc(version), new ParserBase.CctvCallback() {
                    @Override
                    public void onResult(boolean isError, String src) {
                        // The source is stored even when isError is set, for example an empty
                        // string from a failed fetch.
                        parser.setSrc(src, version);
                        done = true;
                    }
                });
            }
            // The wait also covers callbacks that arrive on other threads. An interrupt is printed
            // and the wait continues.
            while(!done){
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
