/*
 * Runs after an NDEF push built by NdefCreateCallback completes. It records the chosen method in
 * the provider under share_method and starts the BT or WFD transfer service for the file path
 * resolved during the push. Unless the provider reports a transfer in progress, it then opens the
 * progress screen as sender.
 */
package com.almero.app.video.ui.player.nfc;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;

import com.almero.app.video.util.AppLog;

class NdefPushCompleteCallback implements NfcAdapter.OnNdefPushCompleteCallback {
    final NfcBeamInterface player;

    NdefPushCompleteCallback(NfcBeamInterface nfcBeamInterface) {
        this.player = nfcBeamInterface;
    }

    @Override
    public void onNdefPushComplete(NfcEvent event) {
        AppLog.debug("NFCBeamInterface", "onNdefPushComplete()");
        if (player.context == null) {
            return;
        }
        // Read once, so the stored share method and the service chosen by createTransferIntent
        // agree.
        boolean bWfd = player.useWfd;

        player.setSmartBeamData("info='share_method'", bWfd);
        if (player.filePath != null) {
            Intent TransferStartIntent = player.createTransferIntent(bWfd);
            player.context.startService(TransferStartIntent);
        }
        // The progress screen is opened only when no transfer is flagged, so a running transfer
        // keeps its screen.
        if (!player.getSmartBeamData2("info='is_progress'")) {
            AppLog.debug("NFCBeamInterface", "SMART_ANDROID_BEAM_ACTION");
            Intent intent = new Intent("com.almero.action.SMART_BEAM_PROGRESS");
            intent.putExtra("issender", true);
            intent.putExtra("beampush", true);
            player.context.startActivity(intent);
        }
    }
}
