/*
 * Rebuilds a media wrapper from a Parcel for the platform's Parcelable machinery. createFromParcel
 * delegates to fromParcel, which reads two values in the order writeToParcel wrote them, and
 * newArray delegates to createArray.
 */
package com.almero.app.bgvideoplayer.service;

import android.media.MediaPlayer;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.SurfaceHolder;

class MediaParcelableCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel p) {
        return fromParcel(p);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public MediaParcelable fromParcel(Parcel p) {
        MediaParcelable obj = new MediaParcelable();
        // The casts assume the first value is the player and the second is the holder.
        obj.setMediaPlayer( (MediaPlayer)p.readValue(null) );
        obj.setSurfaceHolder( (SurfaceHolder)p.readValue(null) );
        return obj;
    }

    public MediaParcelable[] createArray(int nSize) {
        return new MediaParcelable[nSize];
    }
}
