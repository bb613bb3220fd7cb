/*
 * Parses a video feed response into a FeedResponse built with one empty section at construction.
 * The inherited parse hands the root object to parseRoot, which walks the data object's paging
 * fields and its items array. It creates one thumbnail per element and fills that thumbnail's
 * video through the shared parseVideo. The getters then read from that same section: getData
 * returns the whole response, getUrls one string per item, and the two counts give the declared
 * total and the number actually parsed.
 */
package com.almero.app.video.youtube.parser;

import java.util.ArrayList;
import java.util.Iterator;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.FeedResponse;
import com.almero.app.video.youtube.cursor.FeedResponse.Section;
import com.almero.app.video.youtube.cursor.FeedResponse.Section.Item;
import com.almero.app.video.youtube.cursor.FeedResponse.Section.Item.Thumbnail;
import com.almero.app.video.youtube.cursor.ResponseBase2.VideoEntry;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoFeedParser extends JsonParser {

	private FeedResponse feed;
	private Section data;
	
	public VideoFeedParser(int _type) {
		super(_type);
		feed = new FeedResponse();
		feed.setSection(feed.createSection());
		// Held directly so each getter and parser reaches the section the constructor created.
		data = feed.getSection();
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
		// One slot per parsed item; items without a thumbnail or video leave null, so two items
		// with the first empty give [null, u1].
		urls = new String[size];
		for(int i = 0; i < size; i++) {
			Thumbnail tmp = thum.get(i);
			if(tmp == null) continue;
			VideoEntry entry = tmp.getImage();
			if(entry == null) continue;
			urls[i] = entry.getPublished();
		}
		return urls;
	}
	
	@Override
	public int getItemCount() {
		// Returns -1 before any page is parsed, so callers can tell that case from an empty items
		// array, which returns 0.
		if(data == null) return -1;
		Section.Item item = data.getItem();
		if(item == null) return -1;
		ArrayList<Thumbnail> thum = item.getEntries();
		if(thum == null) return -1;
		return thum.size();
	}

	@Override
	public Object getData() {
		return feed;
	}
	
	@Override
	public int getTotalItems() {
		
		int size = 0;
		
		if(feed == null) return 0;
		Section section = feed.getSection();
		if(section == null) return 0;
		Section.Item item = section.getItem();
		if(item != null) size = item.getTotalItems();
		
		return size;
	}
	
	protected int parseRoot(JSONObject jObj){
		int ret = 0;
		Iterator<String> iter;
		if(jObj == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()) {
			String key = iter.next();
			if(key.equals("data")) {
				JSONObject tmp = (JSONObject)jObj.opt("data");
				// Creates the page item before parsing it, so getTotalItems and getItemCount see
				// the page even if parseFeedPage fails.
				data.setItem(data.createItem());
				if((ret = parseFeedPage(tmp, data.getItem())) != 0) {
					AppLog.e("Video Youtube", "data parsing error!!!");
					break;
				}
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
	
	private int parseFeedPage(JSONObject jObj, Item item){
		int ret = 0;
		Iterator<String> iter; 
		if(jObj == null || item == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()) {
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
				// Entries start empty here, which parseFeedItems relies on when it inserts each
				// thumbnail at the array index.
				item.setEntries(new ArrayList<FeedResponse.Section.Item.Thumbnail>());
				if((ret = parseFeedItems(array, item.getEntries())) != 0) {
					AppLog.e("Video Youtube", "item array parsing error!!!");
					break;
				}
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
	
	protected int parseFeedItems(JSONArray jArr, ArrayList<Thumbnail> entries){
		JSONObject jObj;
		int ret = 0;
		if(jArr == null || entries == null) return -2;
		for(int i = 0; i < jArr.length(); i++) {
			// optJSONObject yields null for a missing or non-object element, which parseFeedItem
			// rejects with -2, ending the loop and making the result -1.
			jObj = jArr.optJSONObject(i);
			entries.add(i, data.getItem().createThumbnail());
			if((ret = parseFeedItem(jObj, entries.get(i))) != 0) {
				AppLog.e("Video Youtube", "item parsing error!!!");
				break;
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
	
	protected int parseFeedItem(JSONObject jObj, Thumbnail thum){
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
