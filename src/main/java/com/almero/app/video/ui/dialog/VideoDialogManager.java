/*
 * Creates, shows and tears down the video player's dialogs (question, information and one-button
 * messages, volume, subtitles, share, properties, settings, playlist, moving thumbnail, sort
 * pickers, loading, data network, new folder and tutorials) and reports user actions through the
 * listener interfaces declared here. Each dialog kind lives in its own field, and most show
 * methods first dismiss the previous instance of that kind, so a field holds at most one dialog.
 * Most dismissals come in pairs: the short form calls the long form with true, which dismisses the
 * dialog and nulls the field, while false dismisses it but keeps the reference. When the manager
 * is built with an AOT service in use, the popup, AOT dictionary and settings windows take their
 * window type from that service. dismissAllDialogs closes every kind in one pass, some of them
 * only when a feature flag is on.
 */
package com.almero.app.video.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.menu.PropertiesDialog;
import com.almero.app.video.ui.menu.SettingsDialog;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.menu.ShareDialogList;
import com.almero.app.video.ui.menu.ShareItem;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.manager.PlayListDialog;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.ui.player.subtitle.SubtitleFileChooserList;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.dialog.sortpicker.SortDialog;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;
import com.almero.widget.SkyEditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoDialogManager {
    
    private static final String TAG = "VideoDialogManager";

    /**
     * Context handed to the player-bound dialogs. It is cast to PlayerControl when the volume,
     * settings and moving-thumbnail dialogs get their player, so it must be a PlayerControl
     * whenever those methods run.
     */
    private Context appContext;
    AlertDialog aotDicDeletedDialog = null;
    SubtitleFileChooserList subtitleFileChooserDialog = null;
    private AOTVideoService aotService = null;
    private boolean useAotService;
    /**
     * Window type read from the AOT service. It is applied to popup, AOT dictionary and settings
     * windows only when useAotService is true, and it stays 0 if the service throws
     * NoSuchMethodError for getDialogWindowType.
     */
    private int aotWindowType;
    AlertDialog popupMsgDialog = null;
    private PlayerControl playerActivity = null;
    AlertDialog useDataNetworkDialog = null;
    AlertDialog addFolderDialog = null;
    private VolumeDialog volumeDialog = null;
    SettingsDialog settingsDialog = null;
    /**
     * Reset to false each time the AOT dictionary dialog is about to be shown.
     */
    boolean isAotDeletedDialogDisplayed = false;
    SettingsItem settingsItem = null;
    AlertDialog shareDialog = null;
    /**
     * Reset to false before the share and playlist dialogs are built. ShareListener and
     * PlaylistListener both report a flag of this name when their dialog closes.
     */
    boolean isListDialogDisplayed = false;
    PlayListDialog playlistDialog = null;
    MovingThumbnailDialog movingThumbnailDialog = null;
    AlertDialog sortPickerDialog = null;
    PropertiesDialog propertiesDialog = null;
    AlertDialog sortDialog = null;
    AlertDialog audioSettingsDialog = null;
    AlertDialog vMotionTutorialDialog = null;
    /**
     * Frame animation taken from the vMotion tutorial image background. It is started when the
     * dialog is built and stopped again in the vMotion dismiss path.
     */
    private AnimationDrawable tutorialAnimation;
    AlertDialog radioButtonDialog = null;
    private LocalVoiceTutorialDialog localVoiceTutorialDialog = null;
    private int currentDialogType = 0;
    /**
     * Current choice shared by the radio-button dialog and the sort dialog. Each of their show
     * methods seeds it with the index that is preselected in its list.
     */
    int sortIndex = 0;
    
    int dismissFlag = 0;

    /**
     * Latest subtitle items taken from a SubtitleFileList. The field is refreshed when the chooser
     * is shown or updated, and a non-null empty list causes the subtitle dialogs to close.
     */
    List subtitleFiles = null;
    ImageView thumbnailView = null;
    Drawable thumbnail = null;
    AlertDialog loadingDialog = null;
    ImageView loadingImage = null;
    
    Handler eventHandler = new ProgressHandler(this);
    
    /**
     * Context used to build every AlertDialog and to inflate layouts; both constructors set it.
     */
    Context context;
    /**
     * Snapshot of the subtitle file and the subtitle language taken when the settings dialog
     * opens, with settingsChanged reset to false at the same time.
     */
    String settingsTitle, settingsSummary;
    Boolean settingsChanged;
    LinearLayout dialogLayout;
    String settingsText;
    int dialogFlag;

    /**
     * Builds a manager without an AOT service. useAotService is never set to true here, so no
     * dialog window type is overridden by a manager created this way.
     */
    public VideoDialogManager(Context context) {
        
        AppLog.info(TAG, "VideoDialogManager");
        
        this.context = context;

        // appContext is set to the given context on both branches of the display check.
        if (VideoFeature.isWifiDisplayActive()){
            appContext = context;
        }else{
            appContext = context;
        }
          
        // When the AOT service is reported bound, the reference is explicitly dropped and service
        // use is turned off. Otherwise both values keep their defaults of null and false.
        if (VideoFeature.isAotServiceBound()) {
            this.aotService = null;
            this.useAotService = false;
        }
    }

    /**
     * Builds a manager tied to an AOT service. When a service is given, the window type it reports
     * is stored for later use on dialog windows whenever useAotService is true.
     */
    public VideoDialogManager(Context context, AOTVideoService aotService, boolean useAotService) {

        AppLog.info(TAG, "VideoDialogManager");
        
        this.context = context;
        this.aotService = aotService;
        this.useAotService = useAotService;
                
        if (this.aotService != null) {
            // getDialogWindowType may be missing from the service at run time. Catching
            // NoSuchMethodError lets construction finish with aotWindowType left at 0 and shows a
            // short toast that names the missing method.
            try {
                this.aotWindowType = this.aotService.getDialogWindowType();        
            } catch (NoSuchMethodError e) {
                AppLog.debug(TAG, "error: " + e.getMessage(), e);
                Toast.makeText(
                                context,
                                "NoSuchMethodError : getDialogWindowType()",
                                Toast.LENGTH_SHORT).show();
            }
            // The window type is logged whether or not the lookup succeeded, so a value of 0 in
            // the log marks a failed lookup.
            AppLog.warn(TAG, "m_AOTDialogWindowType: "
                            + this.aotWindowType);
        }
    }

    /**
     * Callbacks for the two-button question dialog. Each one receives the dialog type that was
     * passed to showQuestionDialog2, so a single listener can serve several different questions.
     */
    public interface QuestionListener {
        
        public abstract void onPositive(int previousDialogType);

        public abstract void onNegative(int previousDialogType);

        public abstract void onCancel(int previousDialogType);

        public abstract void onDismiss(int previousDialogType);

    }

    public void setPlayerActivity(PlayerControl playerController) {
        this.playerActivity = playerController;
    }

    /**
     * Shows a Yes/No style question built from the popup_msg_layout view. The dialog's title and
     * button labels come from previousDialogType, and the positive, negative, cancel and dismiss
     * handlers are all built with the listener and that same type.
     */
    public void showQuestionDialog2(final int previousDialogType,
                    final String strMsg, final boolean cancelable,
                    final QuestionListener listener) {

        AppLog.debug(TAG, "showQuestionDialog()");
        View questionLayout;
       
        // These defaults cover every type that the switch below does not name: an Information
        // title with Yes and No buttons.
        int questionTitle = R.string.general_information;
        int buttonOK = R.string.general_yes;
        int buttonCancel = R.string.general_no;

        boolean needLandscapeLock = false;
        // Choices by type: 16 keeps the defaults, and 17, 18 and 19 set the same defaults again.
        // 20 uses the delete title and 24 the return-to-origin title, while 21 switches to OK and
        // Cancel and asks for landscape lock when rotation is supported. Any other value, for
        // example 5, gives Information with Yes and No.
        switch (previousDialogType) {
            case 16:
                buttonOK = R.string.general_yes;
                buttonCancel = R.string.general_no;
                break;
            case 17:
                questionTitle = R.string.general_information; 
                buttonOK = R.string.general_yes;
                buttonCancel = R.string.general_no;
                break;
            case 18:
                questionTitle = R.string.general_information;
                buttonOK = R.string.general_yes;
                buttonCancel = R.string.general_no;
                break;
            case 19:
                questionTitle = R.string.general_information;
                buttonOK = R.string.general_yes;
                buttonCancel = R.string.general_no;
                break;
            case 21:
                buttonOK = R.string.alert_dialog_ok;
                buttonCancel = R.string.alert_dialog_cancel;
                if (VideoFeature.supportsRotation()) {
                    needLandscapeLock = true;
                }
                break;
            case 20:
                questionTitle = R.string.list_menu_delete;
                buttonOK = R.string.general_yes;
                buttonCancel = R.string.general_no;
                break;
            case 24:
                questionTitle = R.string.safebox_dialog_q_title_return_to_origin;
                buttonOK = R.string.general_yes;
                buttonCancel = R.string.general_no;
                break;
        }

        // Question, information and one-button dialogs all share the popupMsgDialog field, so any
        // one of them that is open is closed and released before the new one replaces it.
        dismissPopupMsgDialog2();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        questionLayout = inflater.inflate(
                R.layout.popup_msg_layout, null);
        
        ((TextView) questionLayout.findViewById(R.id.popup_msg_text)).setText(strMsg);

        // Cancelling with the back key reaches PopupMsgCancelListener. Dismissal from any cause,
        // set just below, reaches PopupMsgDismissListener.
        popupMsgDialog = new AlertDialog.Builder(context)
                        .setTitle(questionTitle)
                        .setView(questionLayout)
                        .setPositiveButton(buttonOK,
                                        new ItemConfirmClickListener(this, listener, previousDialogType))
                        .setNegativeButton(
                                        buttonCancel,
                                        new DialogOptionClickListener(this, listener, previousDialogType))
                        .setOnCancelListener(new PopupMsgCancelListener(this, listener, previousDialogType))
                        .create();
        // Touches outside the window do not close the question. The back key still cancels it,
        // because the builder's cancelable default of true is left in place.
        popupMsgDialog.setCanceledOnTouchOutside(false);
        popupMsgDialog.setOnDismissListener(new PopupMsgDismissListener(this, listener, previousDialogType));

        // Under the AOT service, the window type is replaced with the stored one before show()
        // adds the window.
        if (useAotService) {
            WindowManager.LayoutParams params = popupMsgDialog.getWindow().getAttributes();
            params.type = aotWindowType;
            popupMsgDialog.getWindow().setAttributes(params);
        }

        // Landscape lock is applied only when all of these hold: rotation is supported, landscape
        // lock is active, the type was 21 and a player controller has been set. In that case a
        // fixed flag value is passed to addOemFlags for this dialog's window.
        if (VideoFeature.supportsRotation()) { 
            if (VideoFeature.isLandscapeLock()) {
                if (needLandscapeLock && playerActivity != null) {
                        playerActivity.addOemFlags(popupMsgDialog.getWindow(),
                                        1072389);
                }
            }
        }

        popupMsgDialog.show();
    }

    /**
     * Returns false both when no dialog is held and when the held one was dismissed with its
     * reference kept.
     */
    public boolean isQuestionDialogShowing() {
        if (popupMsgDialog != null) {
            return popupMsgDialog.isShowing();
        }
        return false;
    }

    public void dismissQuestionDialog2(){
        AppLog.debug(TAG, "dismissQuestionDialog()");
        dismissQuestionDialog3(true);
    }
    /**
     * Works on the same popupMsgDialog field as dismissPopupMsgDialog3, so it also closes
     * information and one-button dialogs. With needOutClear false, the dismissed instance stays in
     * the field.
     */
    public void dismissQuestionDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissQuestionDialog()"
                + "  setNull: " + needOutClear + ", mPopupMsgDialog: " + popupMsgDialog);
        if (popupMsgDialog != null) {
            AppLog.verbose(TAG, "mPopupMsgDialog != null");
            popupMsgDialog.dismiss();
            if (needOutClear) {
                popupMsgDialog = null;         
            }
        }
    }

    /**
     * Single callback for the information dialog. It receives the type that was passed to
     * showInformationDialog2.
     */
    public interface InformationDismissListener {        
        public abstract void onDismiss(int previousDialogType);
    }

    /**
     * Shows strMsg as plain dialog text under the Information title, with a single OK button. The
     * OK, cancel and dismiss handlers are each built with the listener and previousDialogType.
     */
    public void showInformationDialog2(final int previousDialogType,
                    String strMsg, final int messageTextSize, boolean cancelable,
                    final InformationDismissListener listener) {

        AppLog.debug(TAG, "showInformationDialog()");

        dismissPopupMsgDialog2();
        popupMsgDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.general_information)
                        .setMessage(strMsg)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                        new ItemClickListener(this, listener, previousDialogType))
                        .setOnCancelListener(new DialogCancelListener(this, listener, previousDialogType))
                        .create();
        // Outside touches are ignored, while the back key can still cancel, which reaches
        // DialogCancelListener.
        popupMsgDialog.setCanceledOnTouchOutside(false);
        popupMsgDialog.setOnDismissListener(new DialogDismissListener(this, listener, previousDialogType));
        
        // Applies the AOT window type under the same condition as the question dialog.
        if (useAotService) {
            WindowManager.LayoutParams params = popupMsgDialog.getWindow()
                            .getAttributes();
            params.type = aotWindowType;
            popupMsgDialog.getWindow().setAttributes(params);
        }
        popupMsgDialog.show();
    }

    /**
     * Callbacks for the one-button dialog, each keyed by the type passed at show time.
     */
    public interface OneButtonListener {
        
        public abstract void onPositive(int mPreviousDialogType);
        
        public abstract void onCancel(int mPreviousDialogType);
        
        public abstract void onDismiss(int mPreviousDialogType);
        
    }
    /**
     * Always uses the Information title, and always passes true for cancelable whatever value the
     * caller gives.
     */
    public void showDefaultOneButtonDialog(
            final int previousDialogType, final String strMsg,
            final boolean cancelable, final OneButtonListener listener){
        showOneButtonDialog2(previousDialogType, strMsg,
                R.string.general_information, true, listener);
    }
    
    /**
     * Shows strMsg in the popup_msg_layout view under the title resource strTitleId, with one OK
     * button. OK, cancel and dismiss each reach a wrapper that holds the listener and the type.
     */
    public void showOneButtonDialog2(
                    final int previousDialogType, final String strMsg,
                    final int strTitleId, final boolean cancelable, 
                    final OneButtonListener listener) {
        
        AppLog.debug(TAG, "showOneButtonDialog()");
        View questionLayout;
        
        int dialogTitle = strTitleId;
        // The switch has only a default branch, so every type follows the same path.
        switch (previousDialogType) {
            default:
                dismissPopupMsgDialog2();

                LayoutInflater inflater = (LayoutInflater) context
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                questionLayout = inflater.inflate(
                                R.layout.popup_msg_layout, null);

                ((TextView) questionLayout.findViewById(R.id.popup_msg_text)).setText(strMsg);

                popupMsgDialog = new AlertDialog.Builder(context)
                                .setTitle(dialogTitle)
                                .setView(questionLayout)
                                .setPositiveButton(R.string.alert_dialog_ok,
                                                new ChoiceClickListener(this, listener, previousDialogType))
                                .setOnCancelListener(
                                                new CancelCallbackListener2(this, listener, previousDialogType))
                                .create();
                
                popupMsgDialog.setCanceledOnTouchOutside(false);
                popupMsgDialog.setOnDismissListener(new DialogDismissListener2(this, listener, previousDialogType));
                
                if (useAotService) {
                    WindowManager.LayoutParams params = popupMsgDialog.getWindow()
                                    .getAttributes();
                    params.type = aotWindowType;
                    popupMsgDialog.getWindow().setAttributes(params);
                }
                
                popupMsgDialog.show();
                break;
        }        
    }

    /**
     * Short form: closes the shared popup dialog and clears the field, so the next show call
     * builds a fresh dialog.
     */
    public void dismissPopupMsgDialog2(){
        AppLog.debug(TAG, "dismissPopupMsgDialog()");
        dismissPopupMsgDialog3(true);
    }
    
    /**
     * Same rule as the other dismiss pairs: dismiss only if a dialog is held, and null the field
     * only when needOutClear is true. Keeping the reference lets isPopupShowing and
     * isQuestionDialogShowing report false instead of finding null.
     */
    public void dismissPopupMsgDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissPopupMsgDialog()"
                        + "  setNull: " + needOutClear + ", mPopupMsgDialog: " + popupMsgDialog);
        if (popupMsgDialog != null) {
            AppLog.verbose(TAG, "mPopupMsgDialog != null");
            popupMsgDialog.dismiss();
            if (needOutClear) {
                popupMsgDialog = null;
            }
        }
    }

    /**
     * Gives a TextView link styling without a real link target. Clicks are not handled here; the
     * caller attaches its own click listener.
     */
    private void makeTextViewHyperlink2(TextView tv) {
        AppLog.debug(TAG, "makeTextViewHyperlink()"
                        + "  tv: " + tv);
        // "Spannable" from the existing text

        if (tv != null) {
            // Copies the current text into a builder and covers all of it with a URLSpan whose
            // target is just "#". SPAN_EXCLUSIVE_EXCLUSIVE keeps text added later at either end
            // outside the span.
            SpannableStringBuilder sp = new SpannableStringBuilder();
            sp.append(tv.getText());
            // create the span for underlining
            sp.setSpan(new URLSpan("#"), 0,
                            sp.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // set the modified text view
            tv.setText(sp,
                            TextView.BufferType.SPANNABLE);
        }
    }
    
    /**
     * Shows the AOT dictionary notice with an OK button. aotDicAppState 3 also adds a download
     * link view, and the caller's dismiss listener is wrapped so it is told when the dialog goes
     * away.
     */
    public void showAotDicDeletedDialog(int aotDicAppState, String message, 
            int strTitleId, boolean isCanceable, final AotDicDismissListener dismissListener) {
        
        AppLog.debug(TAG, "showAOTDicDeleted_N_DisabledDialog()"
                        + "  AOTDicAppState: " + aotDicAppState);

        // The flag is cleared before the old dialog is dismissed, so a dismiss callback from the
        // previous instance sees false.
        isAotDeletedDialogDisplayed = false;

        dismissAotDicDeletedDialog();

        // Both the OK click and a cancel only reach logging listeners that hold this manager; the
        // caller hears about the dialog only through the dismiss wrapper set below.
        aotDicDeletedDialog = new AlertDialog.Builder(context)
                        .setTitle(strTitleId)
                        .setMessage(message)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                        new LoggingClickListener(this)).setOnCancelListener(
                                        new LoggingCancelListener(this)).create();
        aotDicDeletedDialog.setCanceledOnTouchOutside(false);

        // appsplay download
        if (aotDicAppState == 3) {
            // Only state 3 adds the download view. Its text gets link styling, is made clickable
            // and is wired to DetailViewClickListener, and the layout is set as the dialog view
            // before show().
            LinearLayout appsplayDownloadLayout = (LinearLayout) ((LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                            R.layout.appsplay_download, null);

            final TextView appsplayDownloadView = (TextView) appsplayDownloadLayout.
                            findViewById(R.id.appsplayDownloadView);
            appsplayDownloadView.setText(R.string.go_to_download);
            makeTextViewHyperlink2(appsplayDownloadView);
            appsplayDownloadView.setClickable(true);
            appsplayDownloadView
                            .setOnClickListener(new DetailViewClickListener(this));
            aotDicDeletedDialog.setView(appsplayDownloadLayout);
        } 

        // Wraps the caller's listener, which may be told whether the dialog was marked as
        // displayed through its boolean parameter.
        aotDicDeletedDialog.setOnDismissListener(new AotDismissListener(this, dismissListener));
        
        // The same AOT window type override used for the popup dialogs.
        if (useAotService) {
            WindowManager.LayoutParams params = aotDicDeletedDialog
                            .getWindow().getAttributes();
            params.type = aotWindowType;
            aotDicDeletedDialog.getWindow().setAttributes(params);
        }

        aotDicDeletedDialog.show();
    }

    public interface AotDicDismissListener {
        public abstract void onDismiss(boolean isAotDeletedDialogDisplayed);        
    }

    public void dismissAotDicDeletedDialog(){
        AppLog.debug(TAG, "dismissAOTDicDeleted_N_DisabledDialog()");
        dismissAotDicDeletedDialog(true);
    }
    
    /**
     * Dismisses the AOT dictionary dialog if one is held, and nulls it only when needOutClear is
     * true.
     */
    public void dismissAotDicDeletedDialog(boolean needOutClear) {
        AppLog.debug(TAG, "dismissAOTDicDeleted_N_DisabledDialog()"
                        + "  setNull: " + needOutClear
                        + ", m_AOTDicDeleted_N_DisabledDialog: " + aotDicDeletedDialog);

        if (this.aotDicDeletedDialog != null) {
            AppLog.verbose(TAG, "m_AOTDicDeleted_N_DisabledDialog != null");
            aotDicDeletedDialog.dismiss();
            if (needOutClear) {
                aotDicDeletedDialog = null;
            }
        }
    }
    
    /**
     * Replaces any open local voice tutorial. The player controller is attached only when context
     * is a PlayerControl, and the object actually passed is appContext.
     */
    public void showLocalVoiceTutorialDialog2(){
        AppLog.debug(TAG, "showLocalVoiceTutorialDialog()");
        dismissLocalVoiceTutorialDialog2();
        localVoiceTutorialDialog = new LocalVoiceTutorialDialog(context);
        if(context instanceof PlayerControl) {
            localVoiceTutorialDialog.setPlayerController((PlayerControl)appContext);
        }
        localVoiceTutorialDialog.setOnDismissListener(new LogDismissListener(this));
        localVoiceTutorialDialog.show();
    }
    
    /**
     * Relayouts the tutorial for the current orientation, but only while it is both held and
     * showing; otherwise nothing happens.
     */
    public void configurationChangedLocalVoiceTutorialDialog2(){
        AppLog.debug(TAG, "configurationChangedLocalVoiceTutorialDialog()");
        if(localVoiceTutorialDialog!=null && localVoiceTutorialDialog.isShowing()) {
            localVoiceTutorialDialog.updateLayoutForOrientation();
        }
    }
    
    public void dismissLocalVoiceTutorialDialog2(){
        AppLog.debug(TAG, "dismissLocalVoiceTutorialDialog()");
        dismissLocalVoiceTutorialDialog3(true);
    }
    
    /**
     * Dismisses the tutorial if held; a false needOutClear keeps the instance, so the
     * configuration-change method can still find it but will skip it because it is not showing.
     */
    public void dismissLocalVoiceTutorialDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissLocalVoiceTutorialDialog()"
                + "  setNull: " + needOutClear + ", m_LocalVoiceTutorialDialog: " + localVoiceTutorialDialog);
        if (localVoiceTutorialDialog != null) {
            AppLog.verbose(TAG, "m_LocalVoiceTutorialDialog != null");
            localVoiceTutorialDialog.dismiss();
            if (needOutClear) {
                localVoiceTutorialDialog = null;
            }
        }
    }

    /**
     * Shows the volume dialog at its own default position. SDK 14 and later use the constructor
     * that takes 1; earlier versions use the context-only constructor.
     */
    public void showVolumeDialog2() {
        AppLog.debug(TAG, "showVolumeDialog()");
        dismissVolumeDialog2();
        if(VideoFeature.isSdkAtLeast14()){
            volumeDialog = new VolumeDialog(context, 1);
        } else {
            volumeDialog = new VolumeDialog(context);
        }
        // appContext must be a PlayerControl here, otherwise the cast throws ClassCastException
        // before the dialog is shown.
        volumeDialog.setPlayer((PlayerControl)appContext);        
        volumeDialog.setOnDismissListener(new PlainDismissListener(this));
        volumeDialog.show();
    }

    /**
     * Same as showVolumeDialog2, but the window is placed according to controllerStatus, unless
     * PiP is supported, in which case the window is only pinned to the right.
     */
    public void showVolumeDialog3(final int controllerStatus) {
        AppLog.debug(TAG, "showVolumeDialog(int controllerStatus)");

        dismissVolumeDialog2();

        if (VideoFeature.isSdkAtLeast14()) {
            volumeDialog = new VolumeDialog(context, 1);
        } else {
            volumeDialog = new VolumeDialog(context);
        }
        volumeDialog.setPlayer((PlayerControl) appContext);
        volumeDialog.setOnDismissListener(new TraceDismissListener(this));

        // With PiP supported, gravity alone places the window and no offsets are set.
        if (VideoFeature.isPipSupported()) { 
            Window window = volumeDialog.getWindow();
            window.setGravity(Gravity.RIGHT);
        } else {
            WindowManager.LayoutParams params = volumeDialog.getWindow().getAttributes();

            // The defaults 415 and -30 apply to every status other than 0 and 2. Status 0 moves
            // the window to 273, 100, status 2 mirrors it to -415, -30, and status 1, for example,
            // keeps 415, -30.
            params.x = 415;
            params.y = -30;

            if (controllerStatus == 0) { 
                params.x = 273;
                params.y = 100;
            } else if (controllerStatus == 2) { 
                params.x = -415;
                params.y = -30;
            }
            // Offsets take effect only once they are written back to the window; the attributes
            // object returned by getAttributes is only edited up to this call.
            volumeDialog.getWindow().setAttributes(params);
        }

        volumeDialog.show();
    }

    public void dismissVolumeDialog2(){
        AppLog.debug(TAG, "dismissVolumeDialog()");
        dismissVolumeDialog3(true);
    }
    
    public void dismissVolumeDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissVolumeDialog()"
                        + "  setNull: " + needOutClear + ", m_VolumeDialog: " + volumeDialog);

        if (volumeDialog != null) {
            AppLog.verbose(TAG, "m_VolumeDialog != null");
            volumeDialog.dismiss();
            if (needOutClear) {
                volumeDialog = null;
            }
        }
    }

    /**
     * Shows the subtitle chooser for subtitleFileList, which must not be null because getItems is
     * called on it right after the old chooser is closed.
     */
    public void showSubtitlesFileChooserDialog2(SubtitleFileList subtitleFileList) {
                
        AppLog.debug(TAG, "showSubtitlesFileChooserDialog()");
        AppLog.verbose(TAG, "mSubtitleFileChooserDialog: " + this.subtitleFileChooserDialog);

        dismissSubtitlesFileChooserDialog2();

        // Caches the items so updateSubtitlesFileChooserDialog can later judge whether any files
        // remain.
        this.subtitleFiles = subtitleFileList.getItems();

        ListView listView;

        subtitleFileChooserDialog = new SubtitleFileChooserList(context,
                        subtitleFileList);
        subtitleFileChooserDialog.setTitle(context.getString(
                        R.string.select_subtitles));
        subtitleFileChooserDialog.setIcon(0); // prevents displaying a default icon (as defined in theme)

        LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list view is inflated empty; SubtitleFileChooserList received the file list at
        // construction, and item clicks go to PlaylistItemClickListener2 with this manager.
        listView = (ListView) inflater.inflate(
                        R.layout.builtin_list_custom_alert_dialog,
                        null);

        listView.setOnItemClickListener(new PlaylistItemClickListener2(this));
        subtitleFileChooserDialog.setView(listView);


        // The Cancel button uses SubtitleCancelClickListener, while any close, including an
        // outside touch, goes through SubtitleChooserDismissListener.
        subtitleFileChooserDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        context.getString(R.string.alert_dialog_cancel),
                        new SubtitleCancelClickListener(this));
        subtitleFileChooserDialog
                        .setOnDismissListener(new SubtitleChooserDismissListener(this));
        // Unlike most dialogs here, this chooser closes on an outside touch.
        subtitleFileChooserDialog.setCanceledOnTouchOutside(true);

        subtitleFileChooserDialog.show();
    }
    
    public boolean isSubtitlesFileChooserShowing() {
        return subtitleFileChooserDialog != null && subtitleFileChooserDialog.isShowing();
    }
    
    /**
     * Pushes a new subtitle list into whichever subtitle UI is open: the chooser, or a settings
     * dialog opened with menu type 2. If neither is open the call does nothing, and subtitleFiles
     * is left as it was.
     */
    public void updateSubtitlesFileChooserDialog(SubtitleFileList subtitleFileList) {
        
        // settingsItem is checked alongside settingsDialog because the dismiss path with false
        // keeps the dialog but the two are set and cleared together otherwise.
        final boolean subtitlesSettingsShowing = settingsDialog != null 
            && settingsItem != null && settingsItem.getSettingsMenuType() == 2;
        
        if (subtitleFileChooserDialog != null || subtitlesSettingsShowing) {
            this.subtitleFiles = subtitleFileList.getItems();

            // A non-null empty list closes both the chooser and the settings dialog and shows a
            // toast. A null list falls through to the refresh branch. For example, 3 items reload
            // the settings list and refresh the chooser, while 0 items close both.
            if (subtitleFiles != null && subtitleFiles.size() == 0) { 
                dismissSubtitlesFileChooserDialog2();
                dismissSettingsDialog2();
                Toast.makeText(context, context.getString(R.string.no_subtitles_file_end_subtitles_settings),
                        Toast.LENGTH_SHORT).show();
            } else {
                 
                if (settingsDialog != null) {
                    settingsDialog.reloadList();
                }
                if (subtitleFileChooserDialog != null) {
                    subtitleFileChooserDialog.refreshList(subtitleFileList);
                }
            }
        }
    }
    
    public void dismissSubtitlesFileChooserDialog2(){
        AppLog.debug(TAG, "dismissSubtitlesFileChooserDialog()");
        dismissSubtitlesFileChooserDialog3(true);
    }

    /**
     * Dismisses the chooser if it is held. A false needOutClear keeps it, so
     * updateSubtitlesFileChooserDialog still treats it as present and refreshes it.
     */
    public void dismissSubtitlesFileChooserDialog3(boolean needOutClear) {
        AppLog.debug(TAG,"dismissSubtitlesFileChooserDialog()"
                        + "  setNull: " + needOutClear
                        + ", m_SubtitleFileChooserDialog: " + subtitleFileChooserDialog);

        if (this.subtitleFileChooserDialog != null) {
            AppLog.verbose(TAG, "m_SubtitleFileChooserDialog != null");
            subtitleFileChooserDialog.dismiss();
            if (needOutClear) {
                subtitleFileChooserDialog = null;
            }
        }
    }

    /**
     * Told when the share dialog closes, with the list-displayed flag.
     */
    public interface ShareListener {
        public abstract void onDismiss(boolean isListDialogDisplayed);
    }
    
    /**
     * Short form that always makes the share dialog cancelable.
     */
    public void showShareDialog2(ShareItem shareItem, final ShareListener dismissListener) {
        showShareDialog3(shareItem, true, dismissListener);
    }

    /**
     * Shows the share target list for shareItem. Choosing a target goes to
     * ShareTargetClickListener, and closing the dialog goes to the caller's listener through
     * ShareDismissListener.
     */
    public void showShareDialog3(ShareItem shareItem, boolean cancelable, final ShareListener dismissListener) {
        AppLog.debug(TAG, "showShareDialog()");
        AppLog.verbose(TAG, "mShareDialog: " + shareDialog);

        isListDialogDisplayed = false;
        dismissShareDialog2();

        // The share targets are built once here and handed to the click listener together with
        // this manager; ShareDialogList gets the ShareItem separately.
        ArrayList shareList = shareItem.buildShareList(context);

        ListView listView;
        shareDialog = new ShareDialogList(context, shareItem);
        shareDialog.setTitle(context.getString(
                        R.string.share));
        shareDialog.setIcon(0); // prevents displaying a default icon (as defined in theme)
        LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) inflater.inflate(
                        R.layout.builtin_list_custom_alert_dialog,
                        null);
        listView.setOnItemClickListener(new ShareTargetClickListener(this, shareList));
        shareDialog.setView(listView);

        shareDialog.setOnDismissListener(new ShareDismissListener(this, dismissListener));
        // Outside touches close the share dialog and still trigger the dismiss wrapper.
        shareDialog.setCanceledOnTouchOutside(true);
        shareDialog.show();
    }
    
    public void dismissShareDialog2(){
        AppLog.debug(TAG, "dismissShareDialog()");
        dismissShareDialog3(true);
    }

    /**
     * Dismisses the share dialog if held and clears it only for a true needOutClear; this path
     * logs at warn level, unlike its siblings.
     */
    public void dismissShareDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissShareDialog()"
                        + "  setNull: " + needOutClear + ", mShareDialog: " + shareDialog);

        if (this.shareDialog != null) {
            AppLog.warn(TAG,"mShareDialog != null & dismiss setNull : " + needOutClear);
            shareDialog.dismiss();
            if (needOutClear) {
                shareDialog = null;
            }
        }
    }
    
    /**
     * Short form that always passes true for cancelable.
     */
    public void showPropertiesDialog2(PropertiesItem propertyItem,
                    final PropertiesListener dismissListener) {
        showPropertiesDialog3(propertyItem, true, dismissListener);
    }

    /**
     * Shows the properties of propertyItem in a list with an OK button. OK goes to
     * PropertiesOkClickListener, and the caller's listener is reached through
     * PropertiesDismissListener when the dialog closes.
     */
    public void showPropertiesDialog3(PropertiesItem propertyItem,
                    boolean cancelable, final PropertiesListener dismissListener) {
        AppLog.debug(TAG, "showPropertiesDialog()");
        AppLog.verbose(TAG, "m_PropertiesDialog: " + propertiesDialog);

        dismissPropertiesDialog2();

        propertiesDialog = new PropertiesDialog(context, propertyItem);
        AppLog.verbose(TAG, "m_PropertiesDialog: " + propertiesDialog);
        propertiesDialog.setTitle(context.getString(
                        R.string.properties));
        propertiesDialog.setIcon(0); // prevents displaying a default icon (as defined in theme)
        ListView listView;
        LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) inflater.inflate(
                        R.layout.builtin_list_custom_alert_dialog,
                        null);
        propertiesDialog.setView(listView);

        propertiesDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.alert_dialog_ok),
                        new PropertiesOkClickListener(this));
        propertiesDialog
                        .setOnDismissListener(new PropertiesDismissListener(this, dismissListener));

        // Outside touches do not close the properties dialog, while the back key still can.
        propertiesDialog.setCanceledOnTouchOutside(false);
        
        propertiesDialog.show();

    }

    public void dismissPropertiesDialog2(){
        AppLog.debug(TAG, "dismissPropertiesDialog()");
        dismissPropertiesDialog3(true);
    }
    /**
     * Dismisses the properties dialog if held; the field is cleared only for a true needOutClear.
     */
    public void dismissPropertiesDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissPropertiesDialog()"
                        + "  setNull: " + needOutClear + ", m_PropertiesDialog: " + propertiesDialog);

        if (this.propertiesDialog != null) {
            AppLog.verbose(TAG, "m_PropertiesDialog != null");
            propertiesDialog.dismiss();
            if (needOutClear) {
                propertiesDialog = null;
            }
        }
    }
    
    /**
     * Opens the settings dialog for settingsItem. The item is stored because other methods read
     * its menu type, and the caller's listener hears about changes through
     * SettingsDismissListener.
     */
    public void showSettingsDialog2(
            SettingsItem settingsItem, boolean cancelable, final SettingsListener dismissListener) {

        AppLog.debug(TAG, "showSettingsDialog()");
        AppLog.verbose(TAG, "m_SettingsDialog: " + settingsDialog);

        dismissSettingsDialog2();
        // Reset for each new settings session, before the old dialog's state is replaced.
        settingsChanged = false;
        this.settingsItem = settingsItem;

        settingsDialog = new SettingsDialog(context, settingsItem);
        AppLog.verbose(TAG, "m_SettingsDialog: " + settingsDialog);
        settingsDialog.setTitle(context
                        .getString(settingsItem.getTitleResId()));
        settingsDialog.setIcon(0); // prevents displaying a default icon (as defined in theme)

        // The settings dialog gets appContext as its player controller, so appContext must be a
        // PlayerControl here.
        settingsDialog.setPlayerController((PlayerControl) appContext);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.settings_view, null);
        // Makes the settings view fill the dialog width and size its height to its content.
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        settingsDialog.setView(layout);
        
        // Snapshot of the subtitle file and language at open time, kept in this manager's fields.
        settingsSummary = settingsItem.getSubtitlesFile();
        settingsTitle = settingsItem.getCurrentSubtitlesLanguage();

        settingsDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        context.getString(R.string.alert_dialog_ok),
                        new SettingsOkListener(this));

        settingsDialog.setOnDismissListener(new SettingsDismissListener(this, dismissListener));

        // Applies the AOT window type under the same rule as the popup dialogs.
        if (useAotService) {
            WindowManager.LayoutParams params = settingsDialog
                            .getWindow().getAttributes();
            params.type = aotWindowType;
            settingsDialog.getWindow().setAttributes(params);
        }

        settingsDialog.setCanceledOnTouchOutside(false);

        settingsDialog.show();
    }

    /**
     * True only if the settings dialog is held, is showing and was opened for contextType. Because
     * settingsItem is set and cleared together with settingsDialog, it is non-null whenever the
     * first two checks pass.
     */
    public boolean isSettingsDialogShowing(int contextType) {
        boolean result = settingsDialog != null && settingsDialog.isShowing() && contextType == settingsItem.getSettingsMenuType();
        AppLog.debug(TAG, "isShowingSettingsDialog()"
                        + "  result: " + result);
        return result;
    }
    
    /**
     * Only refreshes the held settings dialog; nothing is dismissed, and with no settings dialog
     * the call does nothing.
     */
    public void dismissSettingsSpinView2(){
        AppLog.debug(TAG, "dismissSettingsSpinView()");
        
        if (settingsDialog != null) {
            AppLog.verbose(TAG, "m_SettingsDialog != null");
            settingsDialog.refresh();
        }
    }

    public void dismissSettingsDialog2(){
        AppLog.debug(TAG, "dismissSettingsDialog()");
        dismissSettingsDialog3(true);
    }
    /**
     * Clearing also drops settingsItem, which isSettingsDialogShowing and
     * updateSubtitlesFileChooserDialog read. With false, both fields keep their values.
     */
    public void dismissSettingsDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissSettingsDialog()"
                        + "  setNull: " + needOutClear + ", m_SettingsDialog: " + settingsDialog);

        if (this.settingsDialog != null) {
            AppLog.verbose(TAG, "m_Dialog != null");
            settingsDialog.dismiss();
            if (needOutClear) {
                settingsDialog = null;
                this.settingsItem = null;
            }
        }
    }

    /**
     * onSelect gets the chosen playlist position; onClose reports the list-displayed flag when the
     * dialog goes away.
     */
    public interface PlaylistListener {
        public abstract void onSelect(int position);

        public abstract void onClose(boolean isListDialogDisplayed);
    }
    
    /**
     * Shows the current playlist from playListManager. Item clicks and dismissal both reach the
     * caller's listener through wrappers, while Cancel uses PlaylistCancelListener.
     */
    public void showPlaylistDialog(PlayerListManager playListManager, boolean cancelable,
            final PlaylistListener dismissListener) {
        AppLog.debug(TAG, "showPlayListDialog()");
        AppLog.verbose(TAG, "mPlayListDialog: " + playlistDialog);

        // Cleared before the old playlist dialog is dismissed, so that dialog's dismiss callback
        // sees false.
        isListDialogDisplayed = false;
        dismissPlaylistDialog2();

        playlistDialog = new PlayListDialog(
                        context, playListManager);
        playlistDialog.setTitle(context.getString(
                        R.string.current_playlist));
        playlistDialog.setIcon(0); // prevents displaying a default icon (as defined in theme)
        ListView listView;
        LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        listView = (ListView) inflater.inflate(
                        R.layout.builtin_list_custom_alert_dialog,
                        null);
        listView.setOnItemClickListener(new PlaylistItemClickListener(this, dismissListener));
        playlistDialog.setView(listView);

        playlistDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                        context.getString(R.string.alert_dialog_cancel),
                        new PlaylistCancelListener(this));
        playlistDialog.setOnDismissListener(new PlaylistDismissListener(this, dismissListener));
        // Outside touches do not close the playlist; only Cancel, the back key or a dismiss call
        // do.
        playlistDialog.setCanceledOnTouchOutside(false);
        playlistDialog.show();
    }

    public void dismissPlaylistDialog2(){
        AppLog.debug(TAG, "dismissPlaylistDialog()");
        dismissPlaylistDialog3(true);
    }
    /**
     * Dismisses the playlist dialog if held, and nulls the field only when needOutClear is true.
     */
    public void dismissPlaylistDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissPlaylistDialog()"
                        + "  setNull: " + needOutClear + ", mPlayListDialog: " + playlistDialog);

        if (this.playlistDialog != null) {
            AppLog.verbose(TAG, "mPlayListDialog != null");
            playlistDialog.dismiss();
            if (needOutClear) {
                playlistDialog = null;
            }
        }
    }

    /**
     * Receives the thumbnail location when the moving thumbnail dialog closes.
     */
    public interface MovingThumbnailListener {
        public abstract void onChanged(int thumbnailLocation);
    }

    /**
     * Builds the moving thumbnail dialog from appContext rather than context, using the SDK 14
     * constructor variant when available, and reports through the caller's listener on dismiss.
     */
    public void showMovingThumbnailDialog2(final MovingThumbnailListener dismissListener, 
            ThumbnailData thumbnailData) {
        AppLog.debug(TAG, "showMovingThumbnailDialog()");

        dismissMovingThumbnailDialog2();

        if (VideoFeature.isSdkAtLeast14()){
            movingThumbnailDialog = new MovingThumbnailDialog(appContext, 1, thumbnailData);
        } else {
            movingThumbnailDialog = new MovingThumbnailDialog(appContext, thumbnailData);
        }
        // appContext must be a PlayerControl, because it is cast to become the dialog's player.
        movingThumbnailDialog
                        .setPlayer((PlayerControl) appContext);
        movingThumbnailDialog.setOnDismissListener(new CallbackDismissListener(this, dismissListener));
        movingThumbnailDialog.setCanceledOnTouchOutside(false);
        movingThumbnailDialog.show();
    }

    /**
     * True only while a dialog is held and showing; the log text reuses the show method's name.
     */
    public boolean isMovingThumbnailDialogShowing() {
        boolean result = movingThumbnailDialog != null
                        && movingThumbnailDialog.isShowing();
        AppLog.debug(TAG, "showMovingThumbnailDialog()"
                        + "  result: " + result);
        return result;
    }
    
    /**
     * Recomputes the window layout of a held thumbnail dialog, even one that is not showing.
     */
    public void updateMovingThumbnailDialog(){
        if(movingThumbnailDialog != null) {
            movingThumbnailDialog.adjustWindowLayoutParams();
        }
    }

    public void dismissMovingThumbnailDialog2(){
        AppLog.debug(TAG, "dismissMovingThumbnailDialog()");
        dismissMovingThumbnailDialog3(true);
    }
    /**
     * Dismisses the thumbnail dialog if held, and keeps the reference when needOutClear is false.
     */
    public void dismissMovingThumbnailDialog3(boolean needOutClear) {
        AppLog.debug(TAG, 
                        "dismissMovingThumbnailDialog()"
                        + "  setNull: " + needOutClear
                        + ", m_MovingThumbnailDialog: "
                        + movingThumbnailDialog);

        if (this.movingThumbnailDialog != null) {
            AppLog.verbose(TAG, "m_MovingThumbnailDialog != null");
            movingThumbnailDialog.dismiss();
            if (needOutClear) {
                movingThumbnailDialog = null;
            }
        
        }
    }

    /**
     * Builds a SortDialog from appContext with a null second argument, the current main index and
     * the listener. The same listener is also wrapped to hear the dismissal.
     */
    public void showSortPickerDialog(int currentMain, final SortPickerListener dismissListener) {

        dismissSortPickerDialog2();

        sortPickerDialog = new SortDialog(
                        appContext, null,
                        currentMain, dismissListener);
        sortPickerDialog
                        .setOnDismissListener(new SortPickerDismissListener(this, dismissListener));
        sortPickerDialog.show();
    }
    
    public void dismissSortPickerDialog2(){
        AppLog.debug(TAG, "dismissSortPickerDialog()");
        dismissSortPickerDialog3(true);
    }
    /**
     * Dismisses the sort picker if held and clears it only when needOutClear is true.
     */
    public void dismissSortPickerDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissSortPickerDialog()"
                        + "  setNull: " + needOutClear + ", mSortPickerDialog: " + sortPickerDialog);

        if (this.sortPickerDialog != null) {
            AppLog.verbose(TAG, "mSortPickerDialog != null");
            sortPickerDialog.dismiss();
            if (needOutClear) {
                sortPickerDialog = null;
            }
        }
    }

    /**
     * Shows a single-choice list of arrayTitle with defaultValue preselected. An OK button is
     * added only when isBtnPositive is true, and closing reports to RadioDialogDismissListener.
     */
    public void showRadioButtonDialog(final int title, final CharSequence[] arrayTitle, final int defaultValue, final boolean isBtnPositive,
            final RadioOptionListener listener) {
        dismissRadioButtonDialog();

        // Seeds the shared index so it starts at the preselected entry, for example 2 when
        // defaultValue is 2.
        sortIndex = defaultValue;

        // The item click listener knows whether an OK button exists and what the starting index
        // was, so it can handle selections with or without confirmation.
        final DialogInterface.OnClickListener btnOptionSelectListener = new RadioButtonClickListener(this, isBtnPositive, listener, defaultValue);

        radioButtonDialog = new AlertDialog.Builder(context).setTitle(title).setCancelable(true)
                .setSingleChoiceItems(arrayTitle, defaultValue, btnOptionSelectListener).create();
        // When isBtnPositive is false, the dialog has no buttons and is closed by the back key or
        // an outside touch, since it is cancelable.
        if (isBtnPositive) {
            radioButtonDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    context.getString(R.string.alert_dialog_ok),
                    new RadioButtonOkListener(this, listener, defaultValue));
        }
        radioButtonDialog.setOnDismissListener(new RadioDialogDismissListener(this, listener));
        radioButtonDialog.show();
    }
    
    public void dismissRadioButtonDialog(){
        AppLog.debug(TAG, "dismissSortDialog()");
        dismissRadioButtonDialog(true);
    }
    /**
     * Dismisses the radio dialog if held; the field is cleared only for a true needOutClear.
     */
    public void dismissRadioButtonDialog(boolean needOutClear) {
        AppLog.debug(TAG, "mRadioBtnDialog()"
                        + "  setNull: " + needOutClear + ", mRadioBtnDialog: " + radioButtonDialog);
        if (radioButtonDialog != null) {
            AppLog.verbose(TAG, "mRadioBtnDialog != null");
            radioButtonDialog.dismiss();
            if (needOutClear) {
                radioButtonDialog = null;
            }
        }
    }
    
    /**
     * Shows the sort options from the items_arrange_dialog array with selectedIndex checked. Item
     * clicks, dismissal and cancel each reach the caller's listener through their own wrappers.
     */
    public void showSortDialog2(int selectedIndex, final SortPickerListener listener) {
        AppLog.debug(TAG, "showSortDialog()");

        dismissSortDialog2();

        // Stores the starting index in the same field the radio dialog uses; opening one dialog
        // overwrites the other's value.
        sortIndex = selectedIndex;

        DialogInterface.OnClickListener itemSelectListener = new SortPickerClickListener(this, listener);
        sortDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.list_menu_sort)
                        .setSingleChoiceItems(R.array.items_arrange_dialog, selectedIndex,
                                        itemSelectListener).setCancelable(true)
                        .create();
        sortDialog.setOnDismissListener(new SortDialogDismissListener(this, listener));
        sortDialog
                        .setOnCancelListener(new SortPickerCancelListener(this, listener));
        sortDialog.show();
    }
    
    public void dismissSortDialog2(){
        AppLog.debug(TAG, "dismissSortDialog()");
        dismissSortDialog3(true);
    }
    /**
     * Dismisses the sort dialog if held and nulls it only when needOutClear is true.
     */
    public void dismissSortDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissSortDialog()"
                        + "  setNull: " + needOutClear + ", mSortDialog: " + sortDialog);

        if (this.sortDialog != null) {
            AppLog.verbose(TAG, "mSortDialog != null");
            sortDialog.dismiss();
            if (needOutClear) {
                sortDialog = null;
            }
        }
    }    

    /**
     * Called when the loading dialog is cancelled.
     */
    public interface LoadingCancelListener {
        public abstract void onCancel();
    }
    /**
     * Builds and shows the loading dialog only when loadingDialog is null; while a dialog is still
     * referenced, the call does nothing, even if that dialog has been dismissed.
     */
    public void showLoadingDialog(String titleLoading, String message, final LoadingCancelListener loadingCancelListener) {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(context).setTitle(titleLoading).setCancelable(true).create();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_progress, null);
            LinearLayout loadingLayout;
            loadingLayout = (LinearLayout) view.findViewById(R.id.loading_layout);
            loadingLayout.setVisibility(View.VISIBLE);
            loadingImage = (ImageView) view.findViewById(R.id.loading_img);
            // Starts the loading_ani animation on the loading image; the dismiss paths clear it
            // through loadingImage.
            Animation aniRotate = AnimationUtils.loadAnimation(context, R.anim.loading_ani);
            loadingImage.startAnimation(aniRotate);
            TextView masseage = (TextView) view.findViewById(R.id.loading_msg);
            masseage.setText(message);

            // Sets the content view with no side padding, 15 dp at the top and 35 dp at the
            // bottom, each converted to pixels.
            loadingDialog.setView(view, 0, VideoUtil.dpToPx(context, 15.0F), 0, VideoUtil.dpToPx(context, 35.0F));
            loadingDialog.setCanceledOnTouchOutside(false);
            // Overrides the builder's cancelable true, so the back key no longer cancels and the
            // cancel listener runs only if cancel() is called on the dialog directly.
            loadingDialog.setCancelable(false);
            loadingDialog.setOnCancelListener(new CancelCallbackListener(this, loadingCancelListener));
            loadingDialog.setOnDismissListener(new LoadingImageDismissListener(this));
            loadingDialog.show();
        }
    }    

    /**
     * Unlike the other short forms, this one passes false.
     */
    public void dismissLoadingDialog2(){
        AppLog.debug(TAG, "dismissLoadingDialog()");
        dismissLoadingDialog3(false);
    }
    /**
     * needOutClear appears only in the log here. The animation is cleared and loadingImage is
     * released, but loadingDialog stays referenced, and showLoadingDialog builds a new dialog only
     * while that field is null.
     */
    public void dismissLoadingDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissLoadingDialog()"
                        + "  setNull: " + needOutClear + ", mLoadingDialog: " + loadingDialog);

        if (this.loadingDialog != null) {
            AppLog.verbose(TAG, "mLoadingDialog != null");
            if (loadingImage != null) {
                AppLog.warn(TAG,"Loading Image Dialog -> Dismiss : Clear Animation..");                
                loadingImage.clearAnimation();
                loadingImage = null;
            }

            loadingDialog.dismiss();
        }
    }

    /**
     * Asks about using the data network, with a check box set to isChecked. Check changes, OK,
     * Cancel, dismiss and cancel each reach the caller's NetworkListener through their own
     * wrappers.
     */
    public void showUseDataNetworkDialog(boolean isChecked, final NetworkListener listener) {
        dismissUseDataNetworkDialog();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View networkInfoView = inflater.inflate(R.layout.youtube_network_info, null);

        final CheckBox checkBox = (CheckBox) networkInfoView.findViewById(R.id.network_checkbox);
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(new OptionCheckListener(this, listener));

        useDataNetworkDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.youtube_network_title)
                        .setPositiveButton(R.string.alert_dialog_ok,
                                        new OptionOkClickListener(this, listener))
                        .setNegativeButton(R.string.alert_dialog_cancel,
                                        new OptionCancelClickListener(this, listener))
                        .setView(networkInfoView).setCancelable(true).create();
        // Outside touches do not close it, while the back key cancels through PopupCancelListener.
        useDataNetworkDialog.setCanceledOnTouchOutside(false);
        useDataNetworkDialog.setOnDismissListener(new PopupDismissListener(this, listener));
        useDataNetworkDialog.setOnCancelListener(new PopupCancelListener(this, listener));
        useDataNetworkDialog.show();
    }
    public boolean isUseDataNetworkDialogShowing() {
        return useDataNetworkDialog != null && useDataNetworkDialog.isShowing();
    }
    public void dismissUseDataNetworkDialog(){
        AppLog.debug(TAG, "dismissUseDataNetwork()");
        dismissUseDataNetworkDialog(true);
    }
    /**
     * Dismisses the network dialog if held, and keeps the reference when needOutClear is false.
     */
    public void dismissUseDataNetworkDialog(boolean needOutClear) {
        AppLog.debug(TAG, "dismissUseDataNetwork()"
                        + "  setNull: " + needOutClear + ", mUseDataNetworkDialog: " + useDataNetworkDialog);
        if (useDataNetworkDialog != null) {
            AppLog.verbose(TAG, "mUseDataNetworkDialog != null");
            useDataNetworkDialog.dismiss();
            if (needOutClear) {
                useDataNetworkDialog = null;
            }
        }
    }

    /**
     * Shows a new-folder prompt prefilled with a name that does not yet exist on storage. OK
     * passes the text field to FolderNameConfirmListener, and Cancel and dismiss reach the
     * caller's listener.
     */
    public void showAddFolderDialog(final NewFolderListener newFolderListener) {
        dismissAddFolderDialog();

        SkyEditText textFiled;

        LayoutInflater factory = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.list_popup_textfield_new_folder, null);

        textFiled = (SkyEditText) view.findViewById(R.id.list_input_folder_name);
        // Gives the field the fixed view id 1 in place of its layout id.
        textFiled.setId(1);

        String mNewFolderStrTemp = context.getString(R.string.list_default_folder_name);
        // The default name is made unique before it is shown; for example, if a folder with the
        // default name already exists, a 1 is appended to it.
        String mNewFolderStr = makeUniqueFolderName(mNewFolderStrTemp);
        textFiled.setText(mNewFolderStr);

        addFolderDialog = new AlertDialog.Builder(context)
                .setTitle(R.string.list_add_folder)
                .setView(view)
                .setPositiveButton(R.string.alert_dialog_ok,
                        new FolderNameConfirmListener(this, newFolderListener, textFiled))
                .setNegativeButton(R.string.alert_dialog_cancel,
                        new NewFolderCancelListener(this, newFolderListener)).create();
        addFolderDialog.setCanceledOnTouchOutside(false);
        addFolderDialog.setOnDismissListener(new NewFolderDismissListener(this, newFolderListener));
        // FolderNameWatcher receives this manager and follows every edit the user makes to the
        // name.
        textFiled.addTextWatcher(new FolderNameWatcher(this));
        // Requests the soft keyboard as the window opens, so the user can type the name straight
        // away.
        Window Addwindow = addFolderDialog.getWindow();
        Addwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        addFolderDialog.show();
        // Selection on focus, the file-name filter and the IME option are applied after show().
        textFiled.setSelectAllOnFocus(true);
        textFiled.setFilters(new InputFilter[] { new FileNameFilter(this) });
        textFiled.setPrivateImeOptions("com.almero.skyime.noEmoji");
    }

    /**
     * Returns aFolderName, or a numbered variant of it that does not exist under the fixed Movies
     * folder path. A name without trailing digits gets "1" appended; a name with trailing digits
     * has that number increased by one; the method then recurses until a free name is found.
     */
    private String makeUniqueFolderName(String aFolderName) {
        boolean controlFlag = false;
        String mTempStr = "/sdcard/Movies/" ;
        String mTempFolderName = mTempStr + aFolderName;
        String retTempFolderName = aFolderName;

        File tempPath = new File(mTempFolderName);
        controlFlag = tempPath.exists();

        if (controlFlag) {
            int maxId = retTempFolderName.length();
            char ch = retTempFolderName.charAt(maxId - 1);

            int i;
            // Walks back over the trailing digits, ending with i on the last non-digit character.
            // For "Folder12", for example, it stops at index 5, the final "r".
            for (i = maxId - 1; Character.isDigit(ch); i--) {
                ch = retTempFolderName.charAt(i - 1);
            }
            // i unchanged means the name had no trailing digits: "Folder" becomes "Folder1" and is
            // checked again.
            if (i == maxId - 1) {
                retTempFolderName += "1";
                retTempFolderName = makeUniqueFolderName(retTempFolderName);
            } else {
                // Otherwise the digits after i are parsed and increased by one: "Folder12" splits
                // into "Folder" and 12, giving "Folder13", and "Folder9" gives "Folder10".
                int number = Integer.parseInt(retTempFolderName.substring(i + 1, retTempFolderName.length()));
                // +1 means because of increasing automatically.
                String prefix = retTempFolderName.substring(0, i + 1);
                retTempFolderName = prefix + (number + 1);
                retTempFolderName = makeUniqueFolderName(retTempFolderName);
            }
        }

        return retTempFolderName;
    }

    public boolean isAddFolderDialogShowing() {
        return addFolderDialog != null && addFolderDialog.isShowing();
    }

    /**
     * Always nulls the field, because there is no variant that keeps the reference.
     */
    public void dismissAddFolderDialog() {
        if (addFolderDialog != null) {
            addFolderDialog.dismiss();
            addFolderDialog = null;
        }
    }

    /**
     * Closes every dialog, TV dialogs included, and clears all fields.
     */
    public void dismissAllDialogs() {
        dismissAllDialogs(true);
    }

    public void dismissAllDialogs(boolean dismissTVDialogs) {
        dismissAllDialogs(dismissTVDialogs, true);
    }

    /**
     * Closes each dialog kind in turn. needOutClear is passed to every dismiss except the
     * add-folder one, which always clears its field. Popup, volume, sort picker, sort, network,
     * radio and add-folder dialogs are always handled; the rest depend on feature flags.
     */
    public void dismissAllDialogs(boolean dismissTVDialogs, boolean needOutClear) {
        AppLog.info(TAG, "dismissAllDialog()");

        dismissPopupMsgDialog3(needOutClear); 

        // The AOT dictionary dialog is closed only when both dictionary flags are on; otherwise it
        // stays open.
        if ((VideoFeature.isAotDictionaryActive())  
                && (VideoFeature.isDefaultDictEnabled())) { 
            dismissAotDicDeletedDialog(needOutClear);
        }

        // The local voice tutorial is closed only when both TV flags are on and the caller asked
        // for TV dialogs to be included.
        if (VideoFeature.isTvEnabled() && VideoFeature.supportsCaption()) { 
            if (dismissTVDialogs) {
                dismissLocalVoiceTutorialDialog3(needOutClear);
            }
        }

        dismissVolumeDialog3(needOutClear); 

        // Each gated dismiss below runs only when its feature flag is on; a dialog of that kind
        // stays open when its flag is off.
        if (VideoFeature.isLoopEnabled()) { 
            dismissSubtitlesFileChooserDialog3(needOutClear); 
        }

        if (VideoFeature.isRemoteOff()) { 
            dismissShareDialog3(needOutClear); 
        }
        
        if (VideoFeature.supportsBookmark()) { 
            dismissPropertiesDialog3(needOutClear); 
        }

        if (VideoFeature.isHdmiOutSupported()) { 
            dismissSettingsDialog3(needOutClear); 
        }

        if (VideoFeature.isPipEnabled()) { 
            dismissPlaylistDialog3(needOutClear);
        }

        if (VideoFeature.supportsZoomGesture()) { 
            dismissMovingThumbnailDialog3(needOutClear); 
        }

        dismissSortPickerDialog3(needOutClear); 
        dismissSortDialog3(needOutClear); 

        if (VideoFeature.isDimOnPause()) { 
            dismissVMotionTutorialDialog3(needOutClear); 
        }

        if (VideoFeature.isRatingPanelEnabled()) { 
            dismissAudioSettingsDialog3(needOutClear); 
        }

        // These last three are closed whatever the feature flags say.
        dismissUseDataNetworkDialog(needOutClear);
        dismissRadioButtonDialog(needOutClear);
        dismissAddFolderDialog();
    }
    
    
    /**
     * Starting a new file closes only the moving thumbnail dialog, and only when the zoom gesture
     * feature is on.
     */
    public void dismissSpecificDialogForStartNewFile2(){
        AppLog.info(TAG, "dismissSpecificDialogForStartNewFile()");
        if (VideoFeature.supportsZoomGesture()) {
            dismissMovingThumbnailDialog2();
        }
    }
    
    /**
     * Callbacks for the vMotion tutorial: the two buttons, the check box and the dialog's
     * dismissal.
     */
    public interface VMotionListener {
        public abstract void onSetLater();

        public abstract void onCheckChanged(boolean checked);

        public abstract void onSetup();

        public abstract void onDismiss();
    }

    /**
     * Shows the vMotion tutorial with a check box set to isChecked and an animated image. The
     * positive button is "set later" and the negative one opens the setup; each reaches the
     * listener through a wrapper.
     */
    public void showVMotionTutorialDialog(boolean isChecked, final VMotionListener listener) {
        dismissVMotionTutorialDialog2();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View checkView = inflater.inflate(R.layout.vmotion_tutorial_dialog, null);
        CheckBox checkBox = (CheckBox) checkView.findViewById(R.id.checkbox_view);
        checkBox.setChecked(isChecked);
        checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, listener));

        ImageView imageView = (ImageView) checkView.findViewById(R.id.tutorial_image_view);
        // The image view's background must be an AnimationDrawable, since the cast would fail
        // otherwise; the drawable is kept so the dismiss path can stop it.
        tutorialAnimation = (AnimationDrawable) imageView.getBackground();
        vMotionTutorialDialog = new AlertDialog.Builder(context).setPositiveButton(
                R.string.v_motion_tutorial_set_later, new CheckOkListener(this, listener)).setNegativeButton(R.string.v_motion_tutorial_setting,
                new CheckCancelListener(this, listener)).setView(checkView).setCancelable(true).create();

        // The animation is started before show(), so it is already running when the window
        // appears.
        tutorialAnimation.start();
        vMotionTutorialDialog.setCanceledOnTouchOutside(true);
        vMotionTutorialDialog.setOnDismissListener(new CheckDismissListener(this, listener));
        vMotionTutorialDialog.show();
    }

    public void dismissVMotionTutorialDialog2(){
        AppLog.debug(TAG, "dismissVMotionTutorialDialog()");
        dismissVMotionTutorialDialog3(true);
    }
    
    /**
     * Stops the tutorial animation and releases it only if it is still running, then dismisses the
     * dialog. The dialog field is cleared only when needOutClear is true.
     */
    public void dismissVMotionTutorialDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissVMotionTutorialDialog()"
                + "  setNull: " + needOutClear + ", mVMotionTutorialDialog: " + vMotionTutorialDialog);

        if (vMotionTutorialDialog != null) {
            AppLog.verbose(TAG, "mVMotionTutorialDialog != null");
            if (tutorialAnimation != null && tutorialAnimation.isRunning()) {
                tutorialAnimation.stop();
                tutorialAnimation = null;
            }
            vMotionTutorialDialog.dismiss();
            if (needOutClear) {
                vMotionTutorialDialog = null;
            }
        }
    }

    /**
     * onSelect reports list clicks, onPositive the Yes button, and the other callbacks receive the
     * index captured when the dialog opened.
     */
    public interface AudioSettingListener {
        
        public abstract void onSelect(int selectedIndex);
        
        public abstract void onPositive();
        public abstract void onNegative(int previousDialogType);
        public abstract void onCancel(int previousDialogType);
        public abstract void onDismiss(int previousDialogType);
        
        
    }
    
    /**
     * Shows the audio settings as a single-choice list with selectedIndex checked, plus Yes and No
     * buttons. The No, cancel and dismiss wrappers are built with the starting selectedIndex.
     */
    public void showAudioSettingDialog2(String[] audioSettingArray, int selectedIndex,
            final AudioSettingListener listener) {
        AppLog.debug(TAG, "showAudioSettingDialog()");
        
        dismissAudioSettingsDialog2();

        // List clicks go to OptionClickListener with this manager and the listener; this wrapper
        // holds no index.
        DialogInterface.OnClickListener onAudioSettingClick = new OptionClickListener(this, listener);
        audioSettingsDialog = new AlertDialog.Builder(context)
                        .setTitle(R.string.audio_settings)
                        .setSingleChoiceItems(audioSettingArray, selectedIndex,
                                        onAudioSettingClick)
                        .setPositiveButton(R.string.general_yes,
                                        new OptionOkListener(this, listener))
                        .setNegativeButton(R.string.general_no,
                                        new OptionIndexClickListener(this, listener, selectedIndex))
                        .setOnCancelListener(new OptionCancelListener(this, listener, selectedIndex)).create();
        audioSettingsDialog
                        .setOnDismissListener(new AudioSettingsDismissListener(this, listener, selectedIndex));
        // Outside touches do not close the audio settings dialog, while the back key cancels it
        // through OptionCancelListener.
        audioSettingsDialog.setCanceledOnTouchOutside(false);
        audioSettingsDialog.show();
    }
    
    public void dismissAudioSettingsDialog2(){
        AppLog.debug(TAG, "dismissAudioSettingsDialog()");
        dismissAudioSettingsDialog3(true);
    }
    /**
     * Dismisses the audio settings dialog if held, and clears the field only when needOutClear is
     * true.
     */
    public void dismissAudioSettingsDialog3(boolean needOutClear) {
        AppLog.debug(TAG, "dismissAudioSettingsDialog()"
                        + "  setNull: " + needOutClear + ", mAudioSettingsDialog: " + audioSettingsDialog);

        if (this.audioSettingsDialog != null) {
            AppLog.verbose(TAG, "mAudioSettingsDialog != null");
            audioSettingsDialog.dismiss();
            if (needOutClear) {
                audioSettingsDialog = null;
            }
        }
    }
    
    /**
     * onPreview and onConfirm each take the previously selected index and the new one, so a caller
     * can undo a preview.
     */
    public interface RadioOptionListener {
        
        public abstract void onPreview(int previousSelectedIndex, int selectedIndex);
        
        public abstract void onConfirm(int previousSelectedIndex, int selectedIndex);
        
        public abstract void onCancel();
    }
    
    /**
     * Callbacks used by both sort dialogs: item selection, confirmation, cancel and dismissal.
     */
    public interface SortPickerListener {
        public abstract void onSelect(int index);

        public abstract void onDismiss();
        public abstract void onConfirm(int previousDialogType);
        public abstract void onCancel();
    }
    
    public interface PropertiesListener {
        
        public abstract void onOk();
    }
    
    /**
     * Receives the settings item and a showing flag when the settings dialog reports a change.
     */
    public interface SettingsListener {
        public abstract void onSettingChanged(SettingsItem item, boolean isShowing);
    }

    /**
     * Callbacks for the data-network dialog, covering its buttons, check box, cancel and
     * dismissal.
     */
    public interface NetworkListener { 
        public abstract void onDismiss(); 
        public abstract void onSettings(); 
        public abstract void onOk();         
        public abstract void onCancel();      
        public abstract void onCheckChanged(boolean isChecked); 
    }
    
    /**
     * onConfirm receives the folder name taken from the text field; onCancel and onDismiss take no
     * arguments.
     */
    public interface NewFolderListener {        
        public abstract void onConfirm(String folderName);
        public abstract void onCancel();
        public abstract void onDismiss();
    }

    /**
     * Gives the same result as isQuestionDialogShowing, since both check the shared popupMsgDialog
     * field.
     */
    public boolean isPopupShowing() {
        return popupMsgDialog != null && popupMsgDialog.isShowing();
    }
}
