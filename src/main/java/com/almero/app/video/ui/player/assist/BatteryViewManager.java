/*
 * Keeps a battery icon and an optional percent label in step with the system battery state.
 * register() reads the percent setting and subscribes a receiver to battery-changed broadcasts.
 * updateFromIntent caches the level and charging flags from an intent and redraws the views.
 * bindViews swaps in new views and repaints them from the cached values. The registered flag makes
 * repeated register or unregister calls do nothing, and unregister only acts after a register.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class BatteryViewManager {
	private Context context;
	
	private boolean showPercent = false;
	private boolean registered = false;
	private int level = 0;
	private boolean plugged = false;
	private boolean chargingStatus = false;
	private boolean charging = false;
	/**
	 * Created once in the constructor, so register and unregister pass the same instance to the
	 * context.
	 */
	private BroadcastReceiver batteryReceiver = null;

	private TextView percentView;
	private ImageView iconView;

	public BatteryViewManager(Context context, TextView percentView, ImageView iconView) {
		this.context = context;
		this.percentView = percentView;
		this.iconView = iconView;
		batteryReceiver = new BatteryChangedReceiver(this);
	}

	public void register() {
		if(context != null && !registered) {
			readSettings();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			// The battery-changed broadcast is sticky, so registering can deliver the current
			// state at once rather than waiting for the next change.
			context.registerReceiver(batteryReceiver, filter);
			registered = true;
		}
	}

	public void unregister() {
		if(context != null && registered) {
			context.unregisterReceiver(batteryReceiver);
			registered = false;
		}
	}

	final void updateFromIntent(Intent intent) {
		level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
		chargingStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0) == BatteryManager.BATTERY_STATUS_CHARGING;		
		// Charging needs all three at once: plugged in, status charging and a level under 100. At
		// level 100 a plugged, charging device shows the plain icon.
		charging = plugged && chargingStatus && level < 100;
		AppLog.debug("BatteryViewManager", "Intent.ACTION_BATTERY_CHANGED"
				+ "  level: " + level 
				+ ", plugged: " + plugged
				+ ", charging : " + charging);
		int curRes = charging ? 
				R.drawable.stat_sys_battery_charge_xml : R.drawable.stat_sys_battery_xml;
		if(iconView != null) {
			iconView.setImageResource(curRes);
			// The level is handed to the drawable through setImageLevel, so the drawable can pick
			// its look from the value.
			iconView.setImageLevel(level);
		}
		// The label is written only when the system setting enables it; otherwise
		// updatePercentVisibility has already hidden it.
		if(showPercent && percentView != null) {
			percentView.setText(String.format("%d%%", level));
		}
	}

	/**
	 * Repaints from the cached fields without reading an intent. Before any broadcast this shows
	 * level 0 and the non-charging icon.
	 */
	private void refreshDisplay() {
		int level = this.level;
		boolean plugged = this.plugged;
		boolean charging = this.charging;
		AppLog.debug("BatteryViewManager", "Intent.ACTION_BATTERY_CHANGED"
				+ "  level: " + level 
				+ ", plugged: " + plugged);
		int curRes = charging ? 
				R.drawable.stat_sys_battery_charge_xml : R.drawable.stat_sys_battery_xml;
		if(iconView != null) {
			iconView.setImageResource(curRes);
			iconView.setImageLevel(level);
		}
		if(showPercent && percentView != null) {
			percentView.setText(String.format("%d%%", level));
		}
	}

	public void bindViews(TextView percentView, ImageView iconView) {
		this.percentView = percentView;
		this.iconView = iconView;
		// New views are drawn at once from cached state, but their percent visibility is left
		// unchanged; only updatePercentVisibility sets it.
		refreshDisplay();
	}

	private void readSettings() {
		// Resets to hidden first, so a missing setting or a null context leaves the percent off.
		showPercent = false;
		if(context != null) {
			try {
				// Any nonzero value of the system setting turns the percent on. An absent setting
				// throws, which is only printed.
				showPercent = Settings.System.getInt(context.getContentResolver(), "display_battery_level_in_number") != 0;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}			
		}
		updatePercentVisibility();
	}

	public void updatePercentVisibility() {
		if(percentView != null) {
			if(showPercent) {
				percentView.setVisibility(View.VISIBLE);
			} else {
				percentView.setVisibility(View.GONE);
			}
		}
	}
}
