/*
 * Mutable settings for one kind of playlist: its source group, file or folder category, list or
 * grid mode, row layout, query projection and result column names. Instances come from
 * PlaylistRegistry and are shared. So setKeyword, setTag, setMode and resolveLayout change what
 * every later caller of the same type sees.
 */
package com.almero.app.video.ui.playlist.loader;

import com.almero.app.movie.R;

public class PlaylistType {

	private String name;				// playlist type identifier
	/**
	 * PlaylistRegistry sets this to 1, 2 or 3.
	 */
	private int source;
	private int category;				// 1: file, 2: folder
	private int mode;					// 1: list, 2: grid
	private int layout;					// resource layout id
	private String[] columns;			// query projection
	private String[] filters;			// result columns
	private String tag;
	private String keyword;				// search keyword, highlighted in the results
	
	public PlaylistType(String name, int source, int category, int mode, int layout, String[] columns, String[] filters) {
		this.name = name;
		this.source = source;
		this.category = category;
		this.mode = mode;
		this.layout = layout;
		this.columns = columns;
		this.filters = filters;
	}
	
	public int getSource() {
		return source;
	}
	
	public int getCategory() {
		return category;
	}
	
	public int getMode() {
		return mode;
	}
	
	public int getLayout() {
		return layout;
	}
	
	public String[] getColumns() {
		return columns;
	}
	
	public String[] getFilters() {
		return filters;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public String getKeyword() {
		return keyword;
	}

    /**
     * Sets the tag.
     * @param tag
     */
	public void setTag(String tag) {
		this.tag = tag;
	}
	/**
     * Gets the tag.
     * @return the tag
     */
	public String getTag() {
		return tag;
	}
	
	/**
	 * Picks a row layout from a category-style code (1 file, 2 folder) and a mode (1 list, 2
	 * grid), stores it in the layout field and returns it. For example, mode 2 with playlistType 2
	 * gives folderlist_gridview_item, while any other code or mode falls back to filelist_item.
	 * The mode field itself is not changed.
	 */
	public int resolveLayout(int playlistType, int mode)
	{
		layout=R.layout.filelist_item;
		switch(mode)
		{
			case 1:
				switch(playlistType)
				{
					case 1:
						layout = R.layout.filelist_item;
						break;
					case 2:
						layout = R.layout.folderlist_item;
						break;
					default:
						break;
				}
				break;
			case 2:
				switch(playlistType)
				{
					case 1:
						layout = R.layout.list_local_gridview_item;
						break;
					case 2:
						layout = R.layout.folderlist_gridview_item;
						break;
					default:
						break;
				}
				break;
		}
		return layout;
	}
	
	public void setMode(int mode)
	{
		this.mode = mode;
	}

}
