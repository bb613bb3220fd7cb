/*
 * Parses a playlist response into a SearchResponse whose single section is created in the
 * constructor. The inherited parse calls parseRoot, which descends from data to the page fields
 * and the items array, then to each item's video object, reusing parseVideo for the video itself.
 * After parsing, getData returns the whole response and getUrls collects one string per parsed
 * item. The count methods report the page's totalItems and the number of items read.
 */
package com.almero.app.video.youtube.parser;

import java.util.ArrayList;
import java.util.Iterator;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.ResponseBase2.VideoEntry;
import com.almero.app.video.youtube.cursor.SearchResponse;
import com.almero.app.video.youtube.cursor.SearchResponse.Section;
import com.almero.app.video.youtube.cursor.SearchResponse.Section.Item;
import com.almero.app.video.youtube.cursor.SearchResponse.Section.Item.Thumbnail;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistFeedParser extends JsonParser {

	private SearchResponse feed;
	private Section data;
	
	public PlaylistFeedParser(int _type) {
		super(_type);
		feed = new SearchResponse();
		feed.setSection(feed.createSection());
		// Cached reference to the constructor's section, used by the getters and parsers.
		data = feed.getSection();
	}
	
	@Override
	public Object getData() {
		return feed;
	}
	
	@Override
	public int getTotalItems() {
		int size = 0;
		
		// Reports 0 when no page was parsed, unlike getItemCount, which reports -1.
		if(feed == null) return 0;
		Section section = feed.getSection();
		if(section == null) return 0;
		Section.Item item = section.getItem();
		if(item != null) size = item.getTotalItems();
		
		return size;
	}

	
	@Override
	public String[] getUrls() {
		String urls[];
		int size;
		
		if(data == null) return null;
		Section.Item item = data.getItem();
		if(item == null) return null;
		ArrayList<Thumbnail> thum = item.getEntries();
		if(thum == null) return null;
		size = thum.size();
		// Sized to every parsed item; a slot stays null when its item has no video, so three items
		// where the second lacks one give [u0, null, u2].
		urls = new String[size];
		for(int i = 0; i < size; i++) {
			Thumbnail tmp = thum.get(i);
			if(tmp == null) continue;
			VideoEntry entry = tmp.getImage();
			if(entry == null) continue;
			// Takes the value stored by setPublished, which parseVideo fills from the "uploader"
			// key.
			urls[i] = entry.getPublished();
		}
		return urls;
	}
	
	@Override
	public int getItemCount() {
		if(data == null) return -1;
		Section.Item item = data.getItem();
		if(item == null) return -1;
		ArrayList<Thumbnail> thum = item.getEntries();
		if(thum == null) return -1;
		return thum.size();
	}

	@Override
	protected int parseRoot(JSONObject jObj){
		int ret = 0;
		Iterator<String> iter;
		if(jObj == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()) {
			String key = iter.next();
			if(key.equals("data")) {
				JSONObject tmp = (JSONObject)jObj.opt("data");
				// A new page item replaces any earlier one each time a data key is seen.
				data.setItem(data.createItem());
				if((ret = parsePlaylistPage(tmp, data.getItem())) != 0) {
					AppLog.e("Video Youtube", "data parsing error!!!");
					break;
				}
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
	
	private int parsePlaylistPage(JSONObject jObj, Item item){
		int ret = 0;
		Iterator<String> iter;
		if(jObj == null || item == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()){
			String key = iter.next();
			if(key.equals("totalItems")) {
				item.setTotalItems(jObj.optInt(key));
			}
			else if(key.equals("startIndex")) {
				item.setStartIndex(jObj.optInt(key));
			}
			else if(key.equals("itemsPerPage")) {
				item.setItemsPerPage(jObj.optInt(key));
			}
			else if(key.equals("items")) {
				JSONArray array = (JSONArray)jObj.opt("items");
				// Fresh list each time, so entries index i matches array index i during
				// parsePlaylistItems.
				item.setEntries(new ArrayList<SearchResponse.Section.Item.Thumbnail>());
				if((ret = parsePlaylistItems(array, item.getEntries())) != 0) {
					AppLog.e("Video Youtube", "items array parsing error!!!");
					break;
				}
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
	
	protected int parsePlaylistItems(JSONArray jArr, ArrayList<Thumbnail> entries){
		JSONObject jObj;
		int ret = 0;
		if(jArr == null || entries == null) return -2;
		for(int i = 0; i < jArr.length(); i++) {
			// A non-object element gives null here, so parsePlaylistItem returns -2 and the loop
			// stops.
			jObj = jArr.optJSONObject(i);
			// Appends at i since the list starts empty; after a failure at element i the list
			// keeps i+1 thumbnails, the last one partly filled or empty.
			entries.add(i, data.getItem().createThumbnail());
			if((ret = parsePlaylistItem(jObj, entries.get(i))) != 0) {
				AppLog.e("Video Youtube", "item parsing error!!!");
				break;
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
	
	protected int parsePlaylistItem(JSONObject jObj, Thumbnail thum){
		int ret = 0;
		Iterator<String> iter;
		if(jObj == null || thum == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()){
			String key = iter.next();
			if(key.equals("video")) {
				JSONObject tmp = (JSONObject)jObj.opt("video");
				thum.setImage(feed.createVideoEntry());
				if((ret = parseVideo(tmp, thum.getImage())) != 0) {
					AppLog.e("Video Youtube", "video parsing error!!!");
					break;
				}
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
}
