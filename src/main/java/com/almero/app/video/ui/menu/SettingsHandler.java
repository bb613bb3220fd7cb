/*
 * Handles the end of subtitle parsing on the main thread. Message 2 reports that parsing finished
 * and message 1000 reports that it timed out. Both paths clear subtitlesChanging, close the
 * loading dialog, call onSubtitlesLoaded and reset subtitlesPlayer on the shared settingsView.
 * Only message 2 also clears the settings item's mark.
 */
package com.almero.app.video.ui.menu;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class SettingsHandler extends Handler {
    final SettingsView settingsView;

    SettingsHandler(SettingsView sv) {
        settingsView = sv;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                AppLog.warn("SettingsView", " Got VideoConstant.MSG_SUBTITLES_PARSER_DONE");
                
                // Drops any message 1000 still queued on timeoutHandler once parsing has reported
                // that it is done.
                settingsView.timeoutHandler.removeMessages(1000);
            	
                // The dialog and onSubtitlesLoaded run only when a change was in progress; a
                // finished parse with subtitlesChanging false only resets the player.
                if (settingsView.subtitlesChanging) {
                    settingsView.subtitlesChanging = false;
                    settingsView.dismissLoadingDialog();
                    settingsView.onSubtitlesLoaded();
                }
            	
            	// The item is marked (setAvailable) when closing the dialog put the original subtitles
            	// back; once they are parsed again the mark is cleared.
            	AppLog.info("SettingsView", "isShowOriginalSubtitles()" + settingsView.settingsItem.isAvailable());
                if (settingsView.settingsItem.isAvailable()) {
                    settingsView.settingsItem.setAvailable(false);
                }
            	
                settingsView.subtitlesPlayer.reset();
                break;
                
            case 1000:
                // Parsing timed out
                AppLog.warn("SettingsView", " Got VideoConstant.MSG_SUBTITLES_PARSER_DONE");
                // Unlike message 2, the timeout path cleans up without checking subtitlesChanging
                // and leaves the settings item's mark as it is.
                settingsView.subtitlesChanging = false;
                settingsView.dismissLoadingDialog();
                settingsView.onSubtitlesLoaded();
                settingsView.subtitlesPlayer.reset();
                break;
        }
    }
}
