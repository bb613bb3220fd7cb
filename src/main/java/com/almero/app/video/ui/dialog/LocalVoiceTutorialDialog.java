/*
 * Shows a dialog built from VideoFeature's local voice layout, sizing its window and swapping a
 * portrait or landscape scroll panel by orientation, and queuing a delayed message to its handler
 * on create and on start. Losing window focus, or a short power-key release outside hold,
 * dismisses it. Key events are first filtered through the player's hold state, and media keys are
 * handed to the player controller.
 */
package com.almero.app.video.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;

public class LocalVoiceTutorialDialog extends MenuDialog{
	
	private Context context;
	private WeightedLinearLayout tutorialLayout;
	private ScrollView portraitScrollView;
	private ScrollView landscapeScrollView;
	
	private PlayerControl playerController = null;
	
	/**
	 * Taken from the player controller in onCreate; stays null when no controller was set by then,
	 * which turns off hold filtering and power-key handling.
	 */
	AudioRouteHelper holdTracker = null;
	boolean holdPressed = false;
	/**
	 * Repeat count of the last power-key down event, used on key up to tell a short press (0) from
	 * a held one.
	 */
	private int powerKeyRepeatCount = 0;
	
	/**
	 * Message code queued by scheduleAutoDismiss and removed by cancelAutoDismiss.
	 */
	private final int hideMessageWhat = 1;	
	
	private Handler handler;
	private View.OnTouchListener touchListener;

	/**
	 * Must be called before the dialog is created, since onCreate reads the controller to obtain
	 * the hold tracker.
	 */
	public void setPlayerController(PlayerControl vpController){
		this.playerController = vpController;
	}

	public LocalVoiceTutorialDialog(Context context) {
		super(context);
		handler = new LocalVoiceTutorialHandler(this);
		touchListener = new ContentPanelTouchListener(this);
		init2(context);
	}
	
	private void init2(Context context){
		AppLog.debug("LocalVoiceTutorialDialog","init()");
		this.context = context;		
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		AppLog.warn("LocalVoiceTutorialDialog","onCreate()");
		super.onCreate(savedInstanceState);

		if (playerController != null) {
			this.holdTracker = this.playerController.getTimeHelper();
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// A dim amount of zero leaves the screen behind the dialog undimmed.
		lp.dimAmount=0.0f;
		getWindow().setAttributes(lp);
		
        setContentView(VideoFeature.getLocalVoiceLayout());		
		bindViews();
		scheduleAutoDismiss();
	}
	
	/**
	 * Re-applies window width and panel visibility for the current orientation; bindViews calls it
	 * once after the views are found.
	 */
	public void updateLayoutForOrientation() {
		AppLog.warn("LocalVoiceTutorialDialog","onConfigurationChanged()");
		setWindowWidth2();
		setContentPanelVisibility2();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		AppLog.warn("LocalVoiceTutorialDialog","onWindowFocusChanged()  hasFocus: "+hasFocus);
		// Any focus loss dismisses the tutorial before the superclass handles the change.
		if (!hasFocus){
			closeTutorial();
		}
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		AppLog.warn("LocalVoiceTutorialDialog","onStart()");
		scheduleAutoDismiss();
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		AppLog.warn("LocalVoiceTutorialDialog","onStop()");
		super.onStop();
	}

	@Override
	public boolean onSearchRequested() {
		AppLog.info("LocalVoiceTutorialDialog","onSearchRequested");
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();

		AppLog.info("LocalVoiceTutorialDialog","dispatchKeyEvent()  keyCode: "+keyCode+", keyAction: "+keyAction);
		
		// While on hold, keys the hold state does not let through are consumed
		if (this.holdTracker != null) {
			// In hold state, keys the tracker does not allow are consumed here and reach neither
			// the switch nor the superclass.
			if (this.holdTracker.isHoldState()) {
				if(!this.holdTracker.isAllowedInHold(keyCode)){
					return true;
				}
			}
		}

		switch (keyCode) {
			case KeyEvent.KEYCODE_POWER: {
				if (keyAction == KeyEvent.ACTION_UP) {
					boolean holdState = false;
					AppLog.verbose("LocalVoiceTutorialDialog","m_powerKeyRepeatCount: "+this.powerKeyRepeatCount);
					// Only a release whose press never repeated counts: a held key leaves a repeat
					// count above zero, say 3, so the up event skips this block and just resets
					// the count.
					if ((this.holdTracker != null) && (this.powerKeyRepeatCount == 0)) {
						holdState = this.holdTracker.isHoldState();
						AppLog.verbose("LocalVoiceTutorialDialog","holdState: "+holdState);

						if (!holdState) {
							closeTutorial();
						}
						// Runs in or out of hold, after the close check.
						this.playerController.setTouchLock(0);
					}
					this.powerKeyRepeatCount = 0;
					break;
				}
				// Each down event overwrites the count, so key up sees the last repeat number.
				if (keyAction == KeyEvent.ACTION_DOWN)
					this.powerKeyRepeatCount = event.getRepeatCount();
				break;
			}
			case KeyEvent.KEYCODE_SEARCH:
				return true;
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			case 255:
				{
					// Both down and up events are handed over and consumed; the controller must be
					// non-null here.
					playerController.processMediaControlKey(event);
					return true;
				}
			default:
				return super.dispatchKeyEvent(event);
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void bindViews(){
		tutorialLayout = (WeightedLinearLayout)findViewById(R.id.tutorialMainLayout);
		tutorialLayout.setOnTouchListener(touchListener);
		portraitScrollView = (ScrollView)findViewById(R.id.contentPanelPortraitScrollView);
		portraitScrollView.setOnTouchListener(touchListener);
		landscapeScrollView = (ScrollView)findViewById(R.id.contentPanelLandscapeScrollView);
		landscapeScrollView.setOnTouchListener(touchListener);
		updateLayoutForOrientation();
	}
	
	/**
	 * Width comes from a landscape or portrait dimension resource chosen by the current
	 * configuration.
	 */
	private void setWindowWidth2(){
		AppLog.debug("LocalVoiceTutorialDialog","setWindowWidth()");
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			params.width = context.getResources().getDimensionPixelSize(R.dimen.localvoice_tutorial_dialog_landscape_width);
		} else {
			params.width = context.getResources().getDimensionPixelSize(R.dimen.localvoice_tutorial_dialog_portait_width);
		}
		getWindow().setAttributes(params);
	}
	
	/**
	 * Exactly one of the two scroll panels is made visible; the null checks let this run before
	 * the views are bound.
	 */
	private void setContentPanelVisibility2(){
		AppLog.debug("LocalVoiceTutorialDialog","setContentPanelVisibility()");
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if (portraitScrollView != null){
				portraitScrollView.setVisibility(View.GONE);
			}
			if (landscapeScrollView != null){
				landscapeScrollView.setVisibility(View.VISIBLE);
			}
		} else {
			if (portraitScrollView != null){
				portraitScrollView.setVisibility(View.VISIBLE);
			}
			if (landscapeScrollView != null){
				landscapeScrollView.setVisibility(View.GONE);
			}
		}
	}
	
	final void closeTutorial(){
		dismiss();
	}
	
	final void scheduleAutoDismiss(){
		 // Queues a message with code 1 after 5000 ms; what happens on delivery is up to the
		 // handler built in the constructor. Since onCreate and onStart both call this, two such
		 // messages can be pending on first show.
		 handler.sendMessageDelayed(handler.obtainMessage(hideMessageWhat), 5000L);
	}
	
	final void cancelAutoDismiss(){
		// Removes every pending message with that code, duplicates included.
		handler.removeMessages(hideMessageWhat);
	}	
}
