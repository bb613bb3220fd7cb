/*
 * Loads a subtitle file on a background thread, exposes the languages it contains, keeps an on/off
 * flag per language, and looks up captions for a playback position on a second thread. Every stage
 * is reported to the player through Handler messages. Codes 1, 2 and 3 are logged in reset as
 * parser ready, parser done and got text. setFile resets state and stops any earlier parser, then
 * startLoading creates the parser on a load thread. Both the parser's progress callback and the
 * load thread's polling fill the language fields, and readySent keeps message 1 from going out
 * twice.
 */
package com.almero.app.video.ui.player.subtitle;

import android.os.Handler;
import android.os.Message;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;
import com.almero.app.parser.AOTPlaylistCallback;
import com.almero.app.parser.BaseParser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Vector;

public class SubtitlesParserManager {
    /**
     * Indexed in parallel with languages; stays null until a parse returns at least one language.
     */
    protected boolean[] activeLanguages;
    /**
     * Assigned under this manager's lock in loadSubtitles and read by the progress callback and by
     * search and lookup calls.
     */
    protected AOTPlaylistCallback parser;
    private BaseParser.ProgressListener parserCallback;
    /**
     * Set by stopParsing and cleared by startLoading. The callback, the search loop and the load
     * poll each check it and return early when it is set.
     */
    protected boolean stopParsing;
    /**
     * Replaced as a whole array by each search just before message 3 is sent.
     */
    protected CaptionResult[] searchResults;
    protected Handler eventHandler;
    /**
     * When looping is enabled and this is set, done messages go here instead of to eventHandler
     * and the ready message is skipped.
     */
    protected Handler altEventHandler;
    protected boolean hasSubtitles;
    protected String[] languages;
    protected String fileName;
    private SubtitlesSearchThread searchThread;
    /**
     * Identifies the current load. A load thread that finds it no longer matches itself returns,
     * so starting a new load ends the old one at its next check.
     */
    private volatile Thread loadThread;
    /**
     * Single-element placeholder returned by searches that find nothing; recreated on every reset.
     */
    protected CaptionResult emptyItem;
    protected int startIndex;
    protected boolean readySent;
    boolean parseDone;

    /**
     * eventHandler is assigned before setFile so that the reset setFile runs purges any subtitle
     * messages already queued on this handler.
     */
    public SubtitlesParserManager(String path, Handler handler, int startIndex) {
        this.parser = null;
        this.eventHandler = null;
        this.altEventHandler = null;
        this.stopParsing = false;
        this.parseDone = false;
        this.readySent = false;
        this.searchThread = null;
        // One callback instance serves every parser this manager creates across reloads.
        this.parserCallback = new SubtitleParseCallback(this);
        this.hasSubtitles = false;
        this.fileName = null;
        this.emptyItem = null;
        AppLog.info("SubtitlesParserManager_VideoPlayer", " Subtitles File : " + path);
        this.eventHandler = handler;
        this.setFile(path, startIndex);
        this.startLoading();
    }

    private void setFile(String file, int startIndex) {
        // reset clears fileName and startIndex, so both must be assigned after this call, not
        // before it.
        this.reset();
        this.startIndex = startIndex;
        if (null != file) {
            this.fileName = new String(file);
        } else {
            this.fileName = null;
        }

    }

    private void startLoading() {
        // A null file starts no thread and sends no message, leaving the manager empty.
        if (null != this.fileName) {
            this.stopParsing = false;
            // Replacing the field is what makes any earlier load thread give up at its next
            // identity check.
            this.loadThread = new SubtitlesLoadThread("SUBTITLES_LOAD_THREAD");
            this.loadThread.start();
        }

    }

    public void loadFile(String filename) {
        this.setFile(filename, 0);
        // Clearing the alternate handler routes every message for this file back to eventHandler.
        this.altEventHandler = null;
        this.startLoading();
    }

    public void loadFileWithHandler(String filename, Handler handler) {
        this.setFile(filename, 0);
        this.altEventHandler = handler;
        this.startLoading();
    }

    public void clearHandler() {
        this.altEventHandler = null;
    }

    public void reset() {
        // Sets the stop flag and stops the current parser; the flag stays set until the next
        // startLoading.
        this.stopParsing();
        this.fileName = null;
        this.startIndex = 0;
        this.readySent = false;
        this.hasSubtitles = false;
        this.languages = null;
        this.activeLanguages = null;
        this.emptyItem = new CaptionResult();
        // Drops queued ready, done, text and code-4 messages so nothing from the previous file
        // reaches the player; messages queued on altEventHandler are left in place.
        if (null != this.eventHandler) {
            if (this.eventHandler.hasMessages(1)) {
                AppLog.warn("SubtitlesParserManager_VideoPlayer", "MSG_SUBTITLES_PARSER_READY is removed");
                this.eventHandler.removeMessages(1);
            }

            if (this.eventHandler.hasMessages(2)) {
                AppLog.warn("SubtitlesParserManager_VideoPlayer", "MSG_SUBTITLES_PARSER_DONE is removed");
                this.eventHandler.removeMessages(2);
            }

            if (this.eventHandler.hasMessages(3)) {
                AppLog.warn("SubtitlesParserManager_VideoPlayer", "MSG_SUBTITLES_GOT_TEXT is removed");
                this.eventHandler.removeMessages(3);
            }

            if (this.eventHandler.hasMessages(4)) {
                AppLog.warn("SubtitlesParserManager_VideoPlayer", "MSG_SUBTITLES_UPDATE_HDMI is removed");
                this.eventHandler.removeMessages(4);
            }
        }

    }

    public String getFileName() {
        return this.fileName;
    }

    public boolean hasSubtitles() {
        return this.hasSubtitles;
    }

    public String[] getLanguages() {
        return this.languages;
    }

    /**
     * Picks one language in three passes and turns it on: first the device-locale tag (KRCC for
     * Korean, JPCC for Japanese, ENCC otherwise), then any English-like tag, then the language
     * with the most entries. For example, a Japanese device with languages ENCC and JPCC picks
     * JPCC. Returns an empty string when languages is null.
     */
    public String selectAutoLanguage() {
        String strPreferredLang = "";
        int maxCount = -1;
        String strDefaultLang;
        String[] langList;
        int langCount;
        int idx;
        if (this.languages != null) {
            // A single language is taken as is, whatever the device locale.
            if (this.languages.length != 1) {
                boolean found = false;
                String devLang = Locale.getDefault().getLanguage();
                AppLog.debug("SubtitlesParserManager_VideoPlayer", "setAutoActiveLanguage :: System Language -->" + devLang);
                strDefaultLang = "ENCC";
                if (devLang.compareToIgnoreCase("ko") == 0) {
                    AppLog.debug("SubtitlesParserManager_VideoPlayer", "strDefaultLang --> KO");
                    strDefaultLang = "KRCC";
                } else if (devLang.compareToIgnoreCase("ja") == 0) {
                    AppLog.debug("SubtitlesParserManager_VideoPlayer", "strDefaultLang --> JA");
                    strDefaultLang = "JPCC";
                }

                String langItem;
                langList = this.languages;
                langCount = langList.length;

                for(idx = 0; idx < langCount; ++idx) {
                    langItem = langList[idx];
                    // A substring match on the upper-cased name; the first match in list order
                    // wins.
                    if (langItem.toUpperCase().contains(strDefaultLang)) {
                        AppLog.debug("SubtitlesParserManager_VideoPlayer", "1 :: strDefaultLang -->" + strDefaultLang);
                        strPreferredLang = langItem;
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    langList = this.languages;
                    langCount = langList.length;

                    for(idx = 0; idx < langCount; ++idx) {
                        langItem = langList[idx];
                        String tempLang = langItem.toUpperCase();
                        if (tempLang.contains("ENCC") || tempLang.contains("EGCC") || tempLang.contains("ENGG")) {
                            AppLog.debug("SubtitlesParserManager_VideoPlayer", "2 :: strDefaultLang -->" + strDefaultLang);
                            strPreferredLang = langItem;
                            found = true;
                            break;
                        }
                    }

                    if (!found) {
                        // Fall back to the language with the most subtitle entries
                        langList = this.languages;
                        langCount = langList.length;

                        for(idx = 0; idx < langCount; ++idx) {
                            langItem = langList[idx];
                            int count = this.parser.getItemTotalCount(langItem);
                            AppLog.debug("SubtitlesParserManager_VideoPlayer", String.format(" GetSubtitlesItemTotalCount : Lang[%s], Count[%d]", langItem, count));
                            // The strict comparison keeps the earlier language on a tie. Starting
                            // maxCount at -1 means the first language is taken even if its count
                            // is 0.
                            if (maxCount < count) {
                                maxCount = count;
                                strPreferredLang = langItem;
                                AppLog.debug("SubtitlesParserManager_VideoPlayer", "3 :: strPreferredLang -->" + strPreferredLang);
                            }
                        }
                    }
                }
            } else {
                AppLog.debug("SubtitlesParserManager_VideoPlayer", "setAutoActiveLanguage :: languageList's length is 1 -->" + this.languages[0]);
                strPreferredLang = this.languages[0];
            }

            if (strPreferredLang != null) {
                AppLog.debug("SubtitlesParserManager_VideoPlayer", " setAutoActiveLanguage ::  strPreferredLang -->" + strPreferredLang);
                // Passing false switches on only this language; any languages already active stay
                // on.
                this.activateLanguage(strPreferredLang, false);
            }

        }
        AppLog.debug("SubtitlesParserManager_VideoPlayer", "Last :: strPreferredLang -->" + strPreferredLang);
        return strPreferredLang;
    }

    /**
     * Returns true if at least one flag was cleared. It returns false when languages or
     * activeLanguages is null, or when no name matches case-insensitively. Without the all flag,
     * only the first match is cleared.
     */
    public boolean deactivateLanguage(String strLang, boolean bDeactiveAllLang) {
        boolean ret = false;
        AppLog.info("SubtitlesParserManager_VideoPlayer", String.format(" setDeactiveLanguage :: strLang[%s], bDeactiveAllLang[%b]", strLang, bDeactiveAllLang));
        if (this.languages != null) {
            for(int cnt = 0; cnt < this.languages.length; ++cnt) {
                if (bDeactiveAllLang) {
                    if (this.activeLanguages != null && cnt < this.activeLanguages.length) {
                        this.activeLanguages[cnt] = false;
                        ret = true;
                    }
                } else if (this.languages[cnt].equalsIgnoreCase(strLang) && this.activeLanguages != null && cnt < this.activeLanguages.length) {
                    this.activeLanguages[cnt] = false;
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Mirrors deactivateLanguage, setting flags instead: all of them with the all flag, otherwise
     * the first case-insensitive match. Returns whether any flag changed.
     */
    public boolean activateLanguage(String strLang, boolean bActiveAllLang) {
        boolean ret = false;
        AppLog.info("SubtitlesParserManager_VideoPlayer", String.format(" setActiveLanguage :: strLang[%s], bActiveAllLang[%b]", strLang, bActiveAllLang));
        if (this.languages != null) {
            for(int cnt = 0; cnt < this.languages.length; ++cnt) {
                if (bActiveAllLang) {
                    if (this.activeLanguages != null && cnt < this.activeLanguages.length) {
                        this.activeLanguages[cnt] = true;
                        ret = true;
                    }
                } else if (this.languages[cnt].equalsIgnoreCase(strLang) && this.activeLanguages != null && cnt < this.activeLanguages.length) {
                    AppLog.info("SubtitlesParserManager_VideoPlayer", String.format(":  m_bActiveLanguage[%d] strLang[%s]", cnt, strLang));
                    this.activeLanguages[cnt] = true;
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    public CaptionEntry[] getSubtitles(String strLang, boolean cc) {
        // Returns null until the progress callback has set parseDone, even if a parser already
        // exists.
        return this.parseDone && this.parser != null ? this.parser.getSubtitles(strLang, cc) : null;
    }

    public CaptionResult[] getSearchResults() {
        return this.searchResults;
    }

    public void startSearch(int currPos) {
        // Only one search runs at a time; a request made while one is still running is dropped,
        // not queued.
        if (this.searchThread == null || this.searchThread.getState() == Thread.State.TERMINATED) {
            this.searchThread = new SubtitlesSearchThread("SUBTITLES_SEARCH_THREAD", currPos);
            this.searchThread.start();
        }

    }

    public void stopParsing() {
        this.stopParsing = true;
        if (this.parser != null) {
            this.parser.stop();
        }
    }

    private void searchSubtitles(int currPos) {
        Vector captionItems = new Vector(1);
        CaptionResult[] result;
        CaptionResult item = null;
        if (this.hasSubtitles) {
            // Returns without publishing results or sending message 3, so the player gets no reply
            // for this request.
            if (this.languages == null || this.activeLanguages == null) {
                return;
            }

            AppLog.info("SubtitlesParserManager_VideoPlayer", String.format("m_languageList lenght[%d]", this.languages.length));

            for(int i = 0; i < this.languages.length; ++i) {
                if (this.stopParsing) {
                    return;
                }

                int skipCnt;
                if (i < this.activeLanguages.length && this.activeLanguages[i]) {
                    // Past the last entry, search slightly beyond it instead of the current position
                    skipCnt = this.parser.getLastTime(this.languages[i]);
                    // For example, with a last time of 5000, position 7000 searches at 5002 and
                    // position 3000 searches at 3000.
                    if (currPos > skipCnt) {
                        skipCnt += 2;
                    } else {
                        skipCnt = currPos;
                    }

                    try {
                        item = this.parser.findCaption(skipCnt, this.languages[i]);
                    } catch (UnsupportedEncodingException ex) {
                        ex.printStackTrace();
                        item = null;
                    }

                    if (item != null) {
                        captionItems.add(item);
                    }
                } else {
                    AppLog.info("SubtitlesParserManager_VideoPlayer", String.format(" m_bActiveLanguage[i]( %s ) is false ", i, this.languages[i]));
                }
            }

            // Results follow language order, one per active language that had a caption.
            if (captionItems.size() > 0) {
                captionItems.trimToSize();
                result = new CaptionResult[captionItems.size()];
                captionItems.toArray(result);
                AppLog.verbose("SubtitlesParserManager_VideoPlayer", String.format(" Found searchSubtitlesText - Subtitles Count[%d], index[%d], time[%d]", result.length, result[0].getIndex(), result[0].getStartTime()));
            } else {
                // The placeholder means consumers always receive a non-empty array after a
                // completed search.
                result = new CaptionResult[]{this.emptyItem};
                AppLog.verbose("SubtitlesParserManager_VideoPlayer", "No Caption Data");
            }
        } else {
            result = new CaptionResult[]{this.emptyItem};
        }

        // Stored before the message is sent, so the handler reads this search's results.
        this.searchResults = result;
        Message msg = this.eventHandler.obtainMessage(3);
        this.eventHandler.sendMessage(msg);
    }

    private void loadSubtitles() {
        AppLog.info("SubtitlesParserManager_VideoPlayer", " In , Subtitles File Name : " + this.fileName);

        int nloopCount = 0;
        // Parsing starts inside the constructor: the parse callback waits on this lock until the
        // parser is stored.
        synchronized (this) {
            // A load already replaced by a newer one returns here, before it creates a parser.
            if (Thread.currentThread() != this.loadThread) {
                return;
            }
            if(VideoFeature.isInfoPanel()) {
                // When the info-panel feature is on, the parser is built with an extra true
                // argument; otherwise with three arguments.
                this.parser = new AOTPlaylistCallback(this.fileName, this.startIndex, this.parserCallback, true);
            } else {
                this.parser = new AOTPlaylistCallback(this.fileName, this.startIndex, this.parserCallback);
            }
        }

        // File types below 3 take the else branch and report done without any languages.
        if (this.parser.getFileType() >= 3) {
            // Poll every 100 ms until the parser is ready or parsing is stopped
            do {
                // Checked on every pass so a newer load ends this poll.
                if (Thread.currentThread() != this.loadThread) {
                    return;
                }
                if (this.parser.isReady()) {
                    AppLog.debug("SubtitlesParserManager_VideoPlayer", " nloopCount --> " + nloopCount);
                    // The progress callback may already have sent the ready message; in that case
                    // this loop stops without touching the language fields.
                    if (this.readySent) {
                        AppLog.verbose("SubtitlesParserManager_VideoPlayer", "MSG_SUBTITLES_PARSER_READY is sent already");
                        break;
                    }

                    if (this.parser.isReady()) {
                        this.languages = this.parser.getLanguages();
                        if (this.languages != null && this.languages.length > 0) {
                            this.hasSubtitles = true;
                            this.activeLanguages = new boolean[this.languages.length];
                        }

                        // In loop mode with an alternate handler, no ready message is sent and
                        // readySent stays false.
                        if (VideoFeature.isLoopEnabled() && null != this.altEventHandler) {
                            break;
                        }

                        this.eventHandler.sendMessage(this.eventHandler.obtainMessage(1));
                        this.readySent = true;
                    }
                    break;
                }

                if (this.stopParsing) {
                    return;
                }

                try {
                    Thread.sleep(100L);
                    ++nloopCount;
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            } while(nloopCount <= 600);

        } else {
            AppLog.debug("SubtitlesParserManager_VideoPlayer", this.fileName + " --> not exist or unknown captoin files");
            // Same routing as the callback: the alternate handler in loop mode, otherwise
            // eventHandler.
            if (VideoFeature.isLoopEnabled() && null != this.altEventHandler) {
                this.altEventHandler.sendMessage(this.altEventHandler.obtainMessage(2));
            } else {
                this.eventHandler.sendMessage(this.eventHandler.obtainMessage(2));
            }

        }
    }

    /**
     * Runs one search for the position captured at creation and then ends.
     */
    private class SubtitlesSearchThread extends Thread {
        int searchIndex;

        public SubtitlesSearchThread(String name, int currIndex) {
            super(name);
            this.searchIndex = currIndex;
        }

        @Override
        public void run() {
            SubtitlesParserManager.this.searchSubtitles(this.searchIndex);
        }
    }

    /**
     * Runs one loadSubtitles call; the manager compares it against loadThread to tell whether it
     * is still current.
     */
    private class SubtitlesLoadThread extends Thread {
        public SubtitlesLoadThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            SubtitlesParserManager.this.loadSubtitles();
        }
    }
}
