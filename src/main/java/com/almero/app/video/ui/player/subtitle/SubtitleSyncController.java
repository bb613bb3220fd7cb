/*
 * Binds the subtitle sync panel inside an inflated view and keeps its offset text in step with the
 * offset stored on the player. Each touch listener holds a reference back to this controller and
 * calls adjustOffset or showOffset. The player owns the value, so the panel reads it again
 * whenever it is shown.
 */
package com.almero.app.video.ui.player.subtitle;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.player.VideoPlayer;

/**
 * Subtitle sync panel. Previous and next shift the player's subtitle offset by 1000 on each tap,
 * shown as 1.0, and refresh resets it to 0.
 */
public class SubtitleSyncController {
    /**
     * Package-private so SyncRefreshListener can reset the offset on the player directly.
     */
    VideoPlayer player;
    private RelativeLayout syncLayout;
    private ImageView previousButton;
    private ImageView nextButton;
    private TextView offsetText;
    private LinearLayout refreshButton;

    private  View.OnTouchListener previousListener = new SyncPreviousListener(this);

    private  View.OnTouchListener nextListener = new SyncNextListener(this);

    private  View.OnTouchListener refreshListener = new SyncRefreshListener(this);

    public SubtitleSyncController(View view, VideoPlayer player)
    {
        syncLayout = null;
        this.player = player;
        bindViews(view);
    }

    private void bindViews(View view)
    {
        // Every one of these ids must exist in the given view; otherwise findViewById yields null
        // and the setOnTouchListener calls below throw.
        syncLayout = (RelativeLayout)view.findViewById(R.id.subtitlesSyncLayout);
        previousButton = (ImageView)view.findViewById(R.id.sync_previous_image);
        nextButton = (ImageView)view.findViewById(R.id.sync_next_image);
        offsetText = (TextView)view.findViewById(R.id.sync_text);
        refreshButton = (LinearLayout)view.findViewById(R.id.sync_refresh_image_layout);
        previousButton.setOnTouchListener(previousListener);
        nextButton.setOnTouchListener(nextListener);
        refreshButton.setOnTouchListener(refreshListener);
        // The panel's own listener returns true, so touches on the panel background stop at it
        // instead of reaching views behind it.
        syncLayout.setOnTouchListener(new SyncLayoutTouchListener(this));
    }

    public void setSyncVisibility(int visibility)
    {
        syncLayout.setVisibility(visibility);
        // Refreshed only on show, because the player's offset may have changed while the panel was
        // hidden.
        if(visibility == View.VISIBLE)
            showOffset(player.getSubtitlesSyncOffset());
    }

    public void setLandscapeMode(boolean bIsLandscape)
    {
        // The cast assumes the panel sits in a RelativeLayout; the params are changed in place and
        // then set back so the new margin is laid out.
        android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams)syncLayout.getLayoutParams();
        if(bIsLandscape)
        {
            layoutParams.topMargin = (int)player.getResources().getDimension(R.dimen.subtitle_sync_mode_layout_landscape_top_margin);
        } else
        {
            layoutParams.topMargin = (int)player.getResources().getDimension(R.dimen.subtitle_sync_mode_layout_portrait_top_margin);
        }
        syncLayout.setLayoutParams(layoutParams);
    }

    /**
     * Reads the player's current offset and writes back the sum, so repeated taps add up. For
     * example, 0 plus three taps of 1000 gives 3000, shown as +3.0.
     */
    final void adjustOffset(int offset) {
        int totalOffset = player.getSubtitlesSyncOffset();
        totalOffset += offset;
        player.setSubtitlesSyncOffset(totalOffset);
        showOffset(totalOffset);
    }

    final void showOffset(int offset)
    {
        // Float division gives one decimal place: 1500 shows as +1.5 and -2000 as -2.0. Zero takes
        // the else branch and shows as 0.0 with no sign.
        if(offset > 0)
            offsetText.setText((new StringBuilder("+")).append((float)offset / 1000F).toString());
        else
            offsetText.setText((new StringBuilder(String.valueOf((float)offset / 1000F))).toString());
    }
}
