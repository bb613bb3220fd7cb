/*
 * Wraps a media player and its surface holder so they can travel inside a Parcel. writeToParcel
 * writes the player first and the holder second, and the companion creator reads them back in that
 * same order to rebuild the wrapper.
 */
package com.almero.app.bgvideoplayer.service;

import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceHolder;

public class MediaParcelable implements Parcelable {


    public final static Parcelable.Creator CREATOR = new MediaParcelableCreator();
	MediaPlayer mediaPlayer = null;
	SurfaceHolder surfaceHolder = null;
	

	public void setMediaPlayer(MediaPlayer player)
	{
		mediaPlayer = player;
	}
	
	public void setSurfaceHolder(SurfaceHolder holder)
	{
		surfaceHolder = holder;
	}
	
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// The copy shares the same player and holder references rather than duplicating them.
		MediaParcelable clone = new MediaParcelable();
		clone.setMediaPlayer(this.mediaPlayer);
		clone.setSurfaceHolder(this.surfaceHolder);
		return clone;
	}


	@Override
	public int describeContents() {
		return 0;
	}


	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match fromParcel in the creator, which reads the player first.
		dest.writeValue(mediaPlayer);
		dest.writeValue(surfaceHolder);
	}


	
}
