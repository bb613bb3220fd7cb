package com.almero.app.video.ui.playlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the list broadcasts (view type and title display changes) to the fragment.
 */
class ListViewTypeReceiver extends BroadcastReceiver {
    private final PlaylistFragment fragment;

    ListViewTypeReceiver(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null) {
            fragment.onReceiveEvent(intent.getAction(), intent);
        }
    }
}
