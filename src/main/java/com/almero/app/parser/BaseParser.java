package com.almero.app.parser;

import com.almero.app.subtitle.parser.TimeBlock;
import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;
import com.almero.app.caption.CaptionTrack;
import com.almero.app.subtitle.markup.TagNode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Base class for subtitle parsers with multi-language support.
 */
public abstract class BaseParser {

	protected ParseCallback callback;

	/** List of all languages */
	protected HashSet languages = null;

	/** Entries for the current language */
	protected Vector entries = null;

	/**
	 * Starts at 2; both workers set it to 4 once parsing ends, whether or not it was stopped.
	 */
	private int depth = 2;

	/** Time offset */
	public int baseOffset;

	/** Current parsing position */
	public int position;

	/** Index interval in milliseconds */
	public int interval = 30000;

	/** Caption tracks by language */
	private Hashtable tables = null;
	private boolean stopped = false;
	/** Whether tracks are indexed periodically while parsing */
	public boolean incremental = true;

	/**
	 * Goes up once for each existing track on every finishAll call, so isLoaded turns true after
	 * the first periodic or final index pass.
	 */
	private int loadedCount = 0;
	protected String tag = null;

	/** Encoding of the caption file */
	private String encoding = "UTF-16LE";

	/** Whether the caption file uses markers */
	private boolean markerEnabled = false;

	/**
	 * Create new BaseParser instance
	 */
	public BaseParser() {
		languages = new HashSet();
		tables = new Hashtable();
		loadedCount = 0;
		incremental = true;
	}

	/**
	 * Get list of all languages
	 * 
	 * @return List of languages found in the file
	 */
	public HashSet getLanguages() {
		System.out.println("Parser  "+tag+" -> getLanguageList "+languages);
		return languages;
	}

	/**
	 * Callback for completed parsing
	 */
	public interface ParseCallback {
		/**
		 * Called when parsing is finished
		 */
		void onFinished();
	}

	public interface ProgressListener {
		void onProgress();
	}

	/**
	 * callback parser client setting
	 * 
	 * @param callback - callback object
	 */
	public void setCallback(ParseCallback callback) {
		this.callback = callback;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	/**
	 * Check if languages and tracks exist and the tracks have been indexed
	 * 
	 * @return true if loaded, false otherwise
	 */
	public boolean isLoaded() {
		// True only after finishAll has run at least once over a language that has a track.
		return (languages.size() > 0) && (tables.size() > 0) && (loadedCount > 0);
	}

	public void addTable(String lang, String enc, boolean useMarker) {
		if (!tables.containsKey(lang)) {
			CaptionTrack t = new CaptionTrack(lang, enc, baseOffset, useMarker);
			tables.put(lang, t);
		}
	}

	public CaptionTrack getTable(String lang) {
		return (tables != null) ? (CaptionTrack) tables.get(lang) : null;
	}

	public void setStopped(boolean status) {
		System.out.println(" setStopForceParing --> " + status);
		stopped = status;
	}

	public boolean getStopped() {
		return stopped;
	}

	public abstract void startParsing();

	/**
	 * Rebuilds the block index of every language's track. It runs periodically during parsing with
	 * marking false and once at the end with true, so only the final pass sorts by time. Languages
	 * without a track are skipped and not counted.
	 */
	public void finishAll(boolean marking) {
		Iterator iter = languages.iterator();
		while (iter.hasNext()) {
			String lang = (String) iter.next();
			CaptionTrack t = (CaptionTrack) tables.get(lang);
			if (t != null) {
				t.buildBlockIndex();
				++loadedCount;
				if (marking)
					t.sortByTime();
			}
		}
	}

	/**
	 * Get the caption at the given index of a language track
	 * 
	 * @param index Index of the entry
	 * @return Caption at given index, or null if the track is missing
	 */
	public CaptionResult getEntry(int index, String language) {
		CaptionTrack t = (CaptionTrack) tables.get(language);
		return (t != null) ? t.getCaptionText(index) : null;
	}

	/**
	 * Get all Captions for a language
	 * 
	 * @return Array of CaptionEntry objects
	 */
	public CaptionEntry[] getEntries(String language, boolean isAllLanguage) {
		// With isAllLanguage the language argument is ignored: the lines of every language's track,
		// in order of start time. Returns null when there are none.
		CaptionTrack t = null;
		if (isAllLanguage) {
			Vector all = new Vector();
			for (Object lang : languages) {
				t = (CaptionTrack) tables.get(lang);
				if (t != null && t.getFilteredArray() != null)
					all.addAll(Arrays.asList(t.getFilteredArray()));
			}
			Collections.sort(all);
			return all.isEmpty() ? null : (CaptionEntry[]) all.toArray(new CaptionEntry[all.size()]);
		}
		t = (CaptionTrack) tables.get(language);
		return (t != null) ? t.getFilteredArray() : null;
	}

	/**
	 * Get all Captions for a language
	 * 
	 * @return Vector of CaptionEntry objects
	 */
	public Vector getEntryList(String language, boolean isAllLanguage) {
		// Same lookup rule as getEntries: isAllLanguage ignores the language argument.
		CaptionTrack t = null;
		if (isAllLanguage)
			t = (CaptionTrack) tables.get("ALL_LANGUAGE");
		else
			t = (CaptionTrack) tables.get(language);
		return (t != null) ? t.getFilteredEntries() : null;
	}

	/**
	 * Get the number of Captions
	 * 
	 * @return Total number for Captions in the file
	 */
	public int getCount(String language) {
		CaptionTrack t = (CaptionTrack) tables.get(language);
		return (t != null) ? t.getCount() : 0;
	}

	/**
	 * Get the last time of a language track
	 * 
	 * @return -1 if the track is missing.
	 */
	public int getIndex(String language) {
		// Despite the name, this returns the track's last time, not an index.
		CaptionTrack t = (CaptionTrack) tables.get(language);
		return (t != null) ? t.getLastTime() : -1;
	}

	/**
	 * 캡션 파일의 인코딩 정보
	 * 
	 * @return
	 */
	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String enc) {
		encoding = enc;
	}

	/**
	 * 마커가 적용된 캡션 파일인지 확인
	 * 
	 * @return
	 */
	public boolean getMarkerEnabled() {
		return markerEnabled;
	}

	public void setMarkerEnabled(boolean enabled) {
		markerEnabled = enabled;
	}

	/**
	 * Determine whether a line is an Xml comment
	 * 
	 * @param line - line to check
	 * @return 00 = not a comment, 0F = start of a comment, F0 = end of
	 *         comment, FF = whole line comment
	 */
	public static int classifyLine(String line) {
		// The low nibble 0x0F marks a comment start and the high nibble 0xF0 marks an end, so both
		// together give 0xFF. Example: "  <!-- note -->" gives 0x0F | 0xF0 = 0xFF.
		int comment = 0;
		String trim = null;
		line = line.toUpperCase();
		int i, len = line.length();
		// Only spaces are skipped. A tab-indented line keeps its tab and never starts with "<!--".
		// An empty or all-space line returns 0.
		for (i = 0; i < len; i++) {
			if (line.charAt(i) != ' ') {
				trim = line.substring(i);
				break;
			}
		}
		if (i < len && trim != null) {
			if (trim.startsWith("<!--"))
				comment = 0x0F;
			else
				comment = 0x00;
			if (trim.endsWith("-->"))
				comment |= 0xF0;
		}
		return comment;
	}

	/**
	 * Scan a caption file to determine its type
	 * 
	 * @return 0 = None of TimeBlock or SAMI Format found
	 * @return 2 = TimeBlock Format found (SubRip, MicroDVD and other non-SAMI
	 *         formats)
	 * @return 1 = SAMI Format found
	 */
	public static int scanFile(File f, String encode) throws IOException {
		int result = 0;
		FileInputStream fg = new FileInputStream(f);
		try {
		// Skip the BOM for the given encoding so it does not prefix the first line. Unknown
		// encoding names skip 0 bytes.
		fg.skip(bomLength(encode));
		InputStreamReader inputStreamReader = new InputStreamReader(fg, encode);

		BufferedReader br = new BufferedReader(inputStreamReader);
		// True while inside a multi-line comment; lines are ignored until one ends with "-->".
		boolean inCM = false;
		String line = null;
		int cls;
		while ((line = br.readLine()) != null) {
			cls = classifyLine(line);
			if (cls == 0xFF)
				continue; // comment line
			// A line that opens or closes a comment is skipped itself and never checked for
			// headers or times.
			if (cls > 0) { // comment edge
				if (cls == 0x0F) {
					inCM = true;
					continue;
				}
				else if (cls == 0xF0) {
					if (inCM)
						inCM = false;
				}
				continue;
			}
			// not comment line
			if (inCM)
				continue;
			// The first match wins. A SAMI header seen before any time range gives 1, otherwise
			// the first time range gives 2. Reaching end of file with neither gives 0.
			if (TagNode.isSamiHeader(line)) {
				result = 1;
				break;
			}
			if (TimeBlock.parseTimeRange(line).found) {
				// SubRip or other non-SAMI format detected
				result = 2;
				break;
			}
		}
		br.close();
		} finally {
			fg.close();
		}
		return result;
	}

	/**
	 * Detect the file encoding from its byte order mark
	 */
	public static String detectEncoding(File f) throws IOException {
		// With no recognised byte order mark the file falls back to ISO-8859-1.
		String encode = "ISO-8859-1";
		FileInputStream fg = new FileInputStream(f);
		byte[] bytes = new byte[4];
		PushbackInputStream pushInputStream = new PushbackInputStream(fg, 4); // Pushback 4Byte
		try {

		// Only the first four bytes are inspected.
		pushInputStream.read(bytes, 0, bytes.length);
		if (bytes[0] == (byte) 0xEF && bytes[1] == (byte) 0xBB && bytes[2] == (byte) 0xBF) {
			encode = "UTF-8";
		} else if (bytes[0] == (byte) 0xFE && bytes[1] == (byte) 0xFF) {
			encode = "UTF-16BE";
		} else if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE && bytes[2] == (byte) 0x00 && bytes[3] == (byte) 0x00) {
			encode = "UTF-32LE";
		} else if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xFE) {
			encode = "UTF-16LE";
		} else if (bytes[0] == (byte) 0x00 && bytes[1] == (byte) 0x00 && bytes[2] == (byte) 0xFE && bytes[3] == (byte) 0xFF) {
			encode = "UTF-32BE";
		}
		pushInputStream.close();
		} finally {
			fg.close();
		}
		System.out.println(" getEncodingCharacterSetFromFile :: " + encode);
		return encode;
	}

	public static int bomLength(String encode) {
		int headerLen = 0;
		// Matching is exact and case-sensitive, and any other name, including ISO-8859-1, gives 0.
		// Example: "UTF-16BE" gives 2.
		if (encode.equals("UTF-8")) {
			headerLen = 3;
		} else if (encode.equals("UTF-16LE") || encode.equals("UTF-16BE")) {
			headerLen = 2;
		} else if (encode.equals("UTF-32LE") || encode.equals("UTF-32BE")) {
			headerLen = 4;
		}
		return headerLen;

	}

	/**
	 * It define Caption Language CharacterSet 
	 */
	public static String charsetForLanguage(String language) {
		// Every language except JPCC (case-insensitive) maps to EUC_KR, so the other branches
		// change nothing. language must not be null.
		String characterSet = "EUC_KR";
		if (language.equalsIgnoreCase("LANG_DEFAULT")) {
			characterSet = "EUC_KR";
		} else if (language.equalsIgnoreCase("ENCC")) {
			characterSet = "EUC_KR";
		} else if (language.equalsIgnoreCase("EGCC")) {
			characterSet = "EUC_KR";
		} else if (language.equalsIgnoreCase("ENGG")) {
			characterSet = "EUC_KR";
		} else if(language.equalsIgnoreCase("JPCC")) {
			characterSet = "Shift_JIS";
		}
		return characterSet;
	}

}
