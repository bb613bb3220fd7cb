/*
 * Builds a CommentsResponse tree of VideoEntry objects from a JSON feed. parseRoot creates the
 * item for "data", and parseFeedData records the paging counts and passes "items" to parseVideos.
 * parseVideos appends one VideoEntry per array element and fills it with parseVideo. Return codes
 * are 0 for success, -2 for null input and -1 when a nested step fails. After parsing, getUrls,
 * getItemCount and getFirstVideoUrl read the entries, and they report null or -1 while no items
 * list exists.
 */
package com.almero.app.video.youtube.parser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.CommentsResponse;
import com.almero.app.video.youtube.cursor.ResponseBase2.VideoEntry;

public class JsonVideoParser extends JsonParser {

	/**
	 * Owns the tree; parseVideos creates each VideoEntry from it.
	 */
	private CommentsResponse feed = new CommentsResponse();

	private CommentsResponse.Section data;

	public JsonVideoParser(int index) {
		super(index);

		feed.setSection(feed.createSection());

		data = feed.getSection();
	}

	@Override
	public Object getData() {
		return feed;
	}

	@Override
	public int getTotalItems() {
		if (feed != null) {
			CommentsResponse.Section section = feed.getSection();
			if (section != null) {

				CommentsResponse.Section.Item Item = section.getItem();
				if (Item != null) {
					return Item.getTotalItems();
				}
			}
		}

		return 0;
	}

	/**
	 * Returns one slot per entry, each holding that entry's published value; a null entry leaves
	 * its slot null. For example, three entries give a three-element array.
	 */
	@Override
	public String[] getUrls() {
		if (data != null) {
			CommentsResponse.Section.Item item = data.getItem();
			if (item != null) {
				ArrayList<VideoEntry> entries = item.getItems();
				if (entries != null) {
					String urls[] = new String[entries.size()];

					for (int i = 0; i < urls.length; i++) {
						VideoEntry entry = entries.get(i);
						if (entry != null) {
							urls[i] = entry.getPublished();
						}
					}

					return urls;
				}

			}
		}

		return null;
	}

	/**
	 * Returns -1 before any "items" array has been parsed and 0 for an empty one.
	 */
	@Override
	public int getItemCount() {
		if (data != null) {
			CommentsResponse.Section.Item item = data.getItem();
			if (item != null) {
				ArrayList<VideoEntry> entries = item.getItems();
				if (entries != null) {
					return entries.size();
				}
			}
		}

		return -1;
	}

	/**
	 * Reads the owner value of the first entry; returns null when there is no items list or the
	 * first entry is null.
	 */
	public String getFirstVideoUrl() {
		String url = null;

		if (data != null) {
			CommentsResponse.Section.Item item = data.getItem();
			if (item != null) {
				ArrayList<VideoEntry> entries = item.getItems();
				if (entries != null) {
					VideoEntry entry = entries.get(0);
					if (entry != null) {
						url = entry.getOwner().getValue();
					}
				}
			}
		}

		return url;
	}

	@Override
	protected int parseRoot(JSONObject json) {
		int err = 0;
		if (json != null) {
			Iterator<String> it = json.keys();
			while (it.hasNext()) {
				String keyStr = it.next();

				if (keyStr.equals("data")) {
					JSONObject value = (JSONObject) json.opt("data");

					data.setItem(data.createItem());
					err = parseFeedData(value, data.getItem());

					if (err != 0) {
						AppLog.e("Video Youtube", "data parsing error!!!");
						break;
					}
				}
			}
			if (err != 0) {
				err = -1;
			}
		} else {
			err = -2;
		}
		return err;
	}

	private int parseFeedData(JSONObject json, CommentsResponse.Section.Item Items) {
		int err = 0;

		if (json != null && Items != null) {
			Iterator<String> it = json.keys();

			while (it.hasNext()) {
				String keyStr = (String) it.next();

				if (keyStr.equals("items")) {
					JSONArray value = (JSONArray) json.opt("items");
					// A new list per "items" key; parseVideos appends to it.
					Items.setItems(new ArrayList<VideoEntry>());

					err = parseVideos(value, Items.getItems());

					if (err != 0) {
						AppLog.e("Video Youtube", "items array parsing error!!!");
						break;
					}
				} else if (keyStr.equals("totalItems")) {
					int value = json.optInt(keyStr);
					Items.setTotalItems(value);
				} else if (keyStr.equals("startIndex")) {
					int value = json.optInt(keyStr);
					Items.setStartIndex(value);
				} else if (keyStr.equals("itemsPerPage")) {
					int value = json.optInt(keyStr);
					Items.setItemsPerPage(value);
				}
			}

			if (err != 0) {
				err = -1;
			}
		} else {
			err = -2;
		}

		return err;
	}

	protected int parseVideos(JSONArray val, ArrayList<VideoEntry> entries) {
		int err = 0;

		if (val != null && entries != null) {
			for (int i = 0; i < val.length(); i++) {
				JSONObject json = val.optJSONObject(i);
				// Inserting at index i keeps array order, so JSON element i fills entries.get(i).
				entries.add(i, feed.createVideoEntry());

				err = parseVideo(json, (VideoEntry) entries.get(i));

				if (err != 0) {
					AppLog.e("Video Youtube", "video parsing error!!!");
					// err is already -1 when the loop exits, so the check below leaves it
					// unchanged.
					err = -1;
					break;
				}
			}

			if (err != 0) {
				err = -1;
			}
		} else {
			err = -2;
		}

		return err;
	}

}
