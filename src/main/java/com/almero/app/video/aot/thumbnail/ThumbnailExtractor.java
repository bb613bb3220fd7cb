/*
 * Builds video thumbnails on a worker thread and hands them back on the main thread.
 * requestThumbnail wraps its arguments in a ThumbnailJob and posts it to ThumbnailExtractHandler,
 * which runs on a low-priority VideoWorker. There, loadThumbnail either decodes cached bytes or
 * creates, resizes and caches a new thumbnail. The job then goes to a ThumbnailResultHandler on
 * the main looper, which calls the job's callback. terminate sets the shared mTerminated flag,
 * drains the queue and waits on mLatch before stopping the worker's looper.
 */
package com.almero.app.video.aot.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;

import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.ui.playlist.cache.BitmapCache;
import com.almero.app.video.ui.playlist.cache.ThumbnailCache;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.BitmapUtil;
import com.almero.app.video.util.VideoUtil;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class ThumbnailExtractor {

	private Context mContext = null;
    private VideoApplication mApp = null;

    private VideoWorker mWorker = null;
    private ThumbnailExtractHandler mHandler = null;

    /**
     * Counted down once, by EVENT_QUIT on the worker thread; terminate blocks on it. Because the
     * count is 1, any later await returns at once.
     */
    private CountDownLatch mLatch = new CountDownLatch(1);
    /**
     * Read on the caller's thread and on the main thread; once set, new requests and pending
     * results are dropped.
     */
    AtomicBoolean mTerminated = new AtomicBoolean(false);

    private String getTag() {
        return "ThumbnailExtractor";
    }

    /**
     * One is created per request. The worker fills in bitmap, and the main thread reads it and
     * clears it after the callback.
     */
    public static class ThumbnailJob {
        private int width = 0;
        private int height = 0;
        private long id = 0;
        private long modified = 0;
        private String path = null;

        ThumbnailCallback callback = null;

        public Bitmap bitmap = null;

        public ThumbnailJob(int width, int height, long id, long modified, String path, ThumbnailCallback callback) {
			this.width = width;
			this.height = height;
            this.id = id;
            this.modified = modified;
            this.path = path;
            this.callback = callback;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }


    public ThumbnailExtractor(Context context, VideoApplication app) {
    	AppLog.debug(getTag(), "ThumbnailExtractor()");

        mContext = context;
        mApp = app;

        mWorker = new VideoWorker(getTag(), Thread.MIN_PRIORITY);
        // The handler is bound to the worker's looper, which VideoWorker's constructor guarantees
        // exists before it returns.
        mHandler = new ThumbnailExtractHandler(mContext, mWorker.getLooper());
    }


    public void terminate() {
    	AppLog.debug(getTag(), "terminate()");

        mTerminated.set(true);

        // Clearing queued jobs puts the quit event next in line. A job already running finishes
        // first, so no thumbnail work is in progress when the wait returns. Calling this on the
        // worker thread would wait on itself.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessage(ThumbnailExtractHandler.EVENT_QUIT);

        // wait until the worker has handled the quit event
        try {
        	AppLog.verbose(getTag(), "mLatch.await() start!  mLatch.getCount(): "+mLatch.getCount());
            mLatch.await();
            AppLog.verbose(getTag(), "mLatch.await() end!    mLatch.getCount(): "+mLatch.getCount());
        } catch (InterruptedException ie) {
            ie.printStackTrace();
            AppLog.debug(getTag(), "error: "+ie.getMessage(), ie);
        }

        mWorker.quitLooper();
    }

    public void requestThumbnail(int width, int height, long id, long modified, String path, ThumbnailCallback callback) {
    	AppLog.debug(getTag(), "getThumbnail()");

        // After terminate, the request is dropped and its callback never runs.
        if (mTerminated.get()) {
        	AppLog.error(getTag(), "return!  mTerminated.get() == true");
            return;
        }

        Message msg = Message.obtain(mHandler, ThumbnailExtractHandler.EVENT_GET_THUMBNAIL,
        		0, 0, new ThumbnailJob(width, height, id, modified, path, callback));
        mHandler.sendMessage(msg);
    }

    public class ThumbnailExtractHandler extends Handler {
    	private final static int EVENT_QUIT = 1;
        private final static int EVENT_GET_THUMBNAIL = 2;

        final ThumbnailExtractor owner = ThumbnailExtractor.this;

        WeakReference contextRef = null;
        Handler replyHandler;

        public ThumbnailExtractHandler(Context context, Looper looper) {
			super(looper);
			contextRef = new WeakReference(context);
            // Replies go to the context's main looper, so callbacks run on the UI thread.
            replyHandler = new ThumbnailResultHandler(this, context.getMainLooper());
		}

		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            AppLog.debug(getTag(), "ThumbnailExtractHandler  handleMessage()  msg.what: "+msg.what);

            switch (msg.what) {
                case EVENT_QUIT:
                	AppLog.verbose(getTag(), "case EVENT_QUIT:");
                    mLatch.countDown();
                    AppLog.verbose(getTag(), "mLatch.countDown()");
                    break;

                case EVENT_GET_THUMBNAIL:
                    ThumbnailJob job = (ThumbnailJob)msg.obj;
                    if (job != null) {
                        Bitmap bitmap = loadThumbnail(job.width, job.height, job.id, job.modified, job.path);
                        job.setBitmap(bitmap);
                        // deliver the result on the main thread
                        Message reply = replyHandler.obtainMessage(1, job);
                        replyHandler.sendMessage(reply);
                    }
                    break;
            }
        }
    }


    /**
     * Joins the parts with no separators: path "/v.mp4", id 12 and modified 345 give
     * "/v.mp412345". Changing the order or format stops matching keys already in the local cache.
     */
    private String buildCacheKey(long id, long modified, String path) {
    	StringBuilder result = new StringBuilder();
    	result.append(path)
    			.append(String.valueOf(id))
    			.append(String.valueOf(modified));
    	return result.toString();
    }

    /**
     * Returns null when mApp is null, when cached bytes fail to decode, or when no thumbnail can
     * be created.
     */
    private Bitmap loadThumbnail(int width, int height, long id, long modified, String path) {
    	AppLog.debug(getTag(), "getThumbnailWithCache()");

        Bitmap bitmap = null;
        if (mApp != null) {
        	ThumbnailCache localImageCache = mApp.getLocalImageCache();

        	String key = buildCacheKey(id, modified, path);
			if (key != null) {
				ThumbnailCache.CacheEntry data = localImageCache.get(key);
				if (data != null) {
					AppLog.verbose(getTag(), "data != null");

					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPreferredConfig = Bitmap.Config.ARGB_8888;
					// The cached entry's bytes start at data.offset, so the length passed is
					// whatever remains after that offset.
					bitmap = BitmapUtil.decodeByteArray(data.data, data.offset,
							data.data.length - data.offset, options);
					if (bitmap == null) {
						AppLog.error(getTag(), "decode cached failed ");
					}
				} else {
					AppLog.debug(getTag(), "data == null");
					bitmap = BitmapUtil
							.createVideoThumbnail(
									path,
									MediaStore.Images.Thumbnails.MINI_KIND);
					if (bitmap != null) {
						// Resized to the requested width and height before caching, so later cache
						// hits return the resized image; only successful creations are stored.
						bitmap = BitmapUtil.resizeBitmap(bitmap, width, height);
						byte[] array = BitmapUtil.toByteArray(bitmap);
						localImageCache.put(key, array);
					}
				}

				BitmapCache bitmapCache = mApp.getBitmapCache();
				if (bitmapCache != null) {
					// Runs for both hits and misses, storing the bitmap under the CRC64 of the
					// same key even when it is null.
					bitmapCache.put(VideoUtil.computeCrc64(key), bitmap);
				}

				AppLog.verbose(getTag(), "bitmap: "+bitmap);
			}
        }

        return bitmap;
    }
}
