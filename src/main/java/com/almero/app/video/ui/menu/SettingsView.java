/*
 * Builds a vertical list of player setting rows (switches, spinners and buttons) from a list of
 * MenuItem2 entries, and keeps their enabled state in step with earphone, speaker and subtitle
 * conditions. setDisplayedItems2 walks the items in order and hands each key to a row builder,
 * which inflates a layout, binds label, summary and current value, and appends the row to
 * settingsview_layout. Builders also register views in tracking lists that the enable and refresh
 * methods later walk. Each user change goes through the inner listeners back to SettingsItem,
 * which holds the stored values. Choosing a subtitle file starts a background load with a loading
 * dialog and a 20-second timeout message; onSubtitlesLoaded then resets the sync offset and either
 * rebuilds the language spinner or reports an invalid file.
 */
package com.almero.app.video.ui.menu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem.MenuItem2;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class SettingsView {

	private Context context;
	/**
	 * MenuItem2 entries in display order. The index of an entry here is the pos that builders and
	 * listeners pass back to SettingsItem, so the list must not be reordered while rows built from
	 * it are live.
	 */
	private ArrayList items;
	/**
	 * Each lookup in this class uses the same view ids in both branches of this flag, so either
	 * value finds the same views in the inflated row.
	 */
	private boolean bDoubleRow;
	private VideoDialogManager dialogManager;
	private SkySpinner presetSpinner;
	private Switch loudnessSwitch;
	private Switch soundEffectSwitch;
	private Switch translationSwitch;
	private SkySpinner languageSpinner;
	private SkySpinner fontSizeSpinner;
	private SkySpinner fontTypeSpinner;
	private Button syncOffsetButton;
	private Switch showSubtitlesSwitch;
	private SkySpinner rotationSpinner;
	private SkySpinner repeatSpinner;
	private boolean INIT = true;
	private ArrayAdapter languageAdapter = null;
    /**
     * Title and summary views whose enabled state follows earphone sound-effect availability.
     * setEarphoneEffectEnabled only toggles their enabled flag.
     */
    ArrayList earphoneTitleViews = null;
    /**
     * Interactive controls (the sound effect switch and the preset spinner) tied to earphone
     * sound-effect availability. Unlike the title list, these also get their focusable flag
     * toggled.
     */
    ArrayList earphoneViews = null;
    /**
     * Speaker-related lists stay null unless the speaker effect feature is supported, so every use
     * of them checks for null first.
     */
    ArrayList speakerTitleViews = null;
    ArrayList speakerViews = null;	
    /**
     * Mirrors the subtitle show on/off switch. It starts true, so rows built before the show row
     * in items, or built when there is no show row, see subtitles as shown.
     */
    private boolean showSubtitles = true;
	/**
	 * Subtitle rows that are enabled or disabled together by updateSubtitlesViews. The title list
	 * gets only setEnabled; the view list also gets setFocusable.
	 */
	ArrayList subtitleTitleViews = null;
	ArrayList subtitleViews = null;
	private TextView subtitleFileTitle = null;
	private Button subtitleFileButton = null;
	/**
	 * Set to true by changeSubtitlesFile. While it is true, isSubtitlesEnabled returns false on
	 * the parser path, which greys out the subtitle rows during a load.
	 */
	boolean subtitlesChanging = false;
	private SubtitlesParserThread parserThread = null;
	/**
	 * Delay in milliseconds before MSG_TIMEOUT reaches timeoutHandler: 20 * 1000 = 20000 ms, or 20
	 * seconds.
	 */
	private static final int TIMEOUT_INTERVAL = 20*1000;
	private static final int MSG_TIMEOUT = 1000;
	/**
	 * Fetched in setDisplayedItems2 only when the subtitle parser feature is on. It stays null
	 * otherwise, and applySubtitlesLanguage, onSubtitlesLoaded and the parser thread then do
	 * nothing.
	 */
	com.almero.app.video.ui.player.subtitle.SubtitlesParserManager subtitlesPlayer = null;
	/**
	 * Non-null only while the progress-style loading dialog is showing. The null check in
	 * showLoadingDialog uses this to avoid stacking a second dialog.
	 */
	private ProgressDialog loadingDialog;
	SettingsItem settingsItem;
	private MenuItem2 languageItem = null;
	/**
	 * Read only while the translation row is being built, so it has to be set through
	 * setPresentationPlaying before setDisplayedItems2 to have any effect.
	 */
	private boolean bPlayingPresentaion = false;
	
	/**
	 * Receives the delayed MSG_TIMEOUT from showLoadingDialog and is also handed to the subtitle
	 * loader in SubtitlesParserThread.
	 */
	Handler timeoutHandler = new SettingsHandler(this);
	
	
	/**
	 * Creates the tracking lists up front so the row builders can append to them without checks;
	 * the speaker lists are created only when the speaker effect is supported. Takes the dialog
	 * manager from settingsItem, so settingsItem must not be null.
	 */
	public SettingsView(Context context, ArrayList items, boolean bDoubleRow, SettingsItem settingsItem) {
		this.context = context;
		this.items = items;
		this.bDoubleRow = bDoubleRow;
		this.settingsItem = settingsItem;
		
		dialogManager = this.settingsItem.getSubtitlesDialog();
		
		subtitleTitleViews = new ArrayList();
		subtitleViews = new ArrayList();
		earphoneTitleViews = new ArrayList();
    	earphoneViews = new ArrayList();
		if (VideoFeature.isSpeakerEffectSupported()) {
			speakerTitleViews = new ArrayList();
	    	speakerViews = new ArrayList();
		}
	}
	
	/**
	 * Marks whether a presentation is playing. When true, addSubtitlesTranslationItem builds the
	 * translation row disabled and keeps it out of the subtitle tracking lists.
	 */
	public void setPresentationPlaying(boolean bPlaying)
	{
		bPlayingPresentaion = bPlaying;
	}
	
	/**
	 * Appends one row per recognised key to the settingsview_layout inside view, in the order of
	 * items. Null entries and unknown keys produce no row, but they still count toward size, which
	 * decides which row is last and gets no divider. Each non-null item needs a non-null key.
	 * Calling this twice appends a second set of rows and registers those views in the tracking
	 * lists again.
	 */
	public void setDisplayedItems2(View view) {
		
		AppLog.debug("SettingsView", "setDisplayedItems()  view: " + view);
		
		int size = items.size();
		AppLog.verbose("SettingsView", "dispItemListCount: " + size);
		
		MenuItem2 item = null;
		// The parser manager is fetched before the loop because the subtitle row builders call
		// isSubtitlesEnabled, which reads subtitlesPlayer.
		if (VideoFeature.isSubtitlesParserSupported()) {
			subtitlesPlayer = settingsItem.getSubtitlesParserManager();
		}
		String key = null;
		for (int i = 0; i < size; i++) {
			item = (MenuItem2)items.get(i);
			if (item != null) {
				
				key = item.getKey();
	
				// The subtitle language row is matched here, outside the subtitle option check, so
				// it is built even when that feature is off.
				if (key.equals("settings_item_always_landscape_mode")) addAlwaysLandscapeRow(view, i, size, key);
				else if (key.equals("settings_item_screen_180_rotation_mode")) addRotationItem(view, i, size, key);
				else if (key.equals("settings_item_screenshot_mode")) addScreenshotItem(view, i, size, key);
				else if (key.equals("settings_item_sound_effect_on_off_mode")) addSoundEffectItem(view, i, size, key);
				else if (key.equals("settings_item_play_speed_mode")) addPlaySpeedItem(view, i, size, key);
				else if (key.equals("settings_item_repeat")) addRepeatItem(view, i, size, key);
				else if (key.equals("settings_item_preset")) addPresetItem(view, i, size, key);
				else if (key.equals("settings_item_loudness_maximizer")) addLoudnessItem(view, i, size, key);
				else if (key.equals("settings_item_subtitles_language")) addSubtitlesLanguageItem(view, i, size, key);
								
				// No key appears in both chains, so each item produces at most one row.
				if (VideoFeature.isSubtitlesOptionSupported()) {
					if (key.equals("settings_item_subtitles_show_onoff")) addSubtitlesShowItem(view, i, size, key);
					else if (key.equals("settings_item_subtitles_font_size")) addSubtitlesFontSizeItem(view, i, size, key);
					else if (key.equals("settings_item_subtitles_sync_offset")) addSubtitlesSyncItem(view, i, size, key);
					else if (key.equals("settings_item_subtitles_translation_onoff")) addSubtitlesTranslationItem(view, i, size, key);
					else if (key.equals("settings_item_subtitles_font_type")) addSubtitlesFontTypeItem(view, i, size, key);
					else if (key.equals("settings_item_subtitles_chooser")) addSubtitlesChooserItem(view, i, size, key);
				}
			}
		}
	}
	
	/**
	 * A true isGone hides the divider; the row builders pass true only for the last position. The
	 * height and background are set in both cases: 1 px with a colour on the white theme, 2 px
	 * with a drawable otherwise.
	 */
	private void setDividerVisible(LinearLayout dividerLayout, boolean isGone) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)dividerLayout.getLayoutParams();
		if(VideoFeature.isWhiteTheme()) {
			 params.height = 1;
			dividerLayout.setBackgroundResource(R.color.custom_alert_dialog_list_divider_theme_default);
		}else {
			 params.height = 2;
			dividerLayout.setBackgroundResource(R.drawable.pt_popup_divider_holo);
		}
		dividerLayout.setLayoutParams(params);
		if(isGone == true) dividerLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Picks the white or black text appearance for a row title to match the current theme.
	 */
	private void applyTitleStyle(TextView title) {
		if(VideoFeature.isWhiteTheme()) {
			title.setTextAppearance(context, R.style.pt_popup_item_main_text_WhitePT);
		}else {
			title.setTextAppearance(context, R.style.pt_popup_item_main_text_BlackPT);
		}
	}
	
	/**
	 * Picks the white or black text appearance for a row summary to match the current theme.
	 */
	private void applySummaryStyle(TextView summary) {
		if(VideoFeature.isWhiteTheme()) {
			summary.setTextAppearance(context, R.style.pt_popup_item_summary_text_WhitePT);
		}else {
			summary.setTextAppearance(context, R.style.pt_popup_item_summary_text_BlackPT);
		}
	}
	
	/**
	 * Builds a switch row whose checked state comes from the item value. The layout is inflated
	 * with no parent and gets its layout params from the addView call at the end.
	 */
	private void addAlwaysLandscapeRow(View view, int pos, int totalSize, String key) {
    	
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if (item != null) {
			TextView itemTitle = null;
			TextView itemSummary = null;	
			if (bDoubleRow) {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			} else {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}
			
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
			}
			if(itemSummary != null) {
				applySummaryStyle(itemSummary);
				itemSummary.setText(item.getSummary());
			}
			
			Switch switchOnoff = null;
			if (bDoubleRow) {
				switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			} else {
				switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			}
			
			if (switchOnoff != null) {
				// The listener is attached before setChecked. On a freshly inflated, unchecked
				// switch, setChecked(true) fires SwitchListener, which writes the same true value
				// back through updateOnOffSetting; a false value causes no callback.
				switchOnoff.setOnCheckedChangeListener(new SwitchListener(pos, key));
				// Only the exact string "ITEM_CHECKED" counts as on; any other value leaves the
				// switch off. The value must not be null.
				switchOnoff.setChecked(item.getValue().equals("ITEM_CHECKED"));
			}
			
			// Example: with 5 items, only pos 4 equals totalSize-1, so only that row's divider is
			// hidden.
			if (pos == totalSize-1) {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
			} else {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
			}
			
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
       	}
	}

	/**
	 * Builds either a switch row or a two-entry spinner row, depending on isRotationSwitchMode;
	 * exactly one of the two layouts is appended.
	 */
	private void addRotationItem(View view, int pos, int totalSize, String key) {

		if (VideoFeature.isRotationSwitchMode()) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
			
			MenuItem2 item = (MenuItem2)items.get(pos);
			if (item != null) {
				TextView itemTitle = null;
				TextView itemSummary = null;	
				if (bDoubleRow) {
					itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
					itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
				} else {
					itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
					itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
				}
				
				if(itemTitle != null) {
					applyTitleStyle(itemTitle);
					itemTitle.setText(item.getLabel());
				}
				if(itemSummary != null) {
					// With no summary, the summary view is removed and the switch container gets
					// the one-line top and bottom margins from the dimens, so the row sizes itself
					// for a single line of text.
					if (item.getSummary() == null) {
						itemSummary.setVisibility(View.GONE);
						
						LinearLayout switch_button_layout = (LinearLayout)switchLayout.findViewById(R.id.setting_switch_button_layout);
						LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams)switch_button_layout.getLayoutParams();
						l_params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.settings_list_switch_item_1line_margin_top);
						l_params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.settings_list_switch_item_1line_margin_bottom);
						switch_button_layout.setLayoutParams(l_params);
					}else {
						applySummaryStyle(itemSummary);
						itemSummary.setText(item.getSummary());
					}					
				}
				
				Switch switchOnoff = null;
				if (bDoubleRow) {
					switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
				} else {
					switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
				}
				
				if (switchOnoff != null) {
					switchOnoff.setOnCheckedChangeListener(new SwitchListener(pos, key));
					switchOnoff.setChecked(item.getValue().equals("ITEM_CHECKED"));
				}
				
				if (pos == totalSize-1) {
					setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
				} else {
					setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
				}
				
				((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
			}
			
			// Returns so the spinner variant below is not also built for the same item.
			return;
		}
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View spinLayout = inflater.inflate(R.layout.settings_spiner_row_ics, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if (item != null) {
			// This mode is used directly as the spinner position, so it must be 0 or 1 to match
			// the two entries in values.
			int screen180RotationMode = settingsItem.getScreen180RotationMode();
			// Position 0 is the default rotation label and position 1 the opposite one;
			// setSelection(0) shows the default.
			String[] values = { context.getString(R.string.default_rotation), context.getString(R.string.opposite_rotation) };
			TextView itemTitle = null;
			if (bDoubleRow) {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			} else {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			}
			
			if (itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
			}
			rotationSpinner = (SkySpinner)spinLayout.findViewById(R.id.itemSpinView);
			ArrayAdapter adapter = null;
			adapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, values);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			rotationSpinner.setAdapter(adapter);
			// The selection is applied before the listener is attached, so this call itself does
			// not reach updateSpinSetting.
			rotationSpinner.setSelection(screen180RotationMode);
			rotationSpinner.setOnItemSelectedListener(new SpinnerListener(pos, key));
			
			if (pos == totalSize-1) {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), true);
			} else {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), false);
			}
			
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(spinLayout);
	    }
	}

	/**
	 * Same switch-row pattern as the landscape row, applied to the screenshot setting.
	 */
	private void addScreenshotItem(View view, int pos, int totalSize, String key) {
    	
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if (item != null) {
			TextView itemTitle = null;
			TextView itemSummary = null;	
			if (bDoubleRow) {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			} else {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}
			
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
			}
			if(itemSummary != null) {
				applySummaryStyle(itemSummary);
				itemSummary.setText(item.getSummary());
			}
			
			Switch switchOnoff = null;
			if (bDoubleRow) {
				switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			} else {
				switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			}
			
			if (switchOnoff != null) {
				switchOnoff.setOnCheckedChangeListener(new SwitchListener(pos, key));
				switchOnoff.setChecked(item.getValue().equals("ITEM_CHECKED"));
			}
			
			if (pos == totalSize-1) {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
			} else {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
			}
			
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
       	}
	}

	/**
	 * Builds the sound effect switch row. Its title, summary and switch start enabled only when
	 * VideoUtil reports the earphone sound effect as available.
	 */
	private void addSoundEffectItem(View view, int pos, int totalSize, String key) {
    	
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if (item != null) {
			
			// Availability is read once here, and the same value is applied to every view in the
			// row.
			boolean isAvailableEarphoneSoundEffect = VideoUtil.isAvailableForSoundEffect(context);
			
			TextView itemTitle = null;
			TextView itemSummary = null;	
			if (bDoubleRow) {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			} else {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}
			
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
				itemTitle.setEnabled(isAvailableEarphoneSoundEffect);
				earphoneTitleViews.add(itemTitle);
			}
			if(itemSummary != null) {
				applySummaryStyle(itemSummary);
				itemSummary.setText(item.getSummary());
				itemSummary.setEnabled(isAvailableEarphoneSoundEffect);
				// The summary goes into the title list too, so setEarphoneEffectEnabled changes
				// its enabled state but not its focus.
				earphoneTitleViews.add(itemSummary);
			}
			
			if (bDoubleRow) {
				soundEffectSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			} else {
				soundEffectSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			}
			
			if (soundEffectSwitch != null) {
				soundEffectSwitch.setOnCheckedChangeListener(new SwitchListener(pos, key));
				soundEffectSwitch.setChecked(item.getValue().equals("ITEM_CHECKED"));
			}
			
			// Both enabled and focusable follow availability, matching what
			// setEarphoneEffectEnabled later toggles for views in earphoneViews.
			soundEffectSwitch.setEnabled(isAvailableEarphoneSoundEffect);
			soundEffectSwitch.setFocusable(isAvailableEarphoneSoundEffect);
			earphoneViews.add(soundEffectSwitch);
			
			if (pos == totalSize-1) {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
			} else {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
			}
			
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
       	}
	}	
    
	/**
	 * Same switch-row pattern for the play speed setting; the item value decides the initial
	 * checked state.
	 */
	private void addPlaySpeedItem(View view, int pos, int totalSize, String key) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);		
		if (item != null) {
			TextView itemTitle = null;
			TextView itemSummary = null;
			if(bDoubleRow) {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}else {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
            }
            
            if(itemSummary != null) {
            	applySummaryStyle(itemSummary);
            	itemSummary.setText(item.getSummary());
            }
          
            Switch switchOnoff = null;
            if(bDoubleRow) {
            	switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
            }else {
            	switchOnoff = (Switch)switchLayout.findViewById(R.id.switchOnoff);
            }
            if(switchOnoff != null) {
            	switchOnoff.setOnCheckedChangeListener(new SwitchListener(pos, key));
            	switchOnoff.setChecked(item.getValue().equals("ITEM_CHECKED"));
            }
			
			if(pos == totalSize-1) {
            	setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
            }else {
            	setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
            }
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
	    }
	}
        
    /**
     * Builds the repeat mode spinner. The phone and tablet labels come from different arrays, and
     * the stored mode is used as the index into whichever array is chosen.
     */
    private void addRepeatItem(View view, int pos, int totalSize, String key) {
    	
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View spinLayout = inflater.inflate(R.layout.settings_spiner_row_ics, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if(item != null) {
			int repeatMode = settingsItem.getRepeatMode();
			TextView itemTitle = null;
			if(bDoubleRow) {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			}else {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			}
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
			}			
			
			ArrayAdapter adapter = null;
			// getRepeatMode must be within the chosen array's length, since setSelection uses it
			// directly as a position.
			if (VideoFeature.isPhone()) {
				adapter = ArrayAdapter.createFromResource(context, R.array.repeat_mode, android.R.layout.simple_spinner_item);
			}else {
				adapter = ArrayAdapter.createFromResource(context, R.array.tablet_repeat_mode, android.R.layout.simple_spinner_item);
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			repeatSpinner = (SkySpinner)spinLayout.findViewById(R.id.itemSpinView);
			repeatSpinner.setAdapter(adapter);
			repeatSpinner.setSelection(repeatMode);
			repeatSpinner.setOnItemSelectedListener(new SpinnerListener(pos, key));
			
			if(pos == totalSize-1) {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), true);
			}else {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), false);
			}
			
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(spinLayout);
		}
	}		
    
	/**
	 * Builds the preset spinner row. The title is always registered for earphone enabling, but the
	 * spinner is bound, given a listener and registered only when the sound effect feature is
	 * supported.
	 */
	private void addPresetItem(View view, int pos, int totalSize, String key) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View spinLayout = inflater.inflate(R.layout.settings_spiner_row_ics, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if (item != null) {
			int presetMode = settingsItem.getPresetMode();
			
			boolean isAvailableEarphoneSoundEffect = VideoUtil.isAvailableForSoundEffect(context);
			
			TextView itemTitle = null;
			if(bDoubleRow) {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			}else {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			}
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
				itemTitle.setEnabled(isAvailableEarphoneSoundEffect);
				earphoneTitleViews.add(itemTitle);
			}
			ArrayAdapter adapter = null;
			// The newer preset list is used when isNewPresetMode is on; the stored preset mode
			// indexes into whichever array is chosen.
			if (VideoFeature.isNewPresetMode()) {
				adapter = ArrayAdapter.createFromResource(context, R.array.new_preset_mode, android.R.layout.simple_spinner_item);
			}else {
				adapter = ArrayAdapter.createFromResource(context, R.array.preset_mode, android.R.layout.simple_spinner_item);
			}
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			if(VideoFeature.isSoundEffectSupported()) {
				presetSpinner = (SkySpinner)spinLayout.findViewById(R.id.itemSpinView);
				presetSpinner.setAdapter(adapter);
				presetSpinner.setSelection(presetMode);
				presetSpinner.setOnItemSelectedListener(new SpinnerListener(pos, key));
				
				AppLog.verbose("SettingsView", "setViewPreset: " + key);
				
				//////////////////////////////헤드셋 설정
				presetSpinner.setEnabled(isAvailableEarphoneSoundEffect);
				presetSpinner.setFocusable(isAvailableEarphoneSoundEffect);
				earphoneViews.add(presetSpinner);
			}
			
			if (pos == totalSize-1) {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), true);
			} else {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), false);
			}
			
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(spinLayout);
		}
	}
	
	/**
	 * Builds the loudness switch row. Its enabled state is the inverse of earphone sound-effect
	 * availability: when earphone effects are available, this row is disabled, and the other way
	 * round.
	 */
	private void addLoudnessItem(View view, int pos, int totalSize, String key) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if(item != null) {
			boolean isAvailableEarphoneSoundEffect = VideoUtil.isAvailableForSoundEffect(context);
			
			TextView itemTitle = null;
			TextView itemSummary = null;	
			if(bDoubleRow){
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}else {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}
			
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
				// Example: if isAvailableForSoundEffect returns true, the sound effect and preset
				// rows are enabled, while this title, its summary and the switch are disabled.
				itemTitle.setEnabled(!isAvailableEarphoneSoundEffect);
				// Without speaker effect support the speaker lists are null, so this row is not
				// tracked and keeps the enabled state it had when it was built.
				if (speakerTitleViews != null) {
					speakerTitleViews.add(itemTitle);
				}
			}
			if(itemSummary != null) {
				if (item.getSummary() == null) {
					itemSummary.setVisibility(View.GONE);
					
					LinearLayout switch_button_layout = (LinearLayout)switchLayout.findViewById(R.id.setting_switch_button_layout);
					LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams)switch_button_layout.getLayoutParams();
					l_params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.settings_list_switch_item_1line_margin_top);
					l_params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.settings_list_switch_item_1line_margin_bottom);
					switch_button_layout.setLayoutParams(l_params);
				}else {
					applySummaryStyle(itemSummary);
					itemSummary.setText(item.getSummary());
				}
				
				itemSummary.setEnabled(!isAvailableEarphoneSoundEffect);
				if (speakerTitleViews != null) {
					speakerTitleViews.add(itemSummary);
				}
			}
			
			// The switch is bound and given a listener only when the sound effect feature is
			// supported; otherwise it stays in the layout with its default state.
			if(VideoFeature.isSoundEffectSupported()) {
				if(bDoubleRow) {
					loudnessSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
				}else {
					loudnessSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
				}
				if(loudnessSwitch != null) {
					loudnessSwitch.setOnCheckedChangeListener(new SwitchListener(pos, key));
					loudnessSwitch.setChecked(item.getValue().equals("ITEM_CHECKED"));
					loudnessSwitch.setEnabled(!isAvailableEarphoneSoundEffect);
					loudnessSwitch.setFocusable(!isAvailableEarphoneSoundEffect);
	            	if (speakerViews != null) {
	            		speakerViews.add(loudnessSwitch);
	            	}
				}
			}
			
			if(pos == totalSize-1) {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
            }else {
            	setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
            }
			
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
        }
    }
	
	/**
	 * Turns the earphone-related rows on or off together. Controls also lose or gain focus, and
	 * when disabling, any SkySpinner has its popup closed so an open drop-down list does not stay
	 * on screen.
	 */
	public void setEarphoneEffectEnabled(boolean flag) {
		
		if (earphoneTitleViews != null) {
			Iterator iter = earphoneTitleViews.iterator();
			AppLog.info("SettingsView", "  m_arrayTitleViewRelatedEarPhoneEffect Size ->"+earphoneTitleViews.size());
			while( iter.hasNext()) {
				View v = (View)iter.next();
				v.setEnabled(flag);
			}
		}
		if (earphoneViews != null) {
			Iterator iter2 = earphoneViews.iterator();
			AppLog.info("SettingsView", "  m_arrayViewRelatedEarPhoneEffect Size ->"+earphoneViews.size());
			while(iter2.hasNext()) {
				View v = (View)iter2.next();
				v.setEnabled(flag);
				v.setFocusable(flag);
				if (!flag) {
					if (v instanceof SkySpinner)
						((SkySpinner)v).closePopup();
				}
			}
		}
	}
	/**
	 * Turns the speaker-related rows on or off. It does nothing when the speaker effect is
	 * unsupported, because both lists are null then. Unlike the earphone method, no spinner popup
	 * is closed here.
	 */
	public void setSpeakerEffectEnabled(boolean flag) {
		if (speakerTitleViews != null) {
			Iterator iter = speakerTitleViews.iterator();
			AppLog.info("SettingsView", "  m_arrayTitleViewRelatedSpeakerEffect Size ->"+speakerTitleViews.size());
			while( iter.hasNext()) {
				View v = (View)iter.next();
				v.setEnabled(flag);
			}
		}
		if (speakerViews != null) {
			Iterator iter2 = speakerViews.iterator();
			AppLog.info("SettingsView", "  m_arrayViewRelatedSpeakerEffect Size ->"+speakerViews.size());
			while(iter2.hasNext()) {
				View v = (View)iter2.next();
				v.setEnabled(flag);
				v.setFocusable(flag);
			}
		}
	}
	
	/**
	 * Builds the subtitle language spinner. The item and the spinner are kept in fields so
	 * updateLanguageList can rebuild the spinner's entries after a new subtitle file loads.
	 */
	private void addSubtitlesLanguageItem(View view, int pos, int totalSize, String key) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View spinLayout = inflater.inflate(R.layout.settings_spiner_row_ics, null);
		
		languageItem = (MenuItem2)items.get(pos);
		AppLog.info("SettingsView", "  setViewSubtitlesLanguage 1");
		
		if(languageItem != null) {
			AppLog.info("SettingsView", "  setViewSubtitlesLanguage 2");
			// The stored index selects a position in the adapter from createLanguageAdapter, which
			// lists languages in the same order as getSubtitlesLanguages.
			int index = settingsItem.getSelectedSubtitlesLanguageIndex();
			
			TextView itemTitle = null;
			if(bDoubleRow) {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			}else {
				itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
			}
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(languageItem.getLabel());
				itemTitle.setEnabled(isSubtitlesEnabled());
				subtitleTitleViews.add(itemTitle);
			}
			languageSpinner = (SkySpinner)spinLayout.findViewById(R.id.itemSpinView);
			// The spinner is registered before its enabled state is set, so updateSubtitlesViews
			// controls it later even when the option check below is skipped.
			subtitleViews.add(languageSpinner);
			languageSpinner.setAdapter(createLanguageAdapter());
			languageSpinner.setSelection(index);
			languageSpinner.setOnItemSelectedListener(new SpinnerListener(pos, key));
			
			// Without subtitle option support, the spinner keeps the default enabled state of the
			// inflated view until updateSubtitlesViews runs.
			if(VideoFeature.isSubtitlesOptionSupported()) {
				languageSpinner.setEnabled(isSubtitlesEnabled());
				languageSpinner.setFocusable(isSubtitlesEnabled());
			}
			
			if(pos == totalSize-1) {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), true);
			}else {
				setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), false);
			}
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(spinLayout);
		}
	}
	
	/**
	 * Maps each language code from settingsItem to a localized display string, keeping the order,
	 * so spinner position i matches code i. Returns null when there are no languages, and in that
	 * case languageAdapter keeps whatever adapter it held before.
	 */
	private ArrayAdapter createLanguageAdapter() {
		
		ArrayAdapter adapter = null;
		String[] selected = settingsItem.getSubtitlesLanguages();
		
		if (selected != null) {
			String[] languages = new String[selected.length];
			if (languages != null) {
				for (int i = 0; i < languages.length; i++) {
					languages[i] = settingsItem.getLocalizedString(context, selected[i]);
				}
			}
			languageAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item, languages);
			languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			adapter = languageAdapter;
		}
		return adapter;
	}
	
	
	/**
	 * Builds the subtitle show switch and sets showSubtitles from the item. Rows built before this
	 * one in items have already checked isSubtitlesEnabled with the earlier value of
	 * showSubtitles.
	 */
	private void addSubtitlesShowItem(View view, int pos, int totalSize, String key) {
		
		if(VideoFeature.isSubtitlesOptionSupported()) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
			
			MenuItem2 item = (MenuItem2)items.get(pos);
			if(item != null) {
				TextView itemTitle = null;
				TextView itemSummary = null;
				if(bDoubleRow) {
					itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
					itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
				}else {
					itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
					itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
				}
				
				if(itemTitle != null) {
					applyTitleStyle(itemTitle);
					itemTitle.setText(item.getLabel());
				}
				
				if(itemSummary != null) {
					// A null summary collapses the row to one line, the same way as in the
					// rotation switch.
					if (item.getSummary() == null) {
						itemSummary.setVisibility(View.GONE);
						
						LinearLayout switch_button_layout = (LinearLayout)switchLayout.findViewById(R.id.setting_switch_button_layout);
						LinearLayout.LayoutParams l_params = (LinearLayout.LayoutParams)switch_button_layout.getLayoutParams();
						l_params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.settings_list_switch_item_1line_margin_top);
						l_params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.settings_list_switch_item_1line_margin_bottom);
						switch_button_layout.setLayoutParams(l_params);
					}else {
						applySummaryStyle(itemSummary);
						itemSummary.setText(item.getSummary());
					}
				}
				
				// Set before the switch is checked, so the SwitchListener callback that
				// setChecked(true) may fire sees a value it already agrees with.
				showSubtitles = item.getValue().equals("ITEM_CHECKED");
				if(bDoubleRow) {
					showSubtitlesSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
				}else {
					showSubtitlesSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
				}
				if(showSubtitlesSwitch != null) {
					showSubtitlesSwitch.setOnCheckedChangeListener(new SwitchListener(pos, key));
					showSubtitlesSwitch.setChecked(showSubtitles);
				}
				
				if(pos == totalSize-1) {
					setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
				}else {
					setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
				}
				((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
	        }
        }
    }

	
	
	/**
	 * Builds the subtitle file chooser row. Its title and button are kept in fields, not in the
	 * subtitle lists, because they follow isSubtitleFileEnabled instead of isSubtitlesEnabled.
	 */
	private void addSubtitlesChooserItem(View view, int pos, int totalSize, String key) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View simpleListButtonLayout = inflater.inflate(R.layout.settings_simple_list_button, null);
		
		MenuItem2 item = (MenuItem2)items.get(pos);
		if(item != null) {
			
			TextView itemSummary = null;
			if(bDoubleRow) {
				subtitleFileTitle = (TextView)simpleListButtonLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)simpleListButtonLayout.findViewById(R.id.itemSummary);
			}else {
				subtitleFileTitle = (TextView)simpleListButtonLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)simpleListButtonLayout.findViewById(R.id.itemSummary);
			}
			
			if(subtitleFileTitle != null) {
				applyTitleStyle(subtitleFileTitle);
				subtitleFileTitle.setText(item.getLabel());
				subtitleFileTitle.setEnabled(isSubtitleFileEnabled());
			}
			
			if(itemSummary != null) {
				itemSummary.setVisibility(View.GONE);
			}
			
			subtitleFileButton = (Button)simpleListButtonLayout.findViewById(R.id.itemActionButton);
			if(subtitleFileButton != null) {
				String strName = null;
				// Button label: a null or empty path shows the add-subtitles prompt, a path to an
				// existing file shows its file name, and a path whose file is missing falls back
				// to the prompt.
				String strSubtitlesFile = item.getValue();
				if(strSubtitlesFile == null || strSubtitlesFile != null && strSubtitlesFile.length() == 0) {
					strName = context.getString(R.string.tap_here_to_add_subtitles);
				}else if(strSubtitlesFile != null) {
					File f = new File(strSubtitlesFile);
					if(f.exists()) {
						strName = VideoUtil.getFileName(strSubtitlesFile);
					}else {
						strName = context.getString(R.string.tap_here_to_add_subtitles);
					}
				}
				subtitleFileButton.setText(strName);
				// A click goes to SettingsItem.executeNormalButton2 with this row's position and
				// key.
				subtitleFileButton.setOnClickListener(new ButtonClickListener(pos, key));
				subtitleFileButton.setEnabled(isSubtitleFileEnabled());
				subtitleFileButton.setFocusable(isSubtitleFileEnabled());
			}
			
			if(pos == totalSize-1) {
				setDividerVisible((LinearLayout)simpleListButtonLayout.findViewById(R.id.itemDivider), true);
			}else {
				setDividerVisible((LinearLayout)simpleListButtonLayout.findViewById(R.id.itemDivider), false);
			}
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(simpleListButtonLayout);
		}
	}
	/**
	 * Builds the translation switch row, which is either forced off (disabled and untracked) or
	 * follows the subtitle state like the other subtitle rows.
	 */
	private void addSubtitlesTranslationItem(View view, int pos, int totalSize, String key) {
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View switchLayout = inflater.inflate(R.layout.settings_switchbtn_row, null);
		MenuItem2 item = (MenuItem2)items.get(pos);
		
		// Translation is unavailable when the presentation check is supported and
		// isSubtitlesOption is true, or whenever a presentation is playing. Example: check
		// unsupported and not playing gives available; check supported with isSubtitlesOption
		// false but playing gives unavailable.
		boolean bTrasNotAvailable = VideoFeature.isPresentationCheckSupported();
		if(bTrasNotAvailable) {
			AppLog.error("SettingsView", " getIsDisplayingPresentationPlayer  -->"  + settingsItem.isSubtitlesOption());
			bTrasNotAvailable = settingsItem.isSubtitlesOption();
			
		}
		if(bPlayingPresentaion == true ) {
			bTrasNotAvailable = true;
		}
		if(item != null) {
			TextView itemTitle = null;
			TextView itemSummary = null;	
			if(bDoubleRow){
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}else {
				itemTitle = (TextView)switchLayout.findViewById(R.id.itemTitle);
				itemSummary = (TextView)switchLayout.findViewById(R.id.itemSummary);
			}
			
			if(itemTitle != null) {
				applyTitleStyle(itemTitle);
				itemTitle.setText(item.getLabel());
				// Unavailable views are disabled and left out of the tracking lists, so
				// updateSubtitlesViews will never enable them again while this row exists.
				if(bTrasNotAvailable) {
					itemTitle.setEnabled(false);
				}else {
					itemTitle.setEnabled(isSubtitlesEnabled());
					subtitleTitleViews.add(itemTitle);
				}
			}
			if(itemSummary != null) {
				applySummaryStyle(itemSummary);
				itemSummary.setText(item.getSummary());
				if(bTrasNotAvailable) {
					itemSummary.setEnabled(false);
				}else {
					itemSummary.setEnabled(isSubtitlesEnabled());
					subtitleTitleViews.add(itemSummary);
				}
			}
			
			if(bDoubleRow) {
				translationSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			}else {
				translationSwitch = (Switch)switchLayout.findViewById(R.id.switchOnoff);
			}
			
			if(translationSwitch != null) {
				translationSwitch.setOnCheckedChangeListener(new SwitchListener(pos, key));
				// The switch still reflects and reports the stored value even when unavailable.
				translationSwitch.setChecked(item.getValue().equals("ITEM_CHECKED"));
				
				if(bTrasNotAvailable == false) {
					subtitleViews.add(translationSwitch);
				}
			}
			
			// The enabled state is applied only when translation is supported; otherwise an
			// available switch starts enabled and waits for updateSubtitlesViews.
			if(VideoFeature.isSubtitlesTranslationSupported()) {
				if(translationSwitch != null) {
					if(bTrasNotAvailable) {
						translationSwitch.setEnabled(false);
						translationSwitch.setFocusable(false);
					}else {
						translationSwitch.setEnabled(isSubtitlesEnabled());
						translationSwitch.setFocusable(isSubtitlesEnabled());
					}
				}
			}
			
			if(pos == totalSize-1) {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), true);
			}else {
				setDividerVisible((LinearLayout)switchLayout.findViewById(R.id.itemDivider), false);
			}
			((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(switchLayout);
		}
	}
	
	/**
	 * Builds the subtitle font size spinner. Its adapter draws each entry at the size it stands
	 * for, and the stored size index selects the position.
	 */
	private void addSubtitlesFontSizeItem(View view, int pos, int totalSize, String key) {
		
		if(VideoFeature.isSubtitlesOptionSupported()) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View spinLayout = inflater.inflate(R.layout.settings_spiner_row_ics, null);
			
			MenuItem2 item = (MenuItem2)items.get(pos);
			if(item != null) {
				int index = settingsItem.getSubtitlesFontSize();
				TextView itemTitle = null;
				if(bDoubleRow) {
					itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
				}else {
					itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
				}
				if(itemTitle != null) {
					applyTitleStyle(itemTitle);
					itemTitle.setText(item.getLabel());
					itemTitle.setEnabled(isSubtitlesEnabled());
					subtitleTitleViews.add(itemTitle);
				}
				SettingsSpinnerAdapter adapter = new SettingsSpinnerAdapter(context, R.array.array_subtitles_font_size);
				
				fontSizeSpinner = (SkySpinner)spinLayout.findViewById(R.id.itemSpinView);
				subtitleViews.add(fontSizeSpinner);
				fontSizeSpinner.setAdapter(adapter);
				fontSizeSpinner.setSelection(index);
				fontSizeSpinner.setOnItemSelectedListener(new SpinnerListener(pos, key));
				fontSizeSpinner.setEnabled(isSubtitlesEnabled());
				fontSizeSpinner.setFocusable(isSubtitlesEnabled());
				
				if(pos == totalSize-1) {
					setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), true);
				}else {
					setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), false);
				}
				((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(spinLayout);
			}
		}
	}

    /**
     * Spinner adapter over a string-array resource. The resource id is kept so each row can be
     * styled for its array: font type arrays show each entry in its own typeface, and the font
     * size array shows each entry at its own size.
     */
    class SettingsSpinnerAdapter extends ArrayAdapter {
        
    	private LayoutInflater inflater;
        private int fontResId;
        
        public SettingsSpinnerAdapter(Context context, int id)
        {
            super(context, 
                    android.R.layout.simple_spinner_item,
                    context.getResources().getTextArray(id));   
            inflater = LayoutInflater.from(context);
            fontResId = id;
        }
        
        /**
         * The closed spinner and its drop-down share one rendering path and differ only in the
         * layout inflated for a new view.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent, false);
        }
        
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getItemView(position, convertView, parent, true);    
        }
        
        private View getItemView(int position, View convertView, ViewGroup parent, boolean bFromDropDownView)
        {
            AppLog.debug("SettingsView", "getView position --> " + position + ", bFromDropDownView --> " + bFromDropDownView);
            TextView tv;
            // Recycled views are reused as they are; a new one is inflated from the platform
            // spinner layout matching the mode.
            if (convertView == null) {
            	AppLog.debug("SettingsView", "getView convertView is null ");
            	if (bFromDropDownView) {
            		tv = (TextView) inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            	}else {
            		tv = (TextView) inflater.inflate(android.R.layout.simple_spinner_item, parent, false);
            	}            	
            } else {
            	AppLog.debug("SettingsView", "getView convertView is not null ");
                tv = (TextView) convertView;
            }

            tv.setText((CharSequence) getItem(position));
            
            // Typefaces are looked up by position, so entry order in these arrays must match what
            // getSubtitlesFontTypeface expects. The Japanese array is styled only when Japanese
            // fonts are supported. A null typeface resets the view to the default font, so a
            // recycled view does not keep an earlier entry's font.
            if (fontResId == R.array.subtitles_font_type_array 
            		|| fontResId == R.array.new_subtitles_font_type_array
            		|| (VideoFeature.isJapaneseFontSupported() && fontResId == R.array.subtitles_japanese_font_type_array) ) {
            	Typeface typeface = VideoUtil.getSubtitlesFontTypeface(getContext(), position);
            	if (typeface != null) {
            		tv.setTypeface(typeface);
            	}else {
            		tv.setTypeface(null);
            	}            		
            }
            
            // Every row starts at the default button text size; only the font size array overrides
            // it.
            float textSize = context.getResources().getDimension(R.dimen.settings_item_button_text_size);
            if (fontResId == R.array.array_subtitles_font_size) {
            	int dimenId = R.dimen.subtitles_font_size_normal;
            	// Positions map to sizes: 0 small, 2 large, 3 huge, and 1 or any other position
            	// normal. Example: position 2 is drawn at subtitles_font_size_large.
            	switch (position) {
            	case 0:
            		dimenId = R.dimen.subtitles_font_size_small;
            		break;
            	case 2:
            		dimenId = R.dimen.subtitles_font_size_large;
            		break;
            	case 3:
            		dimenId = R.dimen.subtitles_font_size_huge;
            		break;
            	default:
            		break;
            	}
            	textSize = context.getResources().getDimension(dimenId);
            }
            // getDimension already returns pixels, so the size is applied in px units to avoid
            // scaling it a second time.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            
            return tv;
        }
    }


    /**
     * Builds the subtitle font type spinner. The array is picked in priority order: Japanese list
     * if supported, else the newer list, else the original, and the stored index must fit the
     * chosen list.
     */
    private void addSubtitlesFontTypeItem(View view, int pos, int totalSize, String key) {
		
		if(VideoFeature.isSubtitlesOptionSupported()) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View spinLayout = inflater.inflate(R.layout.settings_spiner_row_ics, null);
			
			MenuItem2 item = (MenuItem2)items.get(pos);
			if(item != null) {
				int index = settingsItem.getSubtitlesFontTypeIndex();
				TextView itemTitle = null;
				if(bDoubleRow) {
					itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
				}else {
					itemTitle = (TextView)spinLayout.findViewById(R.id.itemTitle);
				}
				if(itemTitle != null) {
					applyTitleStyle(itemTitle);
					itemTitle.setText(item.getLabel());
					itemTitle.setEnabled(isSubtitlesEnabled());
					subtitleTitleViews.add(itemTitle);
				}
				SettingsSpinnerAdapter adapter = null;
				if(VideoFeature.isJapaneseFontSupported()) {
					adapter = new SettingsSpinnerAdapter(context, R.array.subtitles_japanese_font_type_array);
				}else {
					if (VideoFeature.isNewSubtitlesFontType()) {
						adapter = new SettingsSpinnerAdapter(context, R.array.new_subtitles_font_type_array);
					}else {
						adapter = new SettingsSpinnerAdapter(context, R.array.subtitles_font_type_array);
					}
				}
				fontTypeSpinner = (SkySpinner)spinLayout.findViewById(R.id.itemSpinView);
				subtitleViews.add(fontTypeSpinner);
				fontTypeSpinner.setAdapter(adapter);
				fontTypeSpinner.setSelection(index);
				
				fontTypeSpinner.setOnItemSelectedListener(new SpinnerListener(pos, key));
				fontTypeSpinner.setEnabled(isSubtitlesEnabled());
				fontTypeSpinner.setFocusable(isSubtitlesEnabled());
				
				if(pos == totalSize-1) {
					setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), true);
				}else {
					setDividerVisible((LinearLayout)spinLayout.findViewById(R.id.itemDivider), false);
				}
	            ((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(spinLayout);
	        }
        }
    }
    

    /**
     * Builds the sync offset row, only when the subtitle sync feature is supported. The button
     * shows the current offset in milliseconds as text from VideoUtil.
     */
    private void addSubtitlesSyncItem(View view, int pos, int totalSize, String key) {
		
		if(VideoFeature.isSubtitlesSyncSupported()) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View simpleListButtonLayout = inflater.inflate(R.layout.settings_simple_list_button, null);
			
			MenuItem2 item = (MenuItem2)items.get(pos);
			if(item != null) {
				int iOffsetMs = settingsItem.getSubtitlesSyncOffsetMs();
				TextView itemTitle = null;
				TextView itemSummary = null;
				if(bDoubleRow) {
					itemTitle = (TextView)simpleListButtonLayout.findViewById(R.id.itemTitle);
					itemSummary = (TextView)simpleListButtonLayout.findViewById(R.id.itemSummary);
				}else {
					itemTitle = (TextView)simpleListButtonLayout.findViewById(R.id.itemTitle);
					itemSummary = (TextView)simpleListButtonLayout.findViewById(R.id.itemSummary);
				}
				
				if(itemTitle != null) {
					applyTitleStyle(itemTitle);
					itemTitle.setText(item.getLabel());
					itemTitle.setEnabled(isSubtitlesEnabled());
					subtitleTitleViews.add(itemTitle);
					
				}
				if(itemSummary != null) {
					itemSummary.setVisibility(View.GONE);
				}
				syncOffsetButton = (Button)simpleListButtonLayout.findViewById(R.id.itemActionButton);
				subtitleViews.add(syncOffsetButton);
				if(syncOffsetButton != null) {
					syncOffsetButton.setText(VideoUtil.getSubtitlesSyncOffsetText(context, iOffsetMs));
					// A click goes to SettingsItem.executeNormalButton2, which handles the offset
					// change for this position and key.
					syncOffsetButton.setOnClickListener(new ButtonClickListener(pos, key));
					syncOffsetButton.setEnabled(isSubtitlesEnabled());
					syncOffsetButton.setFocusable(isSubtitlesEnabled());
				}
				
				if(pos == totalSize-1) {
					setDividerVisible((LinearLayout)simpleListButtonLayout.findViewById(R.id.itemDivider), true);
				}else {
					setDividerVisible((LinearLayout)simpleListButtonLayout.findViewById(R.id.itemDivider), false);
				}
				((LinearLayout)view.findViewById(R.id.settingsview_layout)).addView(simpleListButtonLayout);
			}
        }
    }

	/**
	 * Recomputes the enabled state of every tracked subtitle view from the current flags. It runs
	 * after the show switch changes, after a new file is chosen, and after a load finishes. The
	 * file chooser title and button follow isSubtitleFileEnabled, and only when the parser feature
	 * is on.
	 */
	private void updateSubtitlesViews() {
		
		if(subtitleTitleViews != null) {
			Iterator iter = subtitleTitleViews.iterator();
			AppLog.info("SettingsView", "  m_arrayTitleViewRelatedSubtitles Size ->"+subtitleTitleViews.size());
			while(iter.hasNext()) {
				View v = (View)iter.next();
				v.setEnabled(isSubtitlesEnabled());
			}
		}
		
		if(subtitleViews != null) {
			Iterator iter2 = subtitleViews.iterator();
			AppLog.info("SettingsView", "  m_arrayViewRelatedSubtitles Size ->"+subtitleViews.size());
			while(iter2.hasNext()) {
				View v = (View)iter2.next();
				v.setEnabled(isSubtitlesEnabled());
				v.setFocusable(isSubtitlesEnabled());
			}
		}
		
		if(VideoFeature.isSubtitlesParserSupported()) {
			if(subtitleFileTitle != null) {
				subtitleFileTitle.setEnabled(isSubtitleFileEnabled());
			}
			if(subtitleFileButton != null) {
				subtitleFileButton.setEnabled(isSubtitleFileEnabled());
				subtitleFileButton.setFocusable(isSubtitleFileEnabled());
			}
		}
		
	}
	
	public void dismissSpinView2() {
		
		AppLog.debug("SettingsView", "dismissSpinView()");
	}

	/**
	 * With the parser feature, subtitles count as enabled only when all five conditions hold: a
	 * parser manager exists, it has subtitles, no file change is in progress, the show switch is
	 * on, and a subtitle file is set. Example: a loaded file with the show switch off gives false.
	 * Without the parser feature, the result is just showSubtitles.
	 */
	boolean isSubtitlesEnabled() {
		boolean isEnabled = false;
		
		if(VideoFeature.isSubtitlesParserSupported()){
			if(subtitlesPlayer!=null) {
				if(subtitlesPlayer.hasSubtitles()) {
					if(!subtitlesChanging) {
						if(showSubtitles) {
							if(settingsItem.getSubtitlesFile() != null) {
								isEnabled = true;
							}
						}
					}
				}
			}
		}
		else {
			isEnabled = showSubtitles;
		}
		
		return isEnabled;
	}	
	
	/**
	 * False when the parser feature is off. Otherwise the result equals showSubtitles, except that
	 * a non-null subtitle list with zero entries forces false; a null list leaves the result at
	 * showSubtitles.
	 */
	boolean isSubtitleFileEnabled() {
		boolean isEnabled = false;
		if(VideoFeature.isSubtitlesParserSupported()) {
			boolean show = showSubtitles;
			if(show) {
				SubtitleFileList info = settingsItem.getSubtitlesInfo();
				// an empty subtitles list disables the file chooser
				if(info != null && info.getCount() == 0) {
					return isEnabled;
				}
			}
			isEnabled = show;
		}
		return isEnabled;
	}
	
	/**
	 * Resets the file button to the add-subtitles prompt when the stored subtitle path no longer
	 * points to an existing file. The stored path itself is left unchanged.
	 */
	public void checkSubtitlesFile() {
		String strSubtitlesFile = settingsItem.getSubtitlesFile();
		if(strSubtitlesFile != null) {
			File f = new File(strSubtitlesFile);
			if(!f.exists() && subtitleFileButton != null) {
				AppLog.debug("SettingsView", "strSubtitlesFile is not exist --> " + strSubtitlesFile);
				subtitleFileButton.setText(context.getString(R.string.tap_here_to_add_subtitles));
			}else {
				AppLog.debug("SettingsView", "strSubtitlesFile is exist --> " + strSubtitlesFile);
			}
		}
	}
	
	/**
	 * Shows either a platform ProgressDialog or the manager's loading dialog, depending on the
	 * feature flag. The progress dialog is indeterminate and cannot be cancelled by touch or back,
	 * and it is created only when none is showing.
	 */
	public void showLoadingDialog() {
		
		String strTitle = context.getString(R.string.subtitles);
		String strMessage = context.getString(R.string.subtitles_file_loading);
		
		if(VideoFeature.isProgressLoadingDialog()) {
			if(loadingDialog == null) {
				loadingDialog = new ProgressDialog(context);
				loadingDialog.setMessage(strMessage);
				loadingDialog.setIndeterminate(true);
				loadingDialog.setCanceledOnTouchOutside(false);
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
		}else {
			if(dialogManager != null) {
				AppLog.debug("SettingsView", "Show Loading Dialog");
				dialogManager.showLoadingDialog(strTitle, strMessage, null);
			}
		}		
		// Removing the pending message first leaves at most one MSG_TIMEOUT queued, due 20 seconds
		// after the most recent call.
		timeoutHandler.removeMessages(MSG_TIMEOUT);
		timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, TIMEOUT_INTERVAL);
	}
	
	/**
	 * Closes whichever loading dialog style showLoadingDialog used, and clears the field so the
	 * next show creates a new progress dialog.
	 */
	public void dismissLoadingDialog() {
		if(VideoFeature.isProgressLoadingDialog()) {
			if(loadingDialog != null) {
				AppLog.info("SettingsView", "Loading Progress Dialog Dismiss...");
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}else {
			if(dialogManager != null) {
				AppLog.debug("SettingsView", "Dismiss LoadingDialog");
				dialogManager.dismissLoadingDialog2();
			}
		}
	}
	
	/**
	 * Order matters here. The path is stored in settingsItem first, because the parser thread
	 * reads it back from there when it starts. subtitlesChanging is set before
	 * updateSubtitlesViews so the subtitle rows are disabled during the load. With a null path
	 * there is no dialog or view refresh, but the thread still starts and null is saved to
	 * preferences.
	 */
	void changeSubtitlesFile(String strNewSubtielsFile) {
		
		AppLog.info("SettingsView", "changeSubtitlesFormFileChooser()  strNewSubtielsFile: " + strNewSubtielsFile);
		
		settingsItem.setSubtitlesFile(strNewSubtielsFile);
		
		subtitlesChanging = true;
		if(strNewSubtielsFile != null) {
			showLoadingDialog();
			updateSubtitlesViews();
		}
		parserThread = new SubtitlesParserThread();
		parserThread.start();
		
		// The chosen path is saved under a fixed key in private mode (0); commit writes it
		// synchronously before returning.
		SharedPreferences pref = context.getSharedPreferences("VideoSharedPreferences", 0);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("selected_subtitles_file_at_setting", strNewSubtielsFile);
		editor.commit();
	}
	
	/**
	 * Captures the row position and key when the row is built and passes them, with the full items
	 * list, to executeNormalButton2 on click.
	 */
	protected class ButtonClickListener implements View.OnClickListener {
		
		private int itemPos = 0;
		private String itemId = null;
		
		public ButtonClickListener(int pos, String id) {
			AppLog.debug("SettingsView", "SimpleListButtonClickListener()  itemPos: " + pos + ", strItemId: " + id);
			itemPos = pos;
			itemId = id;
		}
		@Override
		public void onClick(View v) {
			AppLog.debug("SettingsView", "SimpleListButtonClickListener() onClick");
			settingsItem.executeNormalButton2(context, items, itemPos, itemId);
		}
	}
	
	/**
	 * itemPos is the row's index in items, while onItemSelected's pos is the chosen entry in the
	 * spinner; both go to updateSpinSetting.
	 */
	protected class SpinnerListener implements AdapterView.OnItemSelectedListener {
		private int itemPos = 0;
		private String itemId = null;
		public SpinnerListener(int pos, String id) {
			AppLog.debug("SettingsView", "SpinListener()  itemPos: " + pos + ", strItemId: " + id);
			itemPos = pos;
			itemId = id;
		}
	    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
	    	AppLog.warn("SettingsView", " onItemSelected position --> " + pos);
	    	settingsItem.updateSpinSetting(context, items, itemPos, itemId, pos);
	    }
	    public void onNothingSelected(AdapterView parent) {
	    }
	}
	
	/**
	 * Forwards every checked change to updateOnOffSetting. For the subtitle show row, it also
	 * updates showSubtitles before refreshing so isSubtitlesEnabled sees the new state.
	 */
	protected class SwitchListener implements CompoundButton.OnCheckedChangeListener {
		private int itemPos = 0;
		private String itemId = null;
		public SwitchListener(int pos, String id) {
			AppLog.debug("SettingsView", "OnSwitchListener()  itemPos: " + pos + ", strItemId: " + id);
			itemPos = pos;
			itemId = id;
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			AppLog.verbose("SettingsView", "onCheckedChanged()  isChecked: " + isChecked);
			
			settingsItem.updateOnOffSetting(context, items, itemPos, itemId, isChecked);
			
			if(VideoFeature.isSubtitlesOptionSupported()) {
				if(itemId.equals("settings_item_subtitles_show_onoff")) {
					showSubtitles = isChecked;
					
					updateSubtitlesViews();// UI update
				}
			}
		}
	}
	
	/**
	 * Runs the subtitle file load off the calling thread. The path is read from settingsItem when
	 * run starts, and nothing is done if there is no parser manager.
	 */
	private class SubtitlesParserThread extends Thread {
		
		public SubtitlesParserThread() {
			super("SubtitlesParserThreadInSetting");
		}
		@Override
		public void run() {
			if(settingsItem != null && subtitlesPlayer != null) {
				subtitlesPlayer.loadFileWithHandler(settingsItem.getSubtitlesFile(), timeoutHandler);
			}
		}
	}
	
	/**
	 * Picks the subtitle language to use after a new file loads and activates it in the parser
	 * manager. All languages are deactivated first. If the current language is found in the new
	 * list, that language is activated (or all, for the "all" marker). If it is not found, two or
	 * more entries select "SUBTITLES_LANG_ALL" and one entry selects that entry; both cases
	 * activate all languages. Returns null and changes nothing when there is no parser manager.
	 */
	private String applySubtitlesLanguage(String[] newLanguages) {
		
		String curr = null;
		String changed = null;
		
		if(subtitlesPlayer != null) {
			curr = settingsItem.getCurrentSubtitlesLanguage();
			
			changed = VideoUtil.findSubtitlesLang(curr, newLanguages);
			
			AppLog.debug("SettingsView", String.format(" Curr Subtitles Language --> [%s] ", curr));
			
			subtitlesPlayer.deactivateLanguage("", true);
			
			if(changed == null) {
				if(newLanguages.length >= 2) {
					changed = "SUBTITLES_LANG_ALL";
				}else {
					changed = newLanguages[0];
				}
				AppLog.debug("SettingsView", String.format("Can not find strCurrSubtitlesLang[%s] in the new subtitles file", changed));
				AppLog.debug("SettingsView", String.format("strCurrSubtitlesLang[%s]", changed));
				subtitlesPlayer.activateLanguage("", true);
			}else {
				AppLog.debug("SettingsView", String.format("Found Specific Subtitles Language :[%s] ", changed));
				if(changed.equalsIgnoreCase("SUBTITLES_LANG_ALL")) {
					subtitlesPlayer.activateLanguage("", true);
				}else {
					subtitlesPlayer.activateLanguage(changed, false);
				}
			}
			// The chosen language is stored so the next load can match against it.
			settingsItem.setCurrentSubtitlesLanguage(changed);
		}
		return changed;
	}
	/**
	 * Replaces the language spinner's entries with the new file's languages and selects the
	 * current one. applySubtitlesLanguage must run first because it reads the previous current
	 * language before the new list is stored.
	 */
	private void updateLanguageList(String[] languages) {
		
		String curr = applySubtitlesLanguage(languages);
		settingsItem.setSubtitlesLanguages(context, languages);
		languageSpinner.setAdapter(createLanguageAdapter());
		languageAdapter.notifyDataSetChanged();
		
		// Case-insensitive linear search for the position of the chosen language. Example:
		// languages {"A","B","C"} with current "b" gives position 1.
		int location = 0;
		for(String s : languages) {
			if(s.equalsIgnoreCase(curr)) {
				break;
			}
			location++;
		}
		languageSpinner.setSelection(location);
	}
	
	/**
	 * Handles the end of a subtitle load. The sync offset is reset to 0 on the button and in
	 * settings whatever the result. A file with subtitles updates the file button and rebuilds the
	 * language spinner; a file without subtitles resets the parser, shows a toast, restores the
	 * prompt and clears the saved path.
	 */
	final void onSubtitlesLoaded() {
		
		String[] languages = null;
		
		if(subtitlesPlayer != null) {
			
			if(syncOffsetButton != null) {
				syncOffsetButton.setText(VideoUtil.getSubtitlesSyncOffsetText(context, 0));
			}
			settingsItem.setSubtitlesSyncOffsetMs(0);
			
			if(subtitlesPlayer.hasSubtitles()) {

				if(subtitleFileButton != null) {
					subtitleFileButton.setText(VideoUtil.getFileName(settingsItem.getSubtitlesFile()));
				}
				
				// VideoUtil builds the display array from the parser's languages; a null result
				// leaves the spinner as it was.
				languages = VideoUtil.buildSubtitlesLanguageArray(subtitlesPlayer.getLanguages());
				
				if(languages != null) {
					updateLanguageList(languages);
				}
			}else {
				subtitlesPlayer.reset();
				
				Toast.makeText(context, context.getString(R.string.invalid_subtitle_file), Toast.LENGTH_SHORT).show();
				AppLog.warn("SettingsView", "invalid_subtitle_file");
				
				if(subtitleFileButton != null) {
					subtitleFileButton.setText(context.getString(R.string.tap_here_to_add_subtitles));
				}
				SharedPreferences pref = context.getSharedPreferences("VideoSharedPreferences", 0);
				SharedPreferences.Editor editor = pref.edit();
				// Storing null under this key clears the saved path, so the rejected file is not
				// remembered.
				editor.putString("selected_subtitles_file_at_setting", null);
				editor.commit();
			}
			// The refresh runs after both outcomes so the rows reflect the new hasSubtitles state.
			updateSubtitlesViews();// UI update
		}
	}

}
