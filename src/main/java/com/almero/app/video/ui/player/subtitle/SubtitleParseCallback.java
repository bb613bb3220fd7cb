/*
 * Handles the parser's progress notification by copying the parse result into the shared manager
 * fields: unless parsing was stopped, it takes the language list, gives each language an
 * activation flag, and marks subtitles present and parsing done. It then posts message 2, which
 * reset logs as parser done, with message 1 (parser ready) ahead of it once. In loop mode with an
 * alternate handler set, only message 2 goes to that handler.
 */
package com.almero.app.video.ui.player.subtitle;

import com.almero.app.parser.BaseParser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class SubtitleParseCallback implements BaseParser.ProgressListener {
	final SubtitlesParserManager manager;
	
	SubtitleParseCallback(SubtitlesParserManager manager){
		this.manager = manager;
	}

@Override
public void onProgress() {

	AppLog.info("SubtitlesParserManager_VideoPlayer", " In ");
	// A small file can finish before loadSubtitles has stored the parser; wait until it has.
	synchronized (manager) {}
	    
	    if(manager.stopParsing)
	    {
	    	AppLog.info("SubtitlesParserManager_VideoPlayer", "stopForceParsing is true");
	    }
	    else
	    {
	    	manager.languages = manager.parser.getLanguages();
	    	if (manager.languages != null && manager.languages.length > 0)
			{
	    		// A fresh array starts every language as inactive, so one must be switched on
	    		// again through selectAutoLanguage or activateLanguage after each parse.
	    		manager.activeLanguages = new boolean[manager.languages.length];
	  	        
	    		manager.hasSubtitles = true;
	    		manager.parseDone = true;
			}
	    	else
			{
				AppLog.warn("SubtitlesParserManager_VideoPlayer", "m_languageList is null ");
			}
	        
	        if(VideoFeature.isLoopEnabled() && null != manager.altEventHandler) {
	        	manager.altEventHandler.sendMessage(manager.altEventHandler.obtainMessage(2));
	        }
	        else {
	        	// The load thread's polling loop also sends message 1 and sets this flag, so
	        	// whichever path runs first sends it and the other skips it.
	        	if (!manager.readySent)
	        	{
	        		AppLog.verbose("SubtitlesParserManager_VideoPlayer", " MSG_SUBTITLES_PARSER_READY is not sent");
	        		manager.readySent = true;
	        		manager.eventHandler.sendMessage(manager.eventHandler.obtainMessage(1));
	        	}
	        	
	        	manager.eventHandler.sendMessage(manager.eventHandler.obtainMessage(2));
	        }
		}
	}
}
