/*
 * An ImageView for grid thumbnails that keeps a weak link to the thumbnail loader task assigned to
 * it. The view is made non-focusable and non-clickable, with no padding, so it takes neither focus
 * nor clicks itself.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class YoutubeImageView extends ImageView {
    
    private WeakReference taskRef;
    
    public YoutubeImageView(Context context) {
        this(context, null);
    }
    
    public YoutubeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }
    
    public YoutubeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
        setPadding(0, 0, 0, 0);
    }
    
    public void setThumbnailLoaderTask(YoutubeThumbnailLoader.ThumbnailLoaderTask task) {
        // Held weakly so the view does not keep its task reachable; getThumbnailLoaderTask returns
        // null once the task has been collected or if none was ever set.
        taskRef = new WeakReference(task);
    }

    // Get thumbnail loader task
    public YoutubeThumbnailLoader.ThumbnailLoaderTask getThumbnailLoaderTask() {
        YoutubeThumbnailLoader.ThumbnailLoaderTask task = null;
        if (taskRef != null) {
            task = (YoutubeThumbnailLoader.ThumbnailLoaderTask) taskRef.get();
        }
        return task;
    }
}
