/*
 * Base for pull parsers of Atom feeds. parse creates the XmlPullParser, walks the stream and calls
 * onFeedStart at each <feed> start tag and onEntryStart at each <entry> start tag, ignoring their
 * results. Subclasses read further inside those hooks through getParser() and the helper methods.
 * Some helpers only read attributes of the start tag the parser is on, while parseAuthor,
 * parseUsername and parseMediaGroup advance the stream to their matching end tag. The parser field
 * is set only in parse, so the helpers need parse to have started. Results go into objects made
 * from the MetadataBase returned by getFeed.
 */
package com.almero.app.video.youtube.parser;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.MetadataBase;

public abstract class XmlAtomParser extends BaseParser
{
	private XmlPullParser parser;

	/**
	 * Factory for metadata objects; parseMediaGroup creates Status objects from it.
	 */
	private MetadataBase feed = new MetadataBase();

	protected abstract int onFeedStart();
	/**
	 * Default does nothing and reports success; subclasses override it to handle entries.
	 */
	protected int onEntryStart()
	{
		return 0;
	}

	public XmlPullParser getParser()
	{
		return parser;
	}

	public XmlAtomParser(int index)
	{
		super(index);
	}

	public MetadataBase getFeed()
	{
		return feed;
	}

	@Override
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
				{
					break;
				}

				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if(tag != null)
					{
						if(tag.compareTo("feed") == 0)
						{
							// Hooks run while the parser sits on the start tag, so they can read
							// its attributes or pull further events; events they consume are not
							// seen by this loop.
							onFeedStart();
						}
						else if(tag.compareTo("entry") == 0)
						{
							onEntryStart();
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;

				case XmlPullParser.TEXT:
					break;
				}

			}

		}
		catch (Exception ex)
		{
			// Any exception, including malformed XML, prints its stack trace and returns -4.
			ex.printStackTrace();
			return -4;
		}

		return 0;
	}

	/**
	 * Copies the scheme and term attributes when the current tag is <category>; any other tag
	 * leaves the label unchanged. Returns 0 unless the parser throws, then -1.
	 */
	public int parseCategory(MetadataBase.Label label)
	{
		try
		{
			int err = -3;

			String tag = getParser().getName();
			if(tag != null)
			{
				if(tag.compareTo("category") == 0)
				{
					int attrCount = getParser().getAttributeCount();

					for(int i = 0; i < attrCount; i++)
					{
						String attr = getParser().getAttributeName(i);
						if(attr != null)
						{
							if(attr.compareTo("scheme") == 0)
							{
								String value = getParser().getAttributeValue(i);
								label.setScheme(value);
							}
							else if(attr.compareTo("term") == 0)
							{
								String value = getParser().getAttributeValue(i);
								label.setTerm(value);
							}
						}
					}
				}

			}

			err = 0;

			return (err == 0) ? 0 : -1;
		}
		catch (Exception ex)
		{
			return -1;
		}
	}

	/**
	 * Advances the parser until </author> and returns 0 there. Returns -1 if the document ends
	 * first and -3 on an exception. Text is assigned by the name of the most recent start tag
	 * until its end tag.
	 */
	public int parseAuthor(MetadataBase.Block block)
	{
		try
		{
			int err = -3;
			String tag = null;
			while(true)
			{
				int eventType = getParser().next();
				if(eventType == XmlPullParser.END_DOCUMENT)
				{
					err = -1;
					break;
				}

				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String name = getParser().getName();
					if(name != null)
					{
						tag = name;
					}
					break;

				case XmlPullParser.END_TAG:
					name = getParser().getName();
					// Clearing tag at every end tag keeps whitespace text between elements from
					// being stored under the previous element's name.
					tag = null;

					if(name.compareTo("author") == 0)
					{
						err = 0;
					}
					break;

				case XmlPullParser.TEXT:
					if(tag != null)
					{
						if(tag.compareTo("name") == 0)
						{
							String text = getParser().getText();
							block.setName(text);
						}
						else if(tag.compareTo("uri") == 0)
						{
							String text = getParser().getText();
							block.setUri(text);
						}
						else if(tag.compareTo("yt:userId") == 0)
						{
							String text = getParser().getText();
							block.setUserId(text);
						}
					}
					break;
				}

				// Leaves the loop as soon as </author> sets err to 0 or the document end sets it
				// to -1.
				if(err != -3)
				{
					break;
				}
			}

			return (err == 0) ? 0 : -1;

		}
		catch(Exception ex)
		{
			AppLog.e("!!!!!Exception", "message: " + ex.getMessage());

			return -3;
		}

	}

	/**
	 * Reads yt:display from a current <yt:username> tag, then advances to </yt:username>. Each
	 * text event overwrites the name, so the last text before the end tag wins. Returns 0 at that
	 * end tag and also at document end, and -1 only on an exception.
	 */
	public int parseUsername(MetadataBase.Source2 source)
	{
		try
		{
			int err = -3;

			String tag = getParser().getName();

			if(tag != null && tag.compareTo("yt:username") == 0)
			{
				int attrCount = getParser().getAttributeCount();

				for(int i = 0; i < attrCount; i++)
				{
					String attr = getParser().getAttributeName(i);
					if(attr != null)
					{
						if(attr.compareTo("yt:display") == 0)
						{
							String value = getParser().getAttributeValue(i);
							source.setDisplayName(value);
						}
					}
				}
			}

			while(true)
			{
				int eventType = getParser().next();
				if(eventType == XmlPullParser.END_DOCUMENT)
				{
					err = 0;
					break;
				}

				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:

					break;
				case XmlPullParser.END_TAG:

					String name = getParser().getName();
					if(name.compareTo("yt:username") == 0)
					{
						return 0;
					}
					break;

				case XmlPullParser.TEXT:
					String text = getParser().getText();
					source.setName(text);
					break;

				}

				if(err != -3)
				{
					break;
				}
			}

			return (err == 0) ? 0 : -1;

		}
		catch(Exception ex)
		{
			AppLog.e("!!!!!Exception", "message: " + ex.getMessage());

			return -1;
		}

	}

	/**
	 * Copies type and src from a current <content> tag; returns 0 unless the parser throws.
	 */
	public int parseContent(MetadataBase.Source source)
	{
		try
		{
			int err = 0;

			String tag = getParser().getName();
			if(tag != null && tag.compareTo("content") == 0)
			{
				int attrCount = getParser().getAttributeCount();

				for(int i = 0; i < attrCount; i++)
				{
					String attr = getParser().getAttributeName(i);
					if(attr != null)
					{
						if(attr.compareTo("type") == 0)
						{
							String value = getParser().getAttributeValue(i);
							source.setType(value);
						}
						else if(attr.compareTo("src") == 0)
						{
							String value = getParser().getAttributeValue(i);
							source.setSrc(value);
						}
					}
				}
			}

			return (err == 0) ? 0 : -1;

		}
		catch(Exception ex)
		{
			AppLog.e("!!!!!Exception", "message: " + ex.getMessage());

			return -1;
		}

	}

	/**
	 * Copies the url attribute of a current <media:player> tag only when it is non-null; returns 0
	 * unless the parser throws.
	 */
	protected int parseMediaPlayer(MetadataBase.Record record)
	{
		try
		{
			int err = 0;

			String tag = getParser().getName();
			if(tag != null && tag.compareTo("media:player") == 0)
			{
				int attrCount = getParser().getAttributeCount();

				for(int i = 0; i < attrCount; i++)
				{
					String attr = getParser().getAttributeName(i);
					if(attr != null)
					{
						if(attr.compareTo("url") == 0)
						{
							String value = getParser().getAttributeValue(i);
							if(value != null)
							{
								record.setUrl(value);
							}
						}
					}
				}
			}

			return (err == 0) ? 0 : -1;

		}
		catch(Exception ex)
		{
			AppLog.e("!!!!!Exception", "message: " + ex.getMessage());

			return -1;
		}

	}

	/**
	 * Reads the seconds attribute as an int, so "215" gives a duration of 215. A non-numeric value
	 * throws NumberFormatException, which is caught, returns -1 and leaves the duration as it was.
	 */
	protected int parseDuration(MetadataBase.Record record)
	{
		try
		{
			int err = 0;

			String tag = getParser().getName();
			if(tag != null && tag.compareTo("yt:duration") == 0)
			{
				int attrCount = getParser().getAttributeCount();

				for(int i = 0; i < attrCount; i++)
				{
					String attr = getParser().getAttributeName(i);
					if(attr != null)
					{
						if(attr.compareTo("seconds") == 0)
						{
							String value = getParser().getAttributeValue(i);
							if(value != null)
							{
								record.setDuration(Integer.valueOf(value).intValue());
							}
						}
					}
				}
			}

			return (err == 0) ? 0 : -1;

		}
		catch(Exception ex)
		{
			AppLog.e("!!!!!Exception", "message: " + ex.getMessage());

			return -1;
		}

	}

	/**
	 * Advances from <media:group> to its end tag. Thumbnail, duration and player start tags go to
	 * their attribute readers, and text directly inside <media:credit> is stored as credits.
	 * Returns 0 at </media:group>; err from a thumbnail only counts if the document ends first.
	 */
	protected int parseMediaGroup(MetadataBase.Record record)
	{

		try
		{
			int err = 0;
			String tag = null;
			while(true)
			{

				int eventType = getParser().next();

				if(eventType == XmlPullParser.END_DOCUMENT)
				{
					break;
				}

				switch(eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;

				case XmlPullParser.START_TAG:
					String name = parser.getName();
					if(name != null)
					{
						AppLog.debug("Video Youtube", "<" + name + ">");

						if(name.compareTo("media:thumbnail") == 0)
						{
							// The owner is created once and shared by every thumbnail in the
							// group; parseThumbnail writes only the hqdefault url, so that is the
							// url left on the owner.
							if(record.getOwner() == null)
							{
								record.setOwner(getFeed().createStatus());
							}

							err = parseThumbnail(record.getOwner());
							if(err != 0)
							{
								AppLog.e("Video Youtube", "content parsing error!!!");
							}
						}
						else if(name.compareTo("yt:duration") == 0)
						{
							parseDuration(record);
						}
						else if(name.compareTo("media:player") == 0)
						{
							parseMediaPlayer(record);
						}

						tag = name;
					}
					break;
				case XmlPullParser.END_TAG:
					String name2 = getParser().getName();
					tag = null;
					AppLog.debug("Video Youtube", "</" + name2 + ">");
					if(name2.compareTo("media:group") == 0)
						return 0;
					break;

				case XmlPullParser.TEXT:
					if((tag != null) && (tag.compareTo("media:credit") == 0))
					{
						String value = getParser().getText();
						record.setCredits(value);
					}
					break;
				}
			}
			return (err == 0) ? 0 : -1;
		}
		catch(Exception ex)
		{
			AppLog.e("!!!!!Exception", "message: " + ex.getMessage());

			return -1;
		}

	}

	/**
	 * Stores the url attribute only when the same tag has yt:name="hqdefault". Attribute order
	 * does not matter, since url is held until the loop ends. For example, url="a.jpg" with
	 * yt:name="default" leaves the status unchanged. Returns -1 only when the parser throws.
	 */
	public int parseThumbnail(MetadataBase.Status status)
	{
		try
		{
			int err = -3;

			boolean isHqDef = false;

			String tag = getParser().getName();
			if(tag != null && tag.compareTo("media:thumbnail") == 0)
			{
				int attrCount = getParser().getAttributeCount();

				String url = null;

				for(int i = 0; i < attrCount; i++)
				{
					String attr = getParser().getAttributeName(i);
					if(attr != null)
					{
						if(attr.compareTo("url") == 0)
						{
							url = getParser().getAttributeValue(i);
						}
						else if(attr.compareTo("yt:name") == 0)
						{
							String value = getParser().getAttributeValue(i);
							if(value.compareTo("hqdefault") == 0)
							{
								isHqDef = true;
							}
						}
					}
				}

				if(isHqDef)
				{
					status.setUrl(url);
				}
			}

			err = 0;

			return (err == 0) ? 0 : -1;

		}
		catch(Exception ex){}

		return -1;
	}
}
