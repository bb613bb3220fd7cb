package com.almero.app.video.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Creator that rebuilds VideoParcelable instances from a Parcel.
 */
class VideoParcelableCreator implements Parcelable.Creator
{
	@Override
	public Object createFromParcel(Parcel source)
	{
		return readFromParcel(source);
	}
	
	@Override
	public Object[] newArray(int size) {
		return newVideoParcelableArray(size);
	}
	
	/**
	 * Read Parcel
	 * @param in parcel holding the list and the Uri
	 * @return the restored VideoParcelable
	 */
	public VideoParcelable readFromParcel(Parcel in)
	{
		// Reads the list first and then the Uri; the writing side must use the same order.
		ArrayList listName = new ArrayList();
		// VideoParcelable's loader is used so the list elements and the Uri can be resolved.
		ClassLoader loader = VideoParcelable.class.getClassLoader();
				
		in.readList(listName, loader);
		
	    Uri thumbFile = in.readParcelable(loader);
	    
	    return new VideoParcelable(listName, thumbFile);
	}

	/**
	 * Create Parcelable Array
	 * @param size array length
	 * @return a new empty array
	 */
	public VideoParcelable[] newVideoParcelableArray(int size) {
		// Every slot starts as null.
		return new VideoParcelable[size];
	}
}
