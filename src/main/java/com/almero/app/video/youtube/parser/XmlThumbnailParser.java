/*
 * Extracts a thumbnail url from an XML feed. At an <entry> start tag, parse hands control to
 * parseEntry, which pulls events up to document end. parseEntry lets parseThumbnailElement copy
 * the url attribute of each <media:thumbnail> it meets. parseEntry does not stop at </entry>, so
 * each later thumbnail overwrites url, and getUrl returns the last one seen, or null if none.
 * parse returns -4 on any exception and 0 otherwise.
 */
package com.almero.app.video.youtube.parser;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlThumbnailParser
{
    private XmlPullParser parser;
    /**
     * Holds the url from the most recent <media:thumbnail> that had one; read by getUrl after
     * parse.
     */
    private String url;

    public int parse(InputStream io, String type)
    {
        try
        {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            
            parser = factory.newPullParser();
            parser.setInput(io, type);

            while(true)
            {
	            int eventType = parser.next();
	            if(eventType == XmlPullParser.END_DOCUMENT)
	                break;
	
	            switch(eventType)
	            {
	                case XmlPullParser.START_DOCUMENT: break;
	                
	                case XmlPullParser.START_TAG: 
	                    String tag = parser.getName();
	                    if(tag != null)
	                    {
	                        if(tag.compareTo("entry") == 0)
	                        {
	                            parseEntry();
	                        }
	                    }
	                    break;
	
	                case XmlPullParser.END_TAG: break;
	                
	                case XmlPullParser.TEXT: break;
	            }
            }
            
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -4;
        }
        
        return 0;
    }
    
    /**
     * Exceptions from the pull parser propagate to parse, which turns them into -4.
     */
    private int parseEntry() throws Exception
    {
        while(true)
        {
            int eventType = parser.next();
            if(eventType == XmlPullParser.END_DOCUMENT) break;

            switch(eventType)
            {
	            case XmlPullParser.START_DOCUMENT: break;
	            
	            case XmlPullParser.START_TAG: 
	                String tag = parser.getName();
	                if(tag != null)
	                {
	                    if(tag.compareTo("media:thumbnail") == 0)
	                    {
	                        parseThumbnailElement();
	                    }
	                }
	                break;
	
	            case XmlPullParser.END_TAG: break;
	            
	            case XmlPullParser.TEXT: break;
            }
        }

        return 0;
    }

    /**
     * Returns 0 in every case; a tag other than <media:thumbnail> leaves url unchanged. It reads
     * the parser field, so parse must have set it first.
     */
    public int parseThumbnailElement()
    {
        String tag = parser.getName();
        if(tag != null && tag.compareTo("media:thumbnail") == 0)
        {
            int attrCount = parser.getAttributeCount();
            
            for(int i = 0; i < attrCount; i++)
            {
                String attr = parser.getAttributeName(i);
                if(attr != null)
                {
                    // A thumbnail without a url attribute keeps the previously stored value.
                    if(attr.compareTo("url") == 0)
                   	{
                        url = parser.getAttributeValue(i);
                    }
                }
            }
        }

        return 0;
    }
    
    public String getUrl()
    {
        return url;
    }
}
