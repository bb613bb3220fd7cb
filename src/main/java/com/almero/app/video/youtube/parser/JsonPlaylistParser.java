/*
 * Builds a UserFeedResponse tree from a JSON playlist feed. The constructor creates the single
 * section. parseRoot fills a fresh item from the "data" object, and parseFeedData copies the
 * paging counts into it and passes the "items" array to parseItems. parseItems creates one entry
 * per element and fills it through parseItem. Each step returns 0 on success, -2 when its input or
 * target is null, and -1 when a nested step fails, so a null array deep in the feed surfaces as -1
 * at the root. The first failure stops the walk and leaves the partly filled tree in place.
 */
package com.almero.app.video.youtube.parser;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.UserFeedResponse;

public class JsonPlaylistParser extends JsonParser 
{
	/**
	 * The feed owns the tree, and data points at its section, so the count methods and the parse
	 * steps use the same object that getData returns.
	 */
	private UserFeedResponse feed = new UserFeedResponse();
	private UserFeedResponse.Section data;

	public JsonPlaylistParser(int index)
	{
		super(index);

		// The section is created here, so data is non-null from construction on and parseRoot can
		// call setItem on it directly.
		feed.setSection(feed.createSection());

		data = feed.getSection();
	}
	
	/**
	 * Reports the feed's totalItems. Returns 0 until a "data" object has been parsed.
	 */
	@Override
	public int getTotalItems()
	{
		if(feed != null)
		{
			UserFeedResponse.Section section = feed.getSection();
			if(section != null)
			{
				UserFeedResponse.Section.Item item = section.getItem();
				if(item != null)
				{
					return item.getTotalItems();
				}
			}
		}

		return 0;
	}

	/**
	 * Returns -1 until an "items" array has been parsed and 0 for an empty array, so callers can
	 * tell "nothing parsed yet" from "empty page".
	 */
	@Override
	public int getItemCount()
	{
		if(data != null)
		{
			UserFeedResponse.Section.Item item = data.getItem();
			if(item != null)
			{
				ArrayList<UserFeedResponse.Section.Item.Entry> entries = item.getItems();
				if(entries != null)
				{
					return entries.size();
				}
			}
		}

		return -1;
	}

	@Override
	public Object getData()
	{
		return feed;
	}

	@Override
	public String [] getUrls()
	{
		return null;
	}

	@Override
	protected int parseRoot(JSONObject json) 
	{
		int err = 0;

		if(json != null)
		{
			Iterator<String> it = json.keys();

			while(it.hasNext())
			{
				String keyStr = (String)it.next();

				if(keyStr.equals("data"))
				{
					JSONObject value = (JSONObject)json.opt("data");

					// A fresh item is installed before parsing; parseItems later reaches it
					// through data.getItem() to create entries, so this order must be kept.
					data.setItem(data. createItem());
					err = parseFeedData(value, data.getItem());

					if(err != 0)
					{
						AppLog.e("Video Youtube", "data parsing error!!!");
						break;
					}
				}
			}

			// Any nonzero child code, including -2 from a null "data" value, is reported as -1 to
			// the caller.
			if(err != 0)
			{
				err = -1;
			}
		}
		else
		{
			err = -2;
		}

		return err;
	}

	private int parseFeedData(JSONObject json, UserFeedResponse.Section.Item Items) {
		int err = 0;
		if(json != null && Items != null)
		{
			Iterator<String> it = json.keys();

			while(it.hasNext())
			{
				String keyStr = (String)it.next();

				// Counts are read with optInt, so a missing or non-numeric value becomes 0.
				if(keyStr.equals("totalItems"))
				{
					int value = json.optInt(keyStr);
					Items.setTotalItems(value);
				}
				else if(keyStr.equals("startIndex"))
				{
					int value = json.optInt(keyStr);
					Items.setStartIndex(value);
				}
				else if(keyStr.equals("itemsPerPage"))
				{
					int value = json.optInt(keyStr);
					Items.setItemsPerPage(value);
				}
				else if(keyStr.equals("items"))
				{
					JSONArray value = (JSONArray)json.opt("items");
					// Each "items" key gets a new list, which parseItems appends to.
					Items.setItems(new ArrayList<UserFeedResponse.Section.Item.Entry>());
					
					err = parseItems(value, Items.getItems());

					if(err != 0)
					{
						AppLog.e("Video Youtube", "item array parsing error!!!");
						break;
					}
				}
			}

			if(err != 0)
			{
				err = -1;
			}
		}
		else
		{
			err = -2;
		}


		return err;
	}
	

	protected int parseItems(JSONArray json, ArrayList<UserFeedResponse.Section.Item.Entry> items) {
		int err = 0;

		if(json != null && items != null)
		{
			for (int i = 0; i < json.length(); i++) 
			{
				// optJSONObject yields null for an element that is not an object; parseItem then
				// returns -2 and the loop stops with -1.
				JSONObject value = json.optJSONObject(i);
				// Inserting at index i keeps array order: the element at position 3 becomes
				// items.get(3).
				items.add(i, data.getItem().createEntry());

				err = parseItem(value, (UserFeedResponse.Section.Item.Entry) items.get(i));

				if(err != 0)
				{
					AppLog.e("Video Youtube", "item parsing error!!!");
					break;
				}
			}

			if(err != 0)
			{
				err = -1;
			}
		}
		else
		{
			err = -2;
		}

		return err;
	}

	protected int parseItem(JSONObject json, UserFeedResponse.Section.Item.Entry item) {
		int err = 0;
		if(json != null && item != null) {
			Iterator<String> it = json.keys();
			while(it.hasNext())
			{
				String keyStr = (String)it.next();
				// Unknown keys are skipped; each recognized key is copied as text with optString.
				if(keyStr.equals("id"))
				{
					String value = json.optString(keyStr);
					item.setId(value);
				}
				else if(keyStr.equals("created"))
				{
					String value = json.optString(keyStr);
					item.setCreated(value);
				}
				else if(keyStr.equals("updated"))
				{
					String value = json.optString(keyStr);
					item.setUpdated(value);
				}
				else if(keyStr.equals("author"))
				{
					String value = json.optString(keyStr);
					item.setAuthor(value);
				}
				else if(keyStr.equals("title"))
				{
					String value = json.optString(keyStr);
					item.setTitle(value);
				}
				else if(keyStr.equals("description"))
				{
					String value = json.optString(keyStr);
					item.setDescription(value);
				}
				else if(keyStr.equals("thumbnail"))
				{
					JSONObject value = (JSONObject)json.opt("thumbnail");
					// The thumbnail is attached before parseThumbnail fills it, so on failure the
					// entry keeps a partly filled thumbnail.
					item.setThumbnail(feed.createThumbnail());
					err = parseThumbnail(value, item.getThumbnail());

					if(err != 0)
					{
						AppLog.e("Video Youtube", "data parsing error!!!");
						break;
					}
				}
			}

			if(err != 0)
			{
				err = -1;
			}
		}
		else
		{
			err = -2;
		}

		return err;
	}
	
}
