/*
 * Provides an ImageView for list rows that holds weak references to the thumbnail loader task and
 * the cloud image loader task currently bound to it. Callers can ask which task owns the view
 * without the view keeping that task alive.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public class CustomImageView extends ImageView {
    private WeakReference imageTask;
    private WeakReference thumbnailTask;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    /**
     * Defaults to imageButtonStyle, then turns off focus, clicks and long clicks and clears the
     * padding, so the view itself takes no input.
     */
    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setFocusable(false);
        setClickable(false);
        setLongClickable(false);
        setPadding(0, 0, 0, 0);
    }
    
    public void setThumbnailLoaderTask(FileDrawListItem.ThumbnailLoaderTask task) {
        thumbnailTask = new WeakReference(task);
    }

    public FileDrawListItem.ThumbnailLoaderTask getThumbnailLoaderTask() {
        FileDrawListItem.ThumbnailLoaderTask task;
        // Returns null when no task was ever set, or when the task has already been garbage
        // collected.
        task = thumbnailTask == null ? null : (FileDrawListItem.ThumbnailLoaderTask)thumbnailTask.get();
        return task;
    }
    
    public void setImageLoaderTask(com.almero.app.video.ui.playlist.fragment.TCloudFileDrawListItem.ImageLoaderTask task) {
        imageTask = new WeakReference(task);
    }

    public com.almero.app.video.ui.playlist.fragment.TCloudFileDrawListItem.ImageLoaderTask getImageLoaderTask() {
        com.almero.app.video.ui.playlist.fragment.TCloudFileDrawListItem.ImageLoaderTask imgTask;
        // The cloud image task is kept in its own reference, so setting one kind of task leaves
        // the other unchanged.
        imgTask = imageTask == null ? null : (com.almero.app.video.ui.playlist.fragment.TCloudFileDrawListItem.ImageLoaderTask)imageTask.get();
        return imgTask;
    }
}
