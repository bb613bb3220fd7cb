/*
 * Runs a Looper on its own thread so that Handlers can queue work there. The constructor starts
 * the thread and blocks until run has prepared the looper, so getLooper is non-null when
 * construction returns. quitLooper ends the loop, after which run clears mLooper.
 */
package com.almero.app.video.aot.thumbnail;

import android.os.Looper;

import com.almero.app.video.util.AppLog;

public class VideoWorker implements Runnable
{
	private final Object mLockStart = new Object();
    private final Object mLockStop = new Object();

    private Looper mLooper = null;

    public VideoWorker(String name, int priority) {
    	Thread worker = new Thread(null, this, name);
        // Priorities above Thread.MAX_PRIORITY are clamped to it; lower values pass through
        // unchanged.
        worker.setPriority(priority > Thread.MAX_PRIORITY ? Thread.MAX_PRIORITY : priority);
        worker.start();
        // block until the worker thread has prepared its looper
        synchronized (mLockStart) {
            // Waiting in a loop on the condition covers wakeups that come before mLooper is set;
            // an interrupt is logged and the wait resumes.
            while (mLooper == null) {
            	try {
            		AppLog.verbose("VideoWorker", "mLockStart.wait() start!");
            		mLockStart.wait();
            		AppLog.verbose("VideoWorker", "mLockStart.wait() end!");
				} catch (InterruptedException e) {
					e.printStackTrace();
					AppLog.debug("VideoWorker", "error: "+e.getMessage(), e);
				}
            }
        }
    }

	public Looper getLooper() {
        return mLooper;
    }

    @Override
    public void run() {
    	AppLog.debug("VideoWorker", "run()");

        synchronized (mLockStart) {
            Looper.prepare();
            // Assigned while mLockStart is held, so the waiting constructor sees the value when it
            // wakes.
            mLooper = Looper.myLooper();
            mLockStart.notifyAll();
            AppLog.verbose("VideoWorker", "mLockStart.notifyAll()");
        }

        AppLog.verbose("VideoWorker", "Looper.loop() start!");
        // Blocks here, handling messages, until quitLooper is called.
        Looper.loop();
        AppLog.verbose("VideoWorker", "Looper.loop() end!");

        synchronized (mLockStop) {
            mLockStop.notifyAll();
            AppLog.verbose("VideoWorker", "mLockStop.notifyAll()");

            mLooper = null;
            AppLog.verbose("VideoWorker", "mLooper = null");
        }

        AppLog.warn("VideoWorker", "-------------------");
        AppLog.warn("VideoWorker", "VideoWorker Stopped");
        AppLog.warn("VideoWorker", "-------------------");
    }

    /**
     * Looper.quit discards messages still queued, which is why ThumbnailExtractor waits on its own
     * quit event before calling this.
     */
    public void quitLooper() {
    	AppLog.warn("VideoWorker", "stopWorkerNoSync()  mLooper: "+mLooper);

        mLooper.quit();

        AppLog.verbose("VideoWorker", "stopWorkerNoSync() end!");
    }
}
