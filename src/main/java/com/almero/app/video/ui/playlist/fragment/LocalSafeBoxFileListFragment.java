/*
 * A file list for the SafeBox that reads VideoUris.videoUri and reloads its cursor whenever that
 * URI or a descendant changes. It also offers an import button with the empty view. The content
 * observer is registered in onCreate and unregistered in onDestroy, so it spans the fragment's
 * lifetime. Context events go to LocalSafeBoxFileEventExecutor.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Loader;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;

public class LocalSafeBoxFileListFragment extends FileListFragment {
    /**
     * Calls reloadCursor on this fragment for each change notification.
     */
    ContentObserver contentObserver = new SafeBoxContentObserver(this, new Handler());

    public static LocalSafeBoxFileListFragment newInstance(Bundle args) {
        AppLog.d("MOVIE_LocalSafeBoxFileListFragment", "LocalSafeBoxFileListFragment newInstance");
        LocalSafeBoxFileListFragment listFragment = new LocalSafeBoxFileListFragment();
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    protected void onSetupUri() {
        // The list reads the SafeBox rows of the secret contents provider.
        uri = VideoUris.videoUri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing true also delivers changes to URIs below videoUri, not only to the exact URI.
        context.getContentResolver().registerContentObserver(VideoUris.videoUri, true, contentObserver);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.local_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Setup empty view
        setEmptyViewId(R.id.empty_list_layout);
        setEmptyMessage(getString(R.string.local_no_contents), getString(R.string.local_no_contents_detail_safebox), 0x02);

        // find button
        Button button = (Button) view.findViewById(R.id.btn_safebox_import);
        // The layout's import button is forced visible and wired to SafeBoxImportClickListener,
        // which starts the import picker.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new SafeBoxImportClickListener(this));
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops change callbacks from reloading a fragment
        // that is being torn down.
        context.getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroy();
    }

    @Override
    protected ListEventExecutor createEventExecutor() {
        AppLog.d("MOVIE_LocalSafeBoxFileListFragment", "createLocalEventExecutor()");
        return new LocalSafeBoxFileEventExecutor(context, this);
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor data) {
        super.onCursorLoaded(loader, data);
        // An empty result closes the host's options menu; a null cursor or a missing host leaves
        // the menu alone.
        if (data != null && data.getCount() == 0 && host != null) {
            host.closeOptionsMenu();
        }
    }
}
