/*
 * Adds two fixed empty-view messages to the cursor list. showStatus(1) hides the list and shows
 * the empty-list message, and any other status shows the unable-to-load message; each message is a
 * main line and a sub line joined by a newline. Before the base class shows the list, the
 * empty-view id is cleared and the empty view is hidden.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.view.View;
import android.widget.Button;

import com.almero.app.movie.R;

public abstract class CloudListFragment extends CursorListFragment

{
    private Button actionButton;

    protected void showStatus(int status)
    {
        switch (status)
        {
            case 1:
                initViews();
                break;
                
            default:
                applyDividers();
                break;
        }
    }

    protected void setButtonClickListener(View.OnClickListener listener)
    {
        if (actionButton != null)
            actionButton.setOnClickListener(listener);
    }

    @Override
    protected void updateEmptyView(boolean show)
    {
        super.updateEmptyView(show);
        
        // Hiding the empty view also resets its id to -1; showing it leaves the id as it was.
        if(!show)
            setEmptyViewId(-1);
    }

    private void applyDividers()
    {
        setListShownInstant(false);
        // Goes through the override above; with true it only calls the base class.
        updateEmptyView(true);
        setEmptyText(new StringBuilder(getString(R.string.cloud_unable_to_load_main)).append('\n').append(getString(R.string.cloud_unable_to_load_sub)).toString());
    }
    
    private void initViews()
    {
        setListShownInstant(false);
        updateEmptyView(true);
        setEmptyText(new StringBuilder(getString(R.string.cloud_empty_list_main)).append('\n').append(getString(R.string.cloud_empty_list_sub)).toString());
    }
    
    @Override
    public void setListShown(boolean show)
    {
        setEmptyViewId(-1);
        updateEmptyView(false);
        super.setListShown(show);
    }
}
