/*
 * Reads a whole text stream in a given charset, builds a JSON object from it, and hands that
 * object to the subclass's parseRoot. Shared helpers walk a video object's keys and copy
 * recognised values into a VideoEntry and the three sub-objects created from the ResponseBase2
 * held here. Helpers signal errors with codes: -2 for a null argument, -1 when a nested helper
 * failed, and 0 otherwise. parse folds any non-zero parseRoot result into -1.
 */
package com.almero.app.video.youtube.parser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.ResponseBase2;
import com.almero.app.video.youtube.cursor.ResponseBase2.Credits;
import com.almero.app.video.youtube.cursor.ResponseBase2.Owner;
import com.almero.app.video.youtube.cursor.ResponseBase2.Tag;
import com.almero.app.video.youtube.cursor.ResponseBase2.VideoEntry;

import org.json.JSONObject;
import org.json.JSONTokener;

public abstract class JsonParser extends BaseParser {

	/**
	 * Used through getResult to create the sub-objects that parseVideo attaches to each entry.
	 */
	private ResponseBase2 response;
	private StringBuilder buffer;
	
	public JsonParser(int _type) {
		super(_type);
		response = new ResponseBase2();
		buffer = new StringBuilder();
	}
	
	protected ResponseBase2 getResult() {
		return response;
	}
		
	// Returns 0 on success, -1 if the JSON content could not be parsed, -4 if reading failed.
	public int parse(InputStream input, String source) {
		JSONObject jObj;
		BufferedReader bufferreader;
		String inputString;
		InputStreamReader reader;
		
		try {
			// The source argument is the charset name; an unknown name throws and parse returns
			// -4.
			reader = new InputStreamReader(input, source);
			bufferreader = new BufferedReader(reader);
			while( (inputString = bufferreader.readLine()) != null) {
				buffer.append(inputString);
			}
			jObj = new JSONObject(new JSONTokener(buffer.toString()));
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.e("!!!!!Exception", "message: " + e.getMessage());
			return -4;
		}
		
		// Any non-zero code from parseRoot, including -2 and -1, collapses to -1.
		if(parseRoot(jObj) != 0) return -1;		
		else return 0;
	}
	
	abstract protected int parseRoot(JSONObject jObj);
	
	protected int parseVideo(JSONObject jObj, VideoEntry entry){
		int ret = 0;
		Iterator<String> iter;
		// Returns -2 without touching entry when either argument is null; a nested helper's -2
		// stops the loop and becomes -1.
		if(jObj == null || entry == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()) {
			String key = iter.next();
			if(key.equals("thumbnail")) {
				// Each nested object gets a fresh sub-object before its helper runs, so the entry
				// holds it even if that helper then fails.
				JSONObject tmp = (JSONObject)jObj.opt("thumbnail");
				entry.setOwner(getResult().createTag());
				if((ret = parseThumbnail(tmp, entry.getOwner())) != 0) {
					AppLog.e("Video Youtube", "thumbnail parsing error!!!");
					// Stops at the first failed nested object; keys not yet visited stay unset on
					// the entry, since key order is not fixed.
					break;
				}
			}
			else if(key.equals("content")) {
				JSONObject tmp = (JSONObject)jObj.opt("content");
				entry.setCredits(getResult().createCredits());
				if((ret = parseContent(tmp, entry.getCredits())) != 0) {
					AppLog.e("Video Youtube", "content parsing error!!!");
					break;
				}
			}
			else if(key.equals("player")) {
				JSONObject tmp = (JSONObject)jObj.opt("player");
				entry.setTag(getResult().createOwner());
				if((ret = parsePlayer(tmp, entry.getTag())) != 0) {
					AppLog.e("Video Youtube", "player parsing error!!!");
					break;
				}
			}
			else if(key.equals("id")) {
				// Plain values use optString and optInt, so a non-numeric value under an int key
				// stores 0 instead of failing.
				entry.setId(jObj.optString(key));
			}
			else if(key.equals("uploaded")) {
				entry.setTitle(jObj.optString(key));
			}
			else if(key.equals("uploader")) {
				entry.setPublished(jObj.optString(key));
			}
			else if(key.equals("category")) {
				entry.setUpdated(jObj.optString(key));
			}
			else if(key.equals("title")) {
				entry.setContent(jObj.optString(key));
			}
			else if(key.equals("duration")) {
				entry.setWidth(jObj.optInt(key));
			}
			else if(key.equals("likeCount")) {
				entry.setDuration(jObj.optInt(key));
			}
			else if(key.equals("viewCount")) {
				entry.setViewCount(jObj.optInt(key));
			}
			else if(key.equals("favoriteCount")) {
				entry.setFavoriteCount(jObj.optInt(key));
			}
			else if(key.equals("commentCount")) {
				entry.setCommentCount(jObj.optInt(key));
			}
		}
		if(ret != 0) return -1;
		else return 0;
	}
	
	protected int parseContent(JSONObject jObj, Credits credits) {
		Iterator<String> iter;
		if(jObj == null || credits == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()) {
			String key = iter.next();
			// Only the key "5" is read; all other keys are ignored and the method always returns 0
			// for non-null input.
			if(key.equals("5")) {
				credits.setName(jObj.optString(key));
			}
		}
		return 0;
	}
	
	protected int parseThumbnail(JSONObject jObj, Tag tag) {
		Iterator<String> iter;
		if(jObj == null || tag == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()) {
			String key = iter.next();
			if(key.equals("sqDefault")) {
				tag.setTerm(jObj.optString(key));
			}
			else if(key.equals("hqDefault")) {
				tag.setLabel(jObj.optString(key));
			}
		}
		return 0;
	}
	
	protected int parsePlayer(JSONObject jObj, Owner owner) {
		Iterator<String> iter;
		if(jObj == null || owner == null) return -2;
		iter = jObj.keys();
		while(iter.hasNext()) {
			String key = iter.next();
			if(key.equals("mobile")) {
				owner.setDisplayName(jObj.optString(key));
			}
			else if(key.equals("default")) {
				owner.setId(jObj.optString(key));
			}
		}
		return 0;
	}
}
