/*
 * Supplies the URIs that Android Beam pushes over NFC, but only while the fragment is in selection
 * mode started from the share menu item. LocalListFunctions turns the checked rows of the
 * fragment's cursor into item URIs, using a content type chosen from the fragment's directory.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.database.Cursor;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.local.LocalListFunctions;

import java.util.ArrayList;

class BeamUrisCallback implements NfcAdapter.CreateBeamUrisCallback {

	final PlaylistFragment fragment;
	BeamUrisCallback(PlaylistFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public Uri[] createBeamUris(NfcEvent event) {
        // Null is returned here, when share selection is not active, and when no URIs were
        // collected, so in each case nothing is pushed.
        if (fragment.context == null) {
            return null;
        }

        if (fragment.isSelectionMode() && fragment.selectionManager.getStartPosition() == R.id.options_menu_share) {
            Cursor cursor = fragment.getCursor();
            ArrayList<Uri> itemUris = new ArrayList<Uri>();
            int contentType = 1;
            
            if (fragment.directory == 1)
                contentType = 2;

            LocalListFunctions.collectItemUris(fragment.context, contentType, cursor, fragment.selectionManager.getCheckedPositions(), itemUris);
            if (itemUris.size() > 0) {
                Uri[] uriArray = new Uri[itemUris.size()];
                itemUris.toArray(uriArray);
                return uriArray;
            }
            
		}
        
        return null;
	}
}
