package com.almero.app.parser;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionTrack;
import com.almero.app.subtitle.markup.MarkupNode;
import com.almero.app.subtitle.markup.TagNode;
import com.almero.app.subtitle.markup.TextNode;
import com.almero.app.subtitle.reader.NodeReader;
import com.almero.app.subtitle.stream.CharStream;

import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * ThreadedParser parses SAMI files with multi-language support in a worker
 * thread.
 */
public class ThreadedParser extends BaseParser {
	private NodeReader tokenReader;
	private String lastLanguage;
	/**
	 * Create new ThreadedParser instance for parsing SAMI files.
	 * 
	 * @param str CharStream for reading the SAMI file
	 * @param name name of the parsing thread
	 */
	public ThreadedParser(CharStream str, String name) {
		tokenReader = new NodeReader(str);
		lastLanguage = "";
		tag = name;
	}

	@Override
	public void startParsing() {
		// Each call starts a new worker thread; completion is reported through
		// callback.onFinished.
		new ParseWorker(tag).start();
	}

	private class ParseWorker extends Thread {

		public ParseWorker(String name) {
			super(name);
		}

		@Override
		public void run() {
			parseTokens();
		}
	}

	/**
	 * Parse tokens from the reader in worker thread
	 */
	private void parseTokens() {
		long startTime = System.currentTimeMillis();
		System.out.println( tag + " Start");

		MarkupNode n;
		// start and lang persist across nodes, so a text node takes the most recent START and
		// CLASS seen. start stays -1 until the first valid START, and a START that fails to parse
		// keeps the previous value.
		int start = -1;
		String lang = "LANG_DEFAULT";
		String txt = null;
		// Until a CLASS first registers a new language, all text is forced into LANG_DEFAULT.
		boolean addLanguage = false;
		while ((n = tokenReader.readNode()) != null) {
			if(getStopped()) {
				System.out.println(" getStopForceParing --> true");
				break;
			}
			if (n instanceof TagNode) {
				TagNode t = (TagNode)n;
				Hashtable attributes = t.getAttributeMap();
				if(attributes != null) {
					if(attributes.containsKey("START")) {
						try {
							start = Integer.parseInt((String)attributes.get("START"));
						}catch(Exception e) {
							System.out.println("Convert Error~");
						}
					}

					if(attributes.containsKey("CLASS")) {
						try {
							lang = (String)attributes.get("CLASS");
							if (!languages.contains(lang)) {
								addLanguage = true;
								languages.add(lang);
								addTable(lang, getEncoding(), getMarkerEnabled());
							}
						} catch(Exception e) {
							System.out.println("Convert Error~");
						}
					}
				}
			} else  if (n instanceof TextNode) {
				// Get line data
				TextNode node = (TextNode)n;
				if(node.getContent() != null) {
					txt = node.getContent().trim();
				}else {
					continue;
				}
				// Text seen before any language was declared goes to the default language
				if(!addLanguage) {
					lang = "LANG_DEFAULT";
					if (!languages.contains(lang)) {
						addLanguage = true;
						languages.add(lang);
						addTable(lang, getEncoding(), getMarkerEnabled());
					}
				}
				addTokens(start, txt, lang);
			}
		}
		// The final pass sorts by time. It runs even when stopped, but the callback is skipped
		// then.
		finishAll(true);
		System.out.println( tag + " Done Process Time -->"+ (System.currentTimeMillis() - startTime));
		System.out.println( tag + " Done languageSet  -->"+languages);
		setDepth(4);
		if (callback != null && !getStopped())
			callback.onFinished();
	}

	/**
	 * Add an entry to Table.
	 * 
	 * @param start 시작 시간
	 * @param txt 문자열
	 * @param lang 언어
	 */
	private void addTokens(int start, String txt, String lang) {
		// Each newline-separated piece becomes its own entry with the same start time. Empty text
		// adds nothing but still advances position.
		StringTokenizer st = new StringTokenizer(txt, "\n");
		if ( lastLanguage.length() == 0 || !lastLanguage.equalsIgnoreCase(lang)) {
			CaptionTrack t = getTable(lang);
			if (t == null) {
				// Text for a language without a track is dropped and position is not updated.
				return;
			}
			entries = t.getEntries();
		}
		while(st.hasMoreTokens()) {
			String s = st.nextToken();
			CaptionEntry e = new CaptionEntry(start, s, lang);
			e.setIndex(entries.size());
			entries.add(e);
		}
		position = start;
		// Example: with baseOffset 0 and interval 30000, an entry at 31000 triggers an unsorted
		// index pass and interval becomes 60000. A jump to 95000 still advances it only once.
		if (position >= baseOffset + interval && incremental) {
			finishAll(false);
			interval += 30000;	// 30 seconds
		}
	}

}
