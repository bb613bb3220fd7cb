/*
 * Turns the tab strip into a single action button for edit mode: showTab shows only the middle
 * slot, labels it for delete or done, starts it dimmed and registers the menu id as the middle
 * tag's index. A tap then reaches onTabAction with that menu id, which goes to the listener when
 * it is one of the handled ids.
 */
package com.almero.app.video.ui.playlist.tab;

import android.app.Activity;
import android.view.View;

import com.almero.app.movie.R;

public class EditTabController extends BaseTabController {
	
	public EditTabController(Activity activity, int containerId, View portTabView, View landsTabView) {
		super(activity, containerId, portTabView, landsTabView);
		
		
	}

	@Override
	public void setEnabledState(boolean enable) {
		// Acts only on a change; showTab resets active to false to match its 0.2 alpha, so a later
		// setEnabledState(true) passes this check. Only the look changes, since onTabAction does
		// not read active.
		if (this.active != enable) {
			float alpha = enable ? 1.0f : 0.2f ;				
			portIcon2.setAlpha(alpha);
			portLabel2.setAlpha(alpha);
			landsIcon2.setAlpha(alpha);
			landsLabel2.setAlpha(alpha);
			this.active = enable;
		}
	}

	@Override
	public void showTab(int tab) {
		portTab1.setVisibility(View.GONE);
		portTab3.setVisibility(View.GONE);
		portTab2.setVisibility(View.VISIBLE);
		landsTab1.setVisibility(View.GONE);
		landsTab3.setVisibility(View.GONE);
		landsTab2.setVisibility(View.VISIBLE);

		int resId = R.drawable.tab_ic_complete;
		int textId = R.string.list_function_done;

		switch(tab) {
		case R.id.options_menu_delete:
			resId = R.drawable.tab_ic_delete;
			textId = R.string.list_menu_delete;
			break;
		}
		portIcon2.setImageResource(resId);
		portIcon2.setAlpha(0.20f);
		portLabel2.setText(textId);
		portLabel2.setAlpha(0.20f);
		landsIcon2.setImageResource(resId);
		landsIcon2.setAlpha(0.20f);
		landsLabel2.setText(textId);
		landsLabel2.setAlpha(0.20f);
		this.active = false;

		registerTab(TAG_SECOND, tab);
	}
	@Override
	public void onTabAction(int tab) {
		// Only these menu ids reach the listener; any other id is ignored.
		switch(tab) {
		case R.id.options_menu_delete:
		case R.id.options_menu_share:
		case R.id.options_menu_add_folder:
		case R.id.options_menu_move_folder:
		case R.id.options_menu_safebox_import:
			if (listener != null) {
				listener.onTabSelected(tab);
			}
			break;
		}
	}
}
