/*
 * Drives a Gallery of thumbnails spaced through a clip, plus a background thread that fills their
 * bitmap cache. enableThumbnail shows the gallery and opens the frame source. That source is the
 * static MovingThumbnailData when VideoFeature.isFastForwardOff(), otherwise the given
 * ThumbnailData if there is one. It then calls drawThumbnail, which sets a new ThumbnailAdapter
 * and starts a ThumbnailLoader. The adapter's first getCount builds the items and
 * selectedPosition. The loader caches a frame for each item and posts ThumbnailNotifier after each
 * one, so the gallery redraws from the cache. disableThumbnail stops and joins the loader, then
 * releases the retriever.
 */
package com.almero.app.video.ui.player.movingthumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.movie.ResourceIds.Styleable;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.ArrayList;

public class ThumbnailController {
	private Uri uri;
	private Context context;

	private View parentView;
	private Gallery gallery = null;

	private int duration = 0;
	private int currentTime = 0;

	/**
	 * True for clips of at least one hour. The flag is passed to the frame source and to
	 * VideoUtil.makeTimeToStr2 for the labels.
	 */
	private boolean isHourLong = false;

	/**
	 * Index of the item that covers currentTime. getCount sets it; drawThumbnail uses it to select
	 * a gallery item, and the loader uses it to choose where to begin.
	 */
	public int selectedPosition = 0;

	/**
	 * ThumbnailItem entries in time order. getCount builds them; the loader thread reads them by
	 * index, and so does the click listener.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Zero until getCount first builds items, and getCount uses this value to tell that the list
	 * is still unbuilt.
	 */
	private int itemCount = 0;

	ThumbnailAdapter adapter = null;

	private LayoutInflater inflater;

	private ThumbnailLoader loader = null;

	private boolean enabled = false;
	private ThumbnailData data = null;

	Runnable notifyRunnable = new ThumbnailNotifier(this);

	/**
	 * Pixel widths of sample time strings, measured in the constructor with a bold paint at the
	 * thumbnail text size.
	 */
	private int timeWidthLong;

	private int timeWidthShort;

	private int timeWidthMinutes;
	/**
	 * The activity's handler. The loader posts redraw runnables to it, and the click listener
	 * sends the result message through it.
	 */
	Handler handler;

	public ThumbnailController(Context ctx, View parent, String uriPath,
			int dur, int currTime, Handler parentHandler, ThumbnailData data) {
		this.uri = Uri.parse(uriPath);

		this.context = ctx;
		this.parentView = parent;
		this.handler = parentHandler;

		this.duration = dur;
		this.currentTime = currTime;

		// For example, 3600000 ms (exactly one hour) sets the flag, but 3599999 does not.
		this.isHourLong = (this.duration >= 3600000);

		AppLog.i("MovingThumbNail", "MovingThumbNail m_nDuration : "
				+ this.duration);
		AppLog.i("MovingThumbNail", "MovingThumbNail m_nCurrTime : "
				+ this.currentTime);
		this.items.clear();
		this.items.trimToSize();
		this.itemCount = 0;

		this.enabled = false;

		this.gallery = (Gallery) this.parentView.findViewById(R.id.gallery);
		this.data = data;

		this.inflater = LayoutInflater.from(ctx);

		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setTextSize(context
				.getResources()
				.getDimensionPixelSize(R.dimen.moving_thumbnail_text_size));
		Typeface bold = Typeface.create(Typeface.DEFAULT, Typeface.BOLD);
		paint.setTypeface(bold);

		this.timeWidthLong = (int) paint.measureText("00:00:00 ");
		this.timeWidthShort = (int) paint.measureText("0:00:00 ");
		this.timeWidthMinutes = (int) paint.measureText("00:00 ");
	}

	public void enableThumbnail() {
		AppLog.v("MovingThumbNail", "enableMovingThumbNail :: m_bEnableMovingThumbNail["
				+ this.enabled + "]");

		// Repeated calls do nothing while the controller is enabled.
		if (this.enabled == false) {
			// Clears any earlier loader and retriever before the source is opened again.
			stopDrawing();

			if (this.gallery != null) {
				this.gallery.setVisibility(View.VISIBLE);
			}

			if (VideoFeature.isFastForwardOff() == true) {
				MovingThumbnailData.initialize(this.uri, this.isHourLong,
						this.context);
			} else if (this.data != null) {
				this.data.setDataSource(this.uri, this.isHourLong, this.context);
			}

			// Runs after the source is opened, because the loader started here caches nothing
			// until the source reports valid.
			drawThumbnail();

			this.enabled = true;
		}
	}

	public void disableThumbnail() {
		AppLog.v("MovingThumbNail","disableMovingThumbNail :: m_bEnableMovingThumbNail["
				+ this.enabled + "]");

		// Does nothing unless enabled, so a second call does not join or release anything again.
		if (this.enabled) {
			stopDrawing();
			this.enabled = false;
		}
	}

	private void stopDrawing() {
		AppLog.v("MovingThumbNail", "stopDrawMovingThumbNail");

		if (this.loader != null) {
			// The loader checks this flag only between frames. Waiting for it to end ensures it
			// no longer uses the retriever when it is released below.
			this.loader.setStopped(true);
			try {
				this.loader.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		if (VideoFeature.isFastForwardOff() == true)
		{
			MovingThumbnailData.releaseRetriever();
		} else if (this.data != null) {
			this.data.releaseRetriever();
		}

	}

	private void drawThumbnail() {
		if (this.gallery != null) {
			if (this.adapter != null)
				this.adapter = null;

			// A new adapter is made each time, but items and itemCount are kept, so getCount does
			// not rebuild the list for this controller.
			this.adapter = new ThumbnailAdapter(this.context);
			this.gallery.setAdapter(this.adapter);

			AppLog.v("MovingThumbNail","drawMovingThumbNail :: create LoadImageThumbNail Thread");
			this.loader = new ThumbnailLoader(this.handler);
			ThumbnailLoader localLoadImageThumbNail = this.loader;
			String str = "LoadImageThumbNail";
			localLoadImageThumbNail.setName(str);

			// A thread that was just created has not started yet, so this test passes and the
			// loader is started with its stop flag cleared.
			if (this.loader.isAlive() == false) {
				try {
					this.loader.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				this.loader.setStopped(false);

				this.loader.start();
			}

			this.gallery
					.setOnItemClickListener(new ThumbnailItemClickListener(this));

			// Scrolls to the item that covers currentTime, as worked out by getCount.
			this.gallery.setSelection(this.selectedPosition, true);
		}
	}

	public class ThumbnailAdapter extends BaseAdapter {
		private Context context;

		public ThumbnailAdapter(Context ctx) {
			this.context = ctx;

			this.context.obtainStyledAttributes(Styleable.Gallery1).recycle();
		}

		/**
		 * Builds the items lazily on the first call that finds itemCount at zero, and returns the
		 * stored count after that.
		 */
		public int getCount() {
			if (ThumbnailController.this.itemCount <= 0) {
				// spacing between thumbnails grows with the clip length
				int interval = 15000;
				if ((240000 < ThumbnailController.this.duration)
						&& (ThumbnailController.this.duration <= 900000)) {
					interval = 60000;
				} else if (ThumbnailController.this.duration > 900000) {
					interval = 120000;
				} else if (ThumbnailController.this.duration <= 240000) {
					interval = 15000;
				}

				int i = 0;
				int index = 0;
				for (i = 0, index = 0; i < ThumbnailController.this.duration; index++, i += interval) {
					// the item covering the current time becomes the selection
					if ((i <= ThumbnailController.this.currentTime)
							&& (ThumbnailController.this.currentTime > i
									- interval)) {
						ThumbnailController.this.items
								.add(new ThumbnailController.ThumbnailItem(i,
										true));
						ThumbnailController.this.selectedPosition = index;
					}

					else {
						ThumbnailController.this.items
								.add(new ThumbnailController.ThumbnailItem(i,
										false));
					}
				}
				// For a duration of 0 the loop never runs, so itemCount stays 0 and the next call
				// tries to build the list again.
				ThumbnailController.this.itemCount = index;

				AppLog.i("MovingThumbNail", "1st Totol Movint thumbnail getCount : "
						+ ThumbnailController.this.itemCount);
			}

			AppLog.i("MovingThumbNail", "Totol Movint thumbnail getCount : "
					+ ThumbnailController.this.itemCount);
			return ThumbnailController.this.itemCount;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Fills a cell from the cache only and never extracts a frame itself, so a cell shows no
		 * image until the loader has cached its time.
		 */
		public View getViewAt(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				AppLog.d("MovingThumbNail", "convertView is null :: pos["
						+ position + "]");
				convertView = ThumbnailController.this.inflater.inflate(
						R.layout.moving_thumbnail_element, parent, false);
			}

			ThumbnailController.ThumbnailItem bti = (ThumbnailController.ThumbnailItem) ThumbnailController.this.items
					.get(position);
			if (bti != null) {
				Bitmap bmp = null;
				if (VideoFeature.isFastForwardOff() == true)
				{
					bmp = MovingThumbnailData.getCachedBitmap(bti.getPosition());
				} else if (ThumbnailController.this.data != null) {
					bmp = ThumbnailController.this.data
							.getCachedThumbnail(bti.getPosition());
				}

				// Without a cached bitmap, the image view is cleared; the time
				// label is still set.
				if (bmp != null) {
					ImageView iv = (ImageView) convertView
							.findViewById(R.id.imgThumbnail);
					// Only a ThumbnailData sets the scale type. With the static source, the
					// layout's scale type stays.
					if (ThumbnailController.this.data != null) {
						iv.setScaleType(ThumbnailController.this.data
								.getScaleType());
					}
					iv.setImageBitmap(bmp);
				} else {
					((ImageView) convertView.findViewById(R.id.imgThumbnail))
							.setImageDrawable(null);
				}

				TextView tv = (TextView) convertView
						.findViewById(R.id.txtTime);
				// The label shows the item's start time in milliseconds, formatted with an hour
				// field for clips of an hour or longer.
				tv.setText(VideoUtil.makeTimeToStr2(bti.getPosition(),
						':', ThumbnailController.this.isHourLong, false));
			}

			return convertView;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			return getViewAt(position, convertView, parent);
		}
	}

	/**
	 * Background thread that caches one frame per item. It checks its volatile stop flag and its
	 * interrupt status between items, never during an extraction.
	 */
	private class ThumbnailLoader extends Thread {
		volatile boolean stopped = false;
		int count = 0;
		Handler handler;
	
		public ThumbnailLoader(Handler handler)
		{
			this.handler = handler;
		}

		public void setStopped(boolean stop) {
			this.stopped = stop;
		}

		public void run() {
			// Takes the size once at start, so the run covers only items that getCount built
			// before this point.
			this.count = ThumbnailController.this.items.size();
			AppLog.i("MovingThumbNail", "LoadImageThumbNail  : totalcount --> " + this.count);

			if (this.count > 0) {
				// load from two items before the selection to the end,
				// then the items in front of that
				int start = 0;

				// For example, selectedPosition 5 gives start 3: the first pass caches 3 up to
				// count-1, and the front pass caches 0 to 2. A selectedPosition of 0 or 1 gives
				// start 0 and a single pass.
				if (ThumbnailController.this.selectedPosition >= 2) {
					start = ThumbnailController.this.selectedPosition - 2;
				}

				int front_start = -1;
				int front_end = -1;
				if (start > 0) {
					front_start = 0;
					front_end = start - 1;
				}

				for (int current = start; (current < this.count)
						&& (this.stopped == false)
						&& (!(isInterrupted())); current++) {
					if ((this.stopped != true) && (current < this.count)) {
						if (VideoFeature.isFastForwardOff() == true) {
							if (MovingThumbnailData.isValid() == true) {
								MovingThumbnailData
										.cacheFrame(((ThumbnailController.ThumbnailItem) ThumbnailController.this.items
												.get(current)).getPosition());
							}
						} else if ((ThumbnailController.this.data != null)
								&& (ThumbnailController.this.data.isValid())) {
							ThumbnailController.this.data
									.cacheThumbnail(((ThumbnailController.ThumbnailItem) ThumbnailController.this.items
											.get(current)).getPosition());
						}

						// Posts after every item, even when nothing was cached. The runnable runs
						// on the handler's thread, which is where the adapter may be touched.
						this.handler
								.post(ThumbnailController.this.notifyRunnable);
					}
				}

				if (front_start >= 0) {
					for (int current = front_start; (current <= front_end)
							&& (this.stopped == false)
							&& (!(isInterrupted())); current++) {
						if ((this.stopped == true) || (current >= this.count))
							continue;

						if (VideoFeature.isFastForwardOff() == true) {
							if (MovingThumbnailData.isValid() == true) {
								MovingThumbnailData
										.cacheFrame(((ThumbnailController.ThumbnailItem) ThumbnailController.this.items
												.get(current)).getPosition());
							}
						} else if ((ThumbnailController.this.data != null)
								&& (ThumbnailController.this.data.isValid())) {
							ThumbnailController.this.data
									.cacheThumbnail(((ThumbnailController.ThumbnailItem) ThumbnailController.this.items
											.get(current)).getPosition());
						}

						this.handler
								.post(ThumbnailController.this.notifyRunnable);
					}
				}
			}

			// Releases the retriever once both passes end or are stopped. stopDrawing may release
			// it again after joining this thread.
			if (VideoFeature.isFastForwardOff() == true)
			{
				MovingThumbnailData.releaseRetriever();
			} else if (ThumbnailController.this.data != null) {
				ThumbnailController.this.data.releaseRetriever();
			}

			AppLog.d("MovingThumbNail", "LoadImageThumbNail : finished ");
		}
	}

	/**
	 * One gallery slot: position is the slot's start time in milliseconds, and loaded is the flag
	 * that getCount sets.
	 */
	class ThumbnailItem {
		private int position;
		private boolean loaded;

		public ThumbnailItem(int position,boolean loaded) {
			this.position = position;
			this.loaded = loaded;
		}

		public int getPosition() {
			return this.position;
		}
	}

}
