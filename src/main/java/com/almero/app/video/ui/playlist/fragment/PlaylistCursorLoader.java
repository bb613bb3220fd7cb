/*
 * Cursor loader that, on its background thread, runs the video query and also records the bucket
 * names for the same URI. The UI can then map between a name and its position. Each load assigns a
 * new list to the volatile field. indexOfName and nameAt read through a local copy of that
 * reference, so each call works on one list throughout.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;

import com.almero.app.video.ui.playlist.common.PlaylistResult;
import com.almero.app.video.ui.playlist.loader.TCloudVideoQuery;

import java.util.ArrayList;

public class PlaylistCursorLoader extends CursorLoader {
	private Context context;
	private volatile ArrayList loadedNames = new ArrayList();
	
	public PlaylistCursorLoader(Context context) {
		super(context);
		this.context = context;
	}
	
	@Override
	public Cursor loadInBackground() {
		PlaylistResult result = TCloudVideoQuery.queryVideos(context, getUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
		
		ArrayList newNames = new ArrayList();

		String names[] = TCloudVideoQuery.queryBucketNames(context, getUri());
		
		if (names != null) {
			int size = names.length;
			// One name or fewer is stored as an empty list, so indexOfName and nameAt treat a
			// single bucket the same as none.
			if( size <= 1 ) { loadedNames = newNames; return result; }
			
			for (int i = 0; i < size; i++) {
				newNames.add(names[i].toString());
			}
		}

		loadedNames = newNames;
		return result;
	}
	
	public ArrayList getLoadedNames() {
		return loadedNames;
	}
	
	public int indexOfName(String name) {
		ArrayList current = loadedNames;
		int size = current.size();
		// Position 0 is returned for zero or one stored name and also when no name matches, so a
		// miss is indistinguishable from the first entry.
		if( size <= 1 ) return 0;
		
		for( int i = 0 ; i < size ; i++ ) {
			if( ((String)current.get(i)).equals(name) ) {
				return i;
			}
		}
		
		return 0;
	}
	
	public String nameAt(int pos) {
		ArrayList current = loadedNames;
		int size = current.size();
		
		// Returns null for a list of one or fewer names or a pos past the end. For example, with
		// size 3 and pos 3, 3 < 4 holds, so the result is null.
		if( size <= 1 || size < pos+1 ) return null;
		
		return (String)current.get(pos);
	}

	@Override
	public void reset() {
		loadedNames.clear();
		super.reset();
	}
	
}
