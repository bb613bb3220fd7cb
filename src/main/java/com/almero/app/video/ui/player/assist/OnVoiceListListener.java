package com.almero.app.video.ui.player.assist;

import android.view.View;

import java.util.ArrayList;

/**
 * The voice-list callback of the vendor's View (View.OnVoiceListListener on its devices), which
 * LocalVoiceListListener implements and LocalVoiceActionManager hands to the view.
 */
interface OnVoiceListListener {
	boolean onVoiceList(View v, ArrayList commandNameList);
}
