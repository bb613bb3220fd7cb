/*
 * Beam URI callback that declines every beam by returning null, so no URIs are pushed. When a
 * handler exists it posts message code 6, removing any pending one first so at most one is queued.
 */
package com.almero.app.video.ui.player.nfc;

import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class BeamUrisCallback implements NfcAdapter.CreateBeamUrisCallback {
    final NfcBeamInterface video;

    BeamUrisCallback(NfcBeamInterface nfcVideoManager) {
        this.video = nfcVideoManager;
    }

    @Override
    public Uri[] createBeamUris(NfcEvent event) {
        AppLog.debug("NFCBeamInterface", "m_CreateBeamUrisCallback()");
        AppLog.debug("NFCBeamInterface", "The current contents is not shared by Android beam");
        if (video.handler != null) {
            video.handler.removeMessages(6);
            Message m = video.handler.obtainMessage(6);
            video.handler.sendMessage(m);
        }
        
        return null;	
    }
}
