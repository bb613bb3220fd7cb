/*
 * Loads a media cursor on a background thread for a playlist screen and picks a folder query or a
 * movie query from the int given at construction. Before the query it stores the total movie
 * count, and after it stores how many rows came back. The lifecycle overrides only log the
 * directory value and defer to CursorLoader, so start, stop, force-load and content-change reloads
 * keep the framework's usual order.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.almero.app.video.ui.playlist.loader.MediaLoader;
import com.almero.app.video.util.AppLog;

public class CustomCursorLoader extends CursorLoader {
	private Context context;
	private int directory;
	
	private int totalRows;
	private int loadedRows;
	
	public CustomCursorLoader(Context context, int directory) {
		super(context);
		this.context = context;
		this.directory = directory;
	}

	@Override
	public Cursor loadInBackground() {
		AppLog.warn("MOVIE_CustomCursorLoader", "myDirectory : " + directory);
		
		totalRows = MediaLoader.countMovies(context, getUri());
		Cursor cursor = null;
		// A directory value of 1 runs the folder query, which takes no selection or selection
		// args; any other value, such as 0, runs the movie query with the loader's selection.
		if(directory == 1){
			cursor = MediaLoader.queryFolders(context, getUri(), getProjection(), getSortOrder());
		}else{
			cursor =  MediaLoader.queryMovies(context, getUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
		}
		// Counting after the query records 0 for a null cursor instead of throwing.
		loadedRows = (cursor != null) ? cursor.getCount() : 0;
		return cursor;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		
		AppLog.warn("MOVIE_CustomCursorLoader", "myDirectory : " + directory);
	}
	
	@Override
	protected void onStopLoading() {
		super.onStopLoading();
		
		AppLog.warn("MOVIE_CustomCursorLoader", "myDirectory : " + directory);
	}
	
	@Override
	public void forceLoad() {
		super.forceLoad();
		
		AppLog.warn("MOVIE_CustomCursorLoader", "myDirectory : " + directory);
	}
	
	@Override
	public void onContentChanged() {
		AppLog.warn("MOVIE_CustomCursorLoader", "myDirectory : " + directory);
		
		super.onContentChanged();
	}
}
