/*
 * Runs keyed callbacks after a delay in whole seconds, driven by one daemon java.util.Timer that
 * ticks every second from creation. Each tick counts every pending task down by one and reports
 * the remaining time. At zero it removes the task and runs it. Tasks live in a synchronized map
 * shared between callers and the timer thread, and callbacks for stored tasks run on that thread.
 */
package com.xg.sdk.utils;

import android.text.TextUtils;

import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class GlobalTimer {
    private static GlobalTimer instance;
    private Timer timer;
    private TimerTask task;

    private Map<String, TDelayTask> tasks = Collections.synchronizedMap(new HashMap<String, TDelayTask>());

    private GlobalTimer() {
        timer = new Timer(true);
        task = new TimerTask() {
            @Override
            public void run() {
                doInTask();
            }
        };
        timer.schedule(task, 0, 1000);
    }

    private void doInTask() {
        try {
            // Iterating over a copy lets entries be removed from the map inside the loop. An
            // exception from one task skips the rest for that tick. With delaySecs 3, the ticks
            // report 2 and then 1, and the third tick runs the task.
            List<TDelayTask> tmpList = new ArrayList<TDelayTask>(tasks.values());
            for (TDelayTask task : tmpList) {
                if (task.leftSecs.decrementAndGet() <= 0) {
                    tasks.remove(task.key);
                    task.task.run();
                } else {
                    task.task.onLeftTimeChanged(task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static synchronized GlobalTimer getInstance() {
        if (instance == null) {
            instance = new GlobalTimer();
        }
        return instance;
    }

    public void delayRun(TDelayTask delayTask) {
        // Acts only when delaySecs is zero or negative, running the task at once on the caller's
        // thread.
        if (delayTask.delaySecs <= 0) {
            delayTask.task.run();
        }

    }

    public void delayRun(String key, int delaySecs, TTimerRunnable run) {
        if (!TextUtils.isEmpty(key) && run != null) {
            // An existing key wins: a second call with the same key is ignored until the first
            // task has run or been dropped.
            if (tasks.containsKey(key)) {
                return;
            }
            if (delaySecs <= 0) {
                run.run();
                return;
            }
            tasks.put(key, new TDelayTask(key, delaySecs, run));
        } else {
            Log.e("XGSDK", "delay run failed. key and runTask cannot be null or empty");
        }
    }

    public void destroy() {
        try {
            tasks.clear();
            timer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TDelayTask getTask(String key) {
        return tasks.get(key);
    }

    public void remove(String key) {
        LogUtils.d("remove key22:" + key);
        if (tasks.containsKey(key)) {
            LogUtils.d("remove key:" + key);
            // This does not drop the task. Setting the count to 1 makes the next tick bring it to
            // 0 and run it.
            tasks.get(key).leftSecs = new AtomicInteger(1);
        }
    }

    /**
     * Drops the pending task under the key without running it.
     */
    public void cancel(String key) {
        tasks.remove(key);
    }

    public static class TDelayTask {
        public String key;
        public AtomicInteger leftSecs;
        public int delaySecs;
        public TTimerRunnable task;

        public TDelayTask(String key, int delaySecs, TTimerRunnable task) {
            this.key = key;
            this.delaySecs = delaySecs;
            this.leftSecs = new AtomicInteger(delaySecs);
            this.task = task;
        }


    }

    public static interface TTimerRunnable {
        void onLeftTimeChanged(TDelayTask task);

        void run();
    }
}
