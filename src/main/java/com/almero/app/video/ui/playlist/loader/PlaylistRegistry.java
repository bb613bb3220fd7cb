/*
 * Lazily builds one fixed table of PlaylistType settings, shared process-wide and looked up by
 * array position. getType fills the table on first use. releaseTypes drops the table, so the next
 * lookup builds new instances and any keyword, tag or mode set on the old ones is lost.
 */
package com.almero.app.video.ui.playlist.loader;

import com.almero.app.movie.R;
import com.almero.app.video.ui.player.manager.PlayListUpdateManager;
import com.almero.app.video.util.AppLog;

public class PlaylistRegistry{
	private static PlaylistType[] types=null;
	
	public static void initTypes(){
		if(types==null){
			AppLog.verbose("MOVIE_LIST","초기화...");
			// name, source, category, mode (default)
			types=new PlaylistType[]{
				new PlaylistType("All", 1, 1, 1, R.layout.filelist_item, MediaLoader.FULL_PROJECTION, MediaLoader.FULL_PROJECTION_STR),
				new PlaylistType("Folder", 1, 2, 1, R.layout.folderlist_item, MediaLoader.BUCKET_PROJECTION,MediaLoader.FOLDER_PROJECTION),
				new PlaylistType("Sub", 1, 1, 1, R.layout.filelist_item, MediaLoader.FULL_PROJECTION, MediaLoader.FULL_PROJECTION_STR),

				new PlaylistType("Player", 1, 1, 1, R.layout.playlist_item, null, PlayListUpdateManager.projection),
				new PlaylistType("AOT", 1, 1, 1, R.layout.aot_list_item, MediaLoader.FULL_PROJECTION, MediaLoader.FULL_PROJECTION_STR),
				new PlaylistType("Search_Repeat", 1, 1, 1, R.layout.filelist_item, MediaLoader.FULL_PROJECTION, MediaLoader.FULL_PROJECTION_STR),

				new PlaylistType("Online", 2, 1, 2, R.layout.youtubelist_item, null, null),
				new PlaylistType("OnlineSub", 2, 1, 2, R.layout.youtubelist_sub_item, null, null),
				new PlaylistType("OnlineSearch", 2, 1, 2, R.layout.youtubelist_sub_item, null, null),

    				new PlaylistType("TCloud", 3, 1, 1, R.layout.filelist_item, TCloudVideoQuery.DEFAULT_PROJECTION, TCloudVideoQuery.EXTENDED_PROJECTION),
    				new PlaylistType("TCloud_Player", 3, 1, 1, R.layout.playlist_item, null, PlayListUpdateManager.projection),
				new PlaylistType("SecretBox", 1, 1, 1, R.layout.playlist_item, MediaLoader.FULL_PROJECTION_RESTORE, MediaLoader.FULL_PROJECTION_STR_RESTORE)
			};
		}
	}
	
	public static PlaylistType getType(int playlistType){
		if(types==null){
			initTypes();
		}
		// There is no range check: an index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
		return types[playlistType];
	}
	
	public static void releaseTypes(){
		if(types!=null){
			for(int i=0; i<types.length; i++){
				types[i]=null;
			}
			AppLog.verbose("MOVIE_LIST","CLEAR........");
			types=null;
		}
	}
}
