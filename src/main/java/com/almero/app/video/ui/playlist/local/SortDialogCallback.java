/*
 * Turns a sort option picked in either sort dialog into a stored preference and a broadcast. Each
 * registered SortChangeReceiver whose category matches then acts on that broadcast.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.Context;

import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;

/**
 * Callback for sort dialog events.
 * Both sort option callbacks store the chosen sort mode and broadcast the change; the others do nothing.
 */
class SortDialogCallback implements VideoDialogManager.SortPickerListener {
    private final Context context;
    private final int listType;

    SortDialogCallback(Context context, int listType) {
        this.context = context;
        this.listType = listType;
    }

    @Override
    public void onSelect(int sortMode) {
        // Picking the mode already in effect stores and broadcasts nothing.
        int currentMode = SortManager.resolveSortMode(context, listType);
        if (sortMode != currentMode) {
            // List type 9 keeps its mode in TCloudSortManager's store; every other type shares
            // SortManager's preference.
            if (listType == 9) {
                TCloudSortManager.setSortMode2(context, sortMode);
            } else {
                SortManager.setSortMode(context, sortMode);
            }
            int listDataType = PlaylistRegistry.getType(listType).getCategory();
            // The broadcast carries the mode as picked, before any reduction setSortMode applies.
            // The category goes in list_data_type and listType in the directory extra.
            SortManager.broadcastSortChange(context, listDataType, sortMode, listType);
        }
    }

    /**
     * Same behaviour as onSelect, for the other dialog's selection event.
     */
    @Override
    public void onConfirm(int sortMode) {
        int currentMode = SortManager.resolveSortMode(context, listType);
        if (sortMode != currentMode) {
            if (listType == 9) {
                TCloudSortManager.setSortMode2(context, sortMode);
            } else {
                SortManager.setSortMode(context, sortMode);
            }
            int listDataType = PlaylistRegistry.getType(listType).getCategory();
            SortManager.broadcastSortChange(context, listDataType, sortMode, listType);
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }
}
