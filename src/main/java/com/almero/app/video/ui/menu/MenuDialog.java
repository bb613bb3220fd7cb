package com.almero.app.video.ui.menu;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The base of the app's menu dialogs (settings, properties, share, play list, sort, volume, ...).
 */
public class MenuDialog extends AlertDialog {
	public MenuDialog(Context context) {
		super(context);
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);
	}
}
