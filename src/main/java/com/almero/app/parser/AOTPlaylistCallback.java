package com.almero.app.parser;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;
import com.almero.app.subtitle.source.SubtitleSource;
import com.almero.app.subtitle.stream.CharStream;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;

/**
 * Subtitle file loader. It scans the file, parses SAMI with ThreadedParser and SubRip with
 * DirectParser in a worker thread, and passes the parser's finish on to the ProgressListener.
 */
public class AOTPlaylistCallback implements BaseParser.ParseCallback {

	private BaseParser parser = null;
	private BaseParser.ProgressListener listener;
	/** 0 = unreadable file, 2 = unknown format, 3 = SAMI, 4 = SubRip */
	private int fileType = 0;

	public AOTPlaylistCallback(String fileName, int startIndex, BaseParser.ProgressListener listener) {
		this(fileName, startIndex, listener, false);
	}

	/**
	 * Parsing starts here. startIndex is the playback time in ms to load from; filtered keeps the
	 * merged per-language list that getSubtitles returns.
	 */
	public AOTPlaylistCallback(String fileName, int startIndex, BaseParser.ProgressListener listener, boolean filtered) {
		this.listener = listener;
		try {
			File file = new File(fileName);
			String encoding = BaseParser.detectEncoding(file);
			int type = BaseParser.scanFile(file, encoding);
			if (type == 1)
				parser = new ThreadedParser(new CharStream(file, startIndex), "SAMI_PARSER");
			else if (type == 2)
				parser = new DirectParser(new SubtitleSource(file, startIndex), "SRT_PARSER");
			fileType = type + 2;
			if (parser == null)
				return;
			parser.baseOffset = startIndex;
			parser.setEncoding(encoding);
			parser.setMarkerEnabled(filtered);
			parser.setCallback(this);
			parser.startParsing();
		} catch (IOException e) {
			System.out.println("AOTPlaylistCallback :: " + e);
		}
	}

	@Override
	public void onFinished() {
		listener.onProgress();
	}

	public int getFileType() {
		return fileType;
	}

	public boolean isReady() {
		return parser.isLoaded();
	}

	public String[] getLanguages() {
		HashSet set = parser.getLanguages();
		String[] languages = new String[set.size()];
		set.toArray(languages);
		return languages;
	}

	public int getItemTotalCount(String lang) {
		return parser.getCount(lang);
	}

	public CaptionEntry[] getSubtitles(String lang, boolean allLanguage) {
		return parser.getEntries(lang, allLanguage);
	}

	public int getLastTime(String lang) {
		return parser.getIndex(lang);
	}

	/**
	 * Caption at time ms. Unfiltered text of a file without byte order mark holds its bytes as
	 * ISO-8859-1 chars; it is decoded with the language's charset, as the filtered list is.
	 */
	public CaptionResult findCaption(int time, String lang) throws UnsupportedEncodingException {
		CaptionResult result = parser.getEntry(time, lang);
		if (result != null && "ISO-8859-1".equalsIgnoreCase(result.getEncoding())) {
			String[] texts = result.getTexts();
			for (int i = 0; i < texts.length; i++)
				texts[i] = new String(texts[i].getBytes("ISO-8859-1"), BaseParser.charsetForLanguage(lang));
		}
		return result;
	}

	public void stop() {
		if (parser != null)
			parser.setStopped(true);
	}
}
