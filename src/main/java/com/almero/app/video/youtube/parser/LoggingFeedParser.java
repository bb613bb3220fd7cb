/*
 * Builds a ChannelDetails tree from an Atom feed, walking parser events much as FeedParser does,
 * but writes each start and end tag name to the debug log. An entry is added to the page only when
 * parseEntry returns 0; a failing entry is logged as an error and dropped. Inside entries,
 * media:group is parsed instead of yt:username, and user ids are not read. onFeedStart returns 0
 * at the feed end tag, -4 on an exception, and -1 when the document ends while the last entry's
 * result is nonzero. getUrls returns null.
 */
package com.almero.app.video.youtube.parser;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.ChannelDetails;
import com.almero.app.video.youtube.cursor.ChannelDetails.Page;
import com.almero.app.video.youtube.cursor.ChannelDetails.Page.PageItem;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an Atom feed into {@link ChannelDetails}, logging each tag.
 * Entries that fail to parse are left out of the page.
 */
public class LoggingFeedParser extends XmlAtomParser {
	// Custom feed data structure definition here.
	private ChannelDetails feed3;
	
	// Page shortcut.
	private ChannelDetails.Page page;
	
	/**
	 * Creates the feed and page up front, so page is non-null for the accessors before parsing.
	 */
	public LoggingFeedParser(int resId) {
		super(resId);
		feed3 = new ChannelDetails();
		feed3.setPage(feed3.createPage());
		page = feed3.getPage();		
	}

	@Override
	protected int onFeedStart() {
		// Holds the result of the most recent parseEntry call; each entry overwrites it, so only
		// the last entry's result decides the -1 below.
		int state = 0; 
		int res = 0;
		
		try {
			String textTag = null;
			String root = getParser().getName();
			if (root != null) {
	            if (root.compareTo("feed") != 0) {
	            }
	        }
	        
	        while (true) {
	            int type = getParser().next();
	            if (type == XmlPullParser.END_DOCUMENT) { 
	            	// The document ended right after an entry that failed to parse.
	            	if (state != 0) {
	            		// -1 marks this case apart from an exception (-4) and a normal feed end
	            		// (0).
	            		res = -1;
	            	}
	                break;
	            }
	            
	            switch (type) {
	            case XmlPullParser.START_TAG:
	            	String tag = getParser().getName();
	            	if (tag != null) {
	            		AppLog.d("Video Youtube", "<" + tag +">");
	            		textTag = tag;
	            	
	            		if (tag.compareTo("entry") == 0) {
	            			if (page.getItems() == null) {
	            				page.setItems(new ArrayList<Page.PageItem>());
	            			}
	            			
	            			PageItem item = page.createItem();
	            			// A failing entry is logged and left out, and the loop goes on with
	            			// the next event instead of giving up.
	            			state = parseEntry(item);
	            			if (state != 0) {
	            				AppLog.e("Video Youtube", "content parsing error!!!");
	            			} else {
	            				page.getItems().add(item);
	            			}
	            		}
	            	}
	            	break;
	            	
				case XmlPullParser.END_TAG:
	            	tag = getParser().getName();
					AppLog.d("Video Youtube", "</" + tag +">");
					
	            	// Returns at the feed end tag, where state plays no part.
	            	if (tag.compareTo("feed") == 0) {
	            		return res;
	            	}
					break;
	            
	            case XmlPullParser.TEXT:
	            	if (textTag != null) {
	            		if (textTag.compareTo("openSearch:totalResults") == 0) {
	            			// Non-numeric text makes Integer.valueOf throw, and the catch sets the
	            			// result to -4.
	            			page.setTotalItems(Integer.valueOf(getParser().getText()));
	            		} else if (textTag.compareTo("openSearch:startIndex") == 0) {
	            			page.setStartIndex(Integer.valueOf(getParser().getText()));
	            		} else if (textTag.compareTo("openSearch:itemsPerPage") == 0) {
	            			page.setItemsPerPage(Integer.valueOf(getParser().getText()));
	            		}
	            		textTag = null;
	            	}
	            	break;
	            }
	         }
	 	} catch (Exception e) {
			res = -4; 
		}
        return res;
	}
	
	/**
	 * Expects the parser on the entry start tag. It reads gd:etag, then consumes events up to the
	 * first "entry" end tag. Returns 0, or -4 on an exception, and a nonzero result makes the
	 * caller drop the item.
	 */
	private int parseEntry(PageItem item) {
		int res = 0;
		String textTag = null;
		
		try {
			String root = getParser().getName();
			// Get entry tag attribute etag
			if ( (root != null) && root.compareTo("entry") == 0) {
				int count = getParser().getAttributeCount();
				for (int i = 0; i < count; i++) {
					String attrName = getParser().getAttributeName(i);
					if ( (attrName != null) && attrName.compareTo("gd:etag") == 0) {
						item.setEtag(getParser().getAttributeValue(i));
					}
				}
			}
			
			while (true) {
				int type = getParser().next();
				if (type == XmlPullParser.END_DOCUMENT) { 
					break;
				}
				
				switch (type) {
				case XmlPullParser.START_TAG:
					String tag = getParser().getName();
					if (tag != null) {
						AppLog.d("Video Youtube", "<" + tag +">");
						textTag = tag;
						
	            		if (tag.compareTo("category") == 0) { 
	            			item.setCategory(feed3.createBlock());
	            			parseCategory(item.getCategory());
	            		} else if (tag.compareTo("content") == 0) {
	            			item.setContent(feed3.createRecord());
	            			parseContent(item.getContent());
	            		} else if (tag.compareTo("author") == 0) {
	            			item.setAuthor(feed3.createLabel());
	            			parseAuthor(item.getAuthor());
	            		} else if (tag.compareTo("media:group") == 0) {
	            			item.setMediaGroup(feed3.createCounter());
	            			parseMediaGroup(item.getMediaGroup());
	            		}
					}
					break;
					
				case XmlPullParser.END_TAG:
					tag = getParser().getName();
					AppLog.d("Video Youtube", "</" + tag +">");
					if (tag.compareTo("entry") == 0) {
						return res;
					}
					break;
					
				case XmlPullParser.TEXT:
	            	if (textTag != null) {
	            		if (textTag.compareTo("id") == 0) {
	            			item.setId(getParser().getText());
	            		} else if (textTag.compareTo("published") == 0) {
	            			item.setPublished(getParser().getText());
	            		} else if (textTag.compareTo("updated") == 0) {
	            			item.setUpdated(getParser().getText());
	            		} else if (textTag.compareTo("app:edited") == 0) {
	            			item.setEdited(getParser().getText());
	            		} else if (textTag.compareTo("title") == 0) {
	            			item.setTitle(getParser().getText());
	            		} 
	            		// Cleared after the first text chunk, so whitespace before the next tag
	            		// does not overwrite the value.
	            		textTag = null;
	            	}
	            	break;
				}
			}
		} catch (Exception e) {
			res = -4;
		}
		return res;
	}

	@Override
	public Object getData() {
		return feed3;
	}

	@Override
	public int getItemCount() {
		if (page != null) {
			ArrayList<PageItem> list = page.getItems();
			if (list != null) {
				return list.size();
			}
		}
		return -1;
	}

	@Override
	public int getTotalItems() {
		int count = 0;
		if (feed3 != null) {
			Page p = feed3.getPage();
			if (p != null) {
				count = p.getTotalItems();
			}
		}		
		return count;
	}

	@Override
	public String[] getUrls() { 
		return null;
	}
}
