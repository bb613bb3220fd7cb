/*
 * A Presentation dialog that renders the player UI on another display: a SurfaceView for video
 * plus title, play-time, subtitle, DRM, audio and buffering layouts. Views are bound in onCreate,
 * which the dialog runs on its first show(), so the view setters expect a shown player. Surface
 * lifecycle events are forwarded unchanged to the PresentationCallback. The flags subtitlesOn,
 * drmEnabled, liveStreaming and titleText are shared state that decide what showControls,
 * hideControls and setCurrentTime display.
 */
package com.almero.app.video.ui.player.presentation;

import android.annotation.TargetApi;
import android.app.Presentation;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

@TargetApi(17)
public class PresentationPlayer extends Presentation implements SurfaceHolder.Callback {

    private Context context;
    private SurfaceView surfaceView = null;
    /**
     * Replaced in surfaceCreated and cleared in surfaceDestroyed.
     */
    private SurfaceHolder surfaceHolder = null;
    private int surfaceWidth = 0;
    private int surfaceHeight = 0;

    private PresentationCallback listener = null;

    private FrameLayout rootLayout = null;
    private RelativeLayout mainLayout = null;
    private FrameLayout videoLayout = null;
    private FrameLayout surfaceLayout = null;

    private RelativeLayout titleLayout = null;
    private RelativeLayout playBtnLayout = null;
    private RelativeLayout controlLayout = null;

    private RelativeLayout drmFileInfoLayout = null;

    private RelativeLayout audioDefaultLayout = null;

    private LinearLayout bufferingLayout = null;
    private TextView bufferingText = null;

    private TextView titleView = null;
    private TextView playTimeView = null;
    private TextView subtitlesView = null;

    /**
     * Whether subtitles should show; while this is true, hideControls keeps the subtitle view
     * visible.
     */
    private boolean subtitlesOn = false;

    /**
     * Both times are in milliseconds, as the 3600 * 1000 one-hour threshold in setCurrentTime
     * shows.
     */
    private int duration = 0;
    private int currentTime = 0;

    private boolean drmEnabled = false;
    private boolean showTitle = false;

    /**
     * Set only by setContentType for type 16. It makes setCurrentTime show the live label instead
     * of the duration.
     */
    private boolean liveStreaming = false;

    /**
     * The last title set. A non-empty title lets showControls show the title bar even when
     * showTitle is false.
     */
    private String titleText = null;

    public PresentationPlayer(Context context, Display display, int theme, boolean isTitile,
            PresentationCallback callback) {
        super(context, display, theme);

        this.context = context;
        listener = callback;
        // The title flag is read only by showControls.
        showTitle = isTitile;
        AppLog.info("PresentationPlayer_Video", "PresentationPlayer callback = " + listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views exist only after this layout is inflated, so bindViews and initSurface must follow
        // it.
        setContentView(R.layout.presentation_player);

        bindViews();
        initSurface();
    }

    private void bindViews() {
        rootLayout = (FrameLayout)findViewById(R.id.root);

        mainLayout = (RelativeLayout)findViewById(R.id.mainLayout);
        // fitsSystemWindows follows the VideoFeature audio-route flag.
        if ( VideoFeature.supportsAudioRoute() ) {
            mainLayout.setFitsSystemWindows(true);
        } else {
            mainLayout.setFitsSystemWindows(false);
        }

        if ( VideoFeature.supportsAudioRoute() ) {
            mainLayout.setFitsSystemWindows(true);
        } else {
            mainLayout.setFitsSystemWindows(false);
        }

        surfaceView = (SurfaceView)findViewById(R.id.surface);
        videoLayout = (FrameLayout)findViewById(R.id.videoLayout);
        surfaceLayout = (FrameLayout)findViewById(R.id.surfaceLayout);

        titleLayout = (RelativeLayout)findViewById(R.id.titleLayout);
        playBtnLayout = (RelativeLayout)findViewById(R.id.playBtnLayout);
        titleView = (TextView)findViewById(R.id.titleView);
        playTimeView = (TextView)findViewById(R.id.playTimeInfo);
        subtitlesView = (TextView)findViewById(R.id.subtitlesTextView);

        // presentation 용 타이틀.
        titleLayout.setVisibility(View.GONE);
        playBtnLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the subtitle view's space in the layout until subtitles
        // are enabled.
        subtitlesView.setVisibility(View.INVISIBLE);

        drmFileInfoLayout = (RelativeLayout)findViewById(R.id.drmFileInfoLayout);

        audioDefaultLayout = (RelativeLayout)findViewById(R.id.audioDefaultLayout);

        bufferingLayout = (LinearLayout)findViewById(R.id.androidDefaultBufferingLayout);
        bufferingText = (TextView)findViewById(R.id.androidDefaultBufferingTextView);
    }

    private void initSurface() {
        AppLog.verbose("PresentationPlayer_Video", "setSurfaceView()");
        surfaceHolder = surfaceView.getHolder();
        // Registering this class as the holder callback is what routes surface events to the
        // listener.
        surfaceHolder.addCallback(this);
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setPlayerTitle(String title) {
        AppLog.info("PresentationPlayer_Video", "strTitle --> " + title);
        titleText = title;
        titleView.setText(title);
    }

    public void setSubtitlesEnabled(boolean enabled) {
        subtitlesOn = enabled;
        AppLog.info("PresentationPlayer_Video", "setSubtitlesOnOff --> " + subtitlesOn);
        // Disabling also clears the text, so a stale line does not reappear when subtitles are
        // enabled again.
        subtitlesView.setVisibility(subtitlesOn ? View.VISIBLE : View.GONE);
        if (!enabled) {
            subtitlesView.setText("");
        }
    }

    public void setSubtitleText(StringBuffer strSubTitle) {
        // strSubTitle must be non-null, since toString() is called on it for logging.
        AppLog.info("PresentationPlayer_Video", "setSubtitlesText  --> " + strSubTitle.toString());
        subtitlesView.setText(strSubTitle);
    }

    public void hideControls() {
        titleLayout.setVisibility(View.GONE);
        playBtnLayout.setVisibility(View.GONE);
        // With subtitles on, the subtitle view stays visible while the other controls hide.
        if (!subtitlesOn) {
            AppLog.info("PresentationPlayer_Video", "setHideControlPanel  --> ");
            subtitlesView.setVisibility(View.GONE);
        }
    }

    public void showControls() {
        // In DRM mode no controls are shown at all.
        if (drmEnabled) {
            return;
        }

        // The title bar shows when it was requested at construction or when a non-empty title is
        // set; this method never hides it.
        if (showTitle || (titleText != null && titleText.length()>0)) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        playBtnLayout.setVisibility(View.VISIBLE);

        if (subtitlesOn) {
            subtitlesView.setVisibility(View.VISIBLE);
        }
    }

    public void setDrmMode(boolean drm) {

        drmEnabled = drm;

        // Entering DRM mode turns subtitles off through setSubtitlesEnabled, which clears
        // subtitlesOn. Leaving DRM mode therefore restores neither subtitles nor controls, and
        // callers must re-enable them.
        if (drm) {
            hideControls();
            if (surfaceView != null) {
                surfaceView.setBackgroundColor(Color.BLACK);
            }
            drmFileInfoLayout.setVisibility(View.VISIBLE);
            if (subtitlesOn) {
                setSubtitlesEnabled(false);
            }
        } else {
            if (surfaceView != null) {
                surfaceView.setBackgroundColor(Color.TRANSPARENT);
            }
            drmFileInfoLayout.setVisibility(View.GONE);
        }
    }

    public void setDuration(int nDuration) {
        duration = nDuration;
    }

    public void setCurrentTime(int nCurrentTime) {
        currentTime = nCurrentTime;

        boolean isLongerThanHour = false;
        String strPlayTime = null;
        // Example: currentTime 4,000,000 sets the flag here. With duration 3,000,000 the branch
        // below resets it, so both values are formatted with the flag off. A live stream keeps the
        // flag.
        if (currentTime >= 3600 * 1000) { // 1 HOUR
            isLongerThanHour = true;
        }
        if (liveStreaming) {
            // Live streams pair the elapsed time with the live_streaming string instead of the
            // duration.
            strPlayTime = String.format("%s / %s", VideoUtil.makeTimeToStr2(currentTime, ':',
                    isLongerThanHour, false), context.getString(R.string.live_streaming));
        } else {
            // With a known duration, both times use the duration's hour format
            if (duration > 0) {
                if (duration >= 3600 * 1000) { // 1 HOUR
                    isLongerThanHour = true;
                } else {
                    isLongerThanHour = false;
                }
            }
            // With duration 0 the flag comes from currentTime alone, and the zero duration is
            // formatted with that same flag.
            strPlayTime = String.format("%s / %s", VideoUtil.makeTimeToStr2(currentTime, ':',
                    isLongerThanHour, false), VideoUtil.makeTimeToStr2(duration, ':',
                    isLongerThanHour, false));
        }

        playTimeView.setText(strPlayTime);
    }

    public void resetState() {
        // Resets to non-live, clears the subtitle text and hides the audio layout;
        // setContentType(0) re-applies the non-live state.
        liveStreaming = false;
        subtitlesView.setText("");
        setContentType(0);
        setAudioLayoutVisibility3(View.GONE);
    }

    public void setContentType(int nContentType) {
        AppLog.info("PresentationPlayer_Video", "setContentType :: nContentType --> " + nContentType);

        // Cleared on every call, so any type other than 16 turns live mode off.
        liveStreaming = false;

        switch (nContentType) {
        case 16:
            liveStreaming = true;
            break;
        default :
            break;
        }

        // The time text is refreshed only when becoming live. Switching back to non-live leaves
        // the live label until the next setCurrentTime.
        if (liveStreaming) {
            setCurrentTime(currentTime);
        }
    }

    public void setSurfaceVisibility(int visibility) {
        if (surfaceLayout != null) {
            surfaceLayout.setVisibility(visibility);
        }
    }

    public void setRootLayoutWidth(int nWidth) {
        if(rootLayout!= null){
            // The cast requires root's parent to supply FrameLayout params; otherwise it throws
            // ClassCastException.
            FrameLayout.LayoutParams rootLp = (FrameLayout.LayoutParams)rootLayout.getLayoutParams();
            rootLp.width = nWidth;
            AppLog.verbose("PresentationPlayer_Video", "setPresentationPlayerRootLayoutWidth : "+nWidth);
            rootLayout.setLayoutParams(rootLp);
            rootLayout.invalidate();
        }
    }

    /**
     * Only logs after the superclass handling. The manager refreshes its display through route
     * callbacks.
     */
    @Override
    public void onDisplayChanged() {
        super.onDisplayChanged();
        AppLog.info("PresentationPlayer_Video", "onDisplayChanged ");
    }

    @Override
    public void onDisplayRemoved() {
        super.onDisplayRemoved();
        AppLog.info("PresentationPlayer_Video", "onDisplayRemoved ");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The holder is kept and the event passed on. If the listener is null, surface events are
        // dropped.
        surfaceHolder = holder;
        if (listener != null) {
            listener.onSurfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.debug("PresentationPlayer_Video", "surfaceChanged()  holder: " + holder + ", widht = " +
                width + ", height = " + height);

        surfaceWidth = width;
        surfaceHeight = height;

        if (listener != null) {
            listener.onSurfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared before notifying so that the holder is not kept after its surface is gone.
        surfaceHolder = null;

        if (listener != null) {
            listener.onSurfaceDestroyed(holder);
        }
    }

    /**
     * Implemented by the player's owner. The manager also calls onDisplayAvailabilityChanged with
     * true when the route's presentation display is gone.
     */
    public interface PresentationCallback {
        void onSurfaceCreated(SurfaceHolder holder);
        void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
        public void onDisplayAvailabilityChanged(boolean isDisplayRemoved);
        void onSurfaceDestroyed(SurfaceHolder holder);
    }

    /**
     * Index 0 is small, 2 large, 3 huge, and anything else, 1 included, is normal. An offset
     * dimension for external devices is added to each.
     */
    void setSubtitleFontSize(int nFontSizeIndex) {
        if(subtitlesView != null){
            AppLog.debug("PresentationPlayer_Video", " nFontSizeIndex : " + nFontSizeIndex);

            int defFontSize = R.dimen.subtitles_font_size_normal;
            switch(nFontSizeIndex) {
                case 0 :
                    defFontSize = R.dimen.subtitles_font_size_small;
                    break;
                case 2 :
                    defFontSize = R.dimen.subtitles_font_size_large;
                    break;
                case 3 :
                    defFontSize = R.dimen.subtitles_font_size_huge;
                    break;
                default :
                    break;
            }


            float Value = context.getResources().getDimension(defFontSize) + context.getResources().getDimension(R.dimen.subtitles_font_size_offset_for_external_device);

            AppLog.debug("PresentationPlayer_Video", "nFontSizeIndex : " + nFontSizeIndex + ", getDimension Value : " + Value);

            float CurFontSize, NewFontSize, DensityOfExDisplay;

            // Scale the size from the device's density to the external display's density
            CurFontSize = Value / context.getResources().getDisplayMetrics().density;
            // this.getResources() belongs to the Presentation, built for its display, so its
            // density can differ from context's. Example: 60 px at density 3.0 gives 20, which at
            // density 1.5 becomes 30 px.
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            DensityOfExDisplay = metrics.density;

            AppLog.debug("PresentationPlayer_Video", " Base Font Size : " + CurFontSize + ", Density of External Display : " + DensityOfExDisplay);
            NewFontSize = CurFontSize * DensityOfExDisplay;
            AppLog.debug("PresentationPlayer_Video", " New Value : " + NewFontSize);

            // The size is set in pixels because it is already scaled to the target display's
            // density.
            subtitlesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, NewFontSize);
        }

        return;
    }

    public void setSubtitleTypeface(int Type) {
        // Nothing changes unless VideoFeature.isDimBacklight() is true and the views are bound.
        if (VideoFeature.isDimBacklight() && null != subtitlesView) {
            Typeface typeface = null;

            boolean isAvailForFont = false;
            // Custom fonts are skipped when the first VideoFeature check holds and the second one,
            // given the context, does not.
            if (VideoFeature.isKddiJapanOrPtl21() && !VideoFeature.isEnglishOrJapaneseKddi(context)) {
                isAvailForFont = false;
            } else {
                isAvailForFont = true;
            }

            if (isAvailForFont) {
                typeface = VideoUtil.getSubtitlesFontTypeface(context, Type);
            }
            // A null typeface, whether the lookup was skipped or getSubtitlesFontTypeface returned
            // null, resets the view to the system font.
            if ( null != typeface ) {
                subtitlesView.setTypeface(typeface);
            } else {
                AppLog.debug("PresentationPlayer_Video", "Use System Font");
                subtitlesView.setTypeface(null);
            }
        }
    }

    public void setAudioLayoutVisibility3(int visibility) {
        AppLog.verbose("PresentationPlayer_Video", "setAudioLayoutVisibility()  visibility: " + visibility);
        audioDefaultLayout.setVisibility(visibility);
    }

    public void setBufferingProgress(boolean bnormalPlay, int nPercent) {
        String strBuffering = null;

        if (bnormalPlay) {
            strBuffering = context.getString(R.string.buffering_normal);
        } else {
            // buffering_percent is a format string that takes nPercent, for example 42.
            strBuffering = String.format(context.getString(R.string.buffering_percent), nPercent);
        }

        if (bufferingText != null) {
            bufferingText.setText(strBuffering);
        }
    }

    public void showBufferingLayout() {
        AppLog.verbose("PresentationPlayer_Video", "setLoading_or_bufferingStartLayout()");
        // Resets the text to the plain buffering message before the layout appears, so an old
        // percentage is not shown.
        setBufferingProgress(true, 0);
        if (bufferingLayout != null) {
            bufferingLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideBufferingLayout() {
        AppLog.verbose("PresentationPlayer_Video", "setLoading_or_bufferingStopLayout()");
        if (bufferingLayout != null) {
            bufferingLayout.setVisibility(View.GONE);
        }
    }
}
