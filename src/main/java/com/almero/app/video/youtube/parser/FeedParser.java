/*
 * Builds a VideoDetails tree from an Atom feed by pulling events from the inherited XML parser.
 * onFeedStart walks the feed and reads the openSearch paging counts. At each entry start tag it
 * hands the same parser to parseEntry, which consumes events up to that entry's end tag and fills
 * one PageItem, passing category, content, author and yt:username elements to inherited parse
 * methods. Once parsing is done, getData, getItemCount, getTotalItems and getUrls read the result,
 * and setEntryText writes into an existing item by index.
 */
package com.almero.app.video.youtube.parser;

import com.almero.app.video.youtube.cursor.MetadataBase.Source2;
import com.almero.app.video.youtube.cursor.VideoDetails;
import com.almero.app.video.youtube.cursor.VideoDetails.Page;
import com.almero.app.video.youtube.cursor.VideoDetails.Page.PageItem;
import java.util.ArrayList;
import org.xmlpull.v1.XmlPullParser;

/**
 * Parses an Atom feed into {@link VideoDetails}: paging values and entries
 * with category, content, author and user name.
 */
public class FeedParser extends XmlAtomParser {
	// Feed data structure.
	private VideoDetails feed2;
	
	// Page shortcut.
	private VideoDetails.Page page;
	
	/**
	 * Creates the feed and its page up front, so page is non-null and the accessors work even
	 * before any parsing.
	 */
	public FeedParser(int resId) {
        super(resId);
		feed2 = new VideoDetails();
		feed2.setPage(feed2.createPage());
		page = feed2.getPage();
	}

	@Override
	protected int onFeedStart() {
		int res = 0;
		
		try {
			// Holds the name of the latest start tag and is cleared by the first TEXT event after
			// it, so only that first text chunk is read; for example,
			// "<openSearch:totalResults>25" sets totalItems to 25.
			String textTag = null;
			String root = getParser().getName();
			if (root != null) {
	            if (root.compareTo("feed") != 0) {
	            }
	        }
	        
	        // Ends on END_DOCUMENT or returns at the feed end tag, where res is still 0.
	        while (true) {
	            int type = getParser().next();
	            if (type == XmlPullParser.END_DOCUMENT) { 
	                break;
	            }
	            
	            switch (type) {
	            case XmlPullParser.START_TAG:
	            	String tag = getParser().getName();
	            	if (tag != null) {
	            		textTag = tag;
	            	
	            		if (tag.compareTo("entry") == 0) {
	            			// The item list is created only when the first entry appears, so a
	            			// feed without entries leaves it null and getItemCount returns -1.
	            			if (page.getItems() == null) {
	            				page.setItems(new ArrayList<Page.PageItem>());
	            			}
	            			
	            			PageItem item = page.createItem();
	            			// The entry result does not affect the feed result.
	            			parseEntry(item);
	            			// The item is added whatever parseEntry returned, so an entry that
	            			// stopped early still appears, partly filled.
	            			page.getItems().add(item);
	            		}
	            	}
	            	break;
	            
	            case XmlPullParser.TEXT:
	            	if (textTag != null) {
	            		if (textTag.compareTo("openSearch:totalResults") == 0) {
	            			// Non-numeric text makes Integer.valueOf throw; the catch below turns
	            			// that into -4 and ends the walk.
	            			page.setTotalItems(Integer.valueOf(getParser().getText()));
	            		} else if (textTag.compareTo("openSearch:startIndex") == 0) {
	            			page.setStartIndex(Integer.valueOf(getParser().getText()));
	            		} else if (textTag.compareTo("openSearch:itemsPerPage") == 0) {
	            			page.setItemsPerPage(Integer.valueOf(getParser().getText()));
	            		}
	            		textTag = null;
	            	}
	            	break;

	            case XmlPullParser.END_TAG:
	            	if (getParser().getName().compareTo("feed") == 0) {
	            		return res;
	            	}
	            	break;
	            }
	         }
	 	} catch (Exception e) {
			// Any exception ends parsing; items already added stay in the page.
			res = -4;
		}
        return res;
	}
	
	/**
	 * Expects the parser on the entry start tag. It reads the gd:etag attribute there, then
	 * consumes events until the first "entry" end tag. Returns 0, or -4 if an exception was
	 * thrown.
	 */
	private int parseEntry(PageItem item) {
		int res = 0;
		String textTag = null;
		
		try {
			String root = getParser().getName();
			// Get the entry tag attribute etag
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
						textTag = tag;
						
	            		// Each child parse method receives the parser positioned on that child's
	            		// start tag.
	            		if (tag.compareTo("category") == 0) {
	            			item.setCategory(feed2.createBlock());
	            			parseCategory(item.getCategory());
	            		} else if (tag.compareTo("content") == 0) {
	            			item.setContent(feed2.createRecord());
	            			parseContent(item.getContent());	            			
	            		} else if (tag.compareTo("author") == 0) {
	            			item.setAuthor(feed2.createLabel());
	            			parseAuthor(item.getAuthor());
	            		} else if (tag.compareTo("yt:username") == 0) {
	            			item.setUsername(feed2.createSource());
	            			parseUsername(item.getUsername());
	            		}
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
	            		} else if (textTag.compareTo("yt:userId") == 0) {
	            			item.setUserId(getParser().getText());
	            		}
	            		// Cleared so that later text, such as whitespace before the next tag, is
	            		// not stored under this tag.
	            		textTag = null;
	            	}
	            	break;
					
				case XmlPullParser.END_TAG:
					// Stopping at this end tag leaves the caller's loop positioned right after the
					// entry.
					if (getParser().getName().compareTo("entry") == 0) {
						return res;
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
	public String[] getUrls() {
		String[] urls = null;
		
		if (page != null) {
			ArrayList<PageItem> list = page.getItems();
			if (list != null) {
				
				int size = list.size();
				urls = new String[size];
				
				for (int i = 0; i < size; i++) {
					PageItem w = list.get(i);
					if (w != null) {
						Source2 r = w.getUsername();
						if (r != null) {
							urls[i] = r.getUrl();
						}
					}
				}
			}
		}
		return urls;
	}

	@Override
	public Object getData() {
		return feed2;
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
		if (feed2 != null) {
			VideoDetails.Page p = feed2.getPage();
			if (p != null) {
				count = p.getTotalItems();
			}
		}		
		return count;
	}

	/**
	 * Does nothing when no entries were parsed; an index outside the list makes list.get throw
	 * IndexOutOfBoundsException.
	 */
	public void setEntryText(int index, String str) {
		if (page != null) {
			ArrayList<PageItem> list = page.getItems();
			if (list != null) {
				PageItem item = list.get(index);
				if (item != null) {
					item.setText(str);
				}
			}
		}
	}
}
