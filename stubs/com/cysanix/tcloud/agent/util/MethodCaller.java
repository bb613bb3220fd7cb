package com.cysanix.tcloud.agent.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Stand-in for the T cloud agent's method caller: one worker thread that runs the agent's syncs in turn. */
public class MethodCaller {

    private static ExecutorService worker;

    public static synchronized void init() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor();
        }
    }

    public static synchronized void post(Runnable call) {
        init();
        worker.execute(call);
    }
}
