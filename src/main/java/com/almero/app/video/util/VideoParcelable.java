package com.almero.app.video.util;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The list's ids and the Uri they belong to, handed to the player so that it can play the list.
 */
public class VideoParcelable implements Parcelable
{
	public static final Parcelable.Creator CREATOR = new VideoParcelableCreator();

	private final ArrayList list;
	private final Uri uri;

	public VideoParcelable(ArrayList list, Uri uri)
	{
		this.list = list;
		this.uri = uri;
	}

	public ArrayList getList()
	{
		return list;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// VideoParcelableCreator reads the list first, then the Uri.
		dest.writeList(list);
		dest.writeParcelable(uri, flags);
	}
}
