/*
 * Completes the NDEF message when the address broadcast arrives during a push on API 15 and lower.
 * For a Service_Broadcast intent whose property extra is Local_Mac_Address, it stores the address
 * extra in macAddress and builds the record with the recordFlag that NdefCreateCallback set before
 * starting the init service. Setting ndefMessage ends that callback's polling loop early.
 */
package com.almero.app.video.ui.player.nfc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.almero.app.video.util.AppLog;

class SmartBeamReceiver extends BroadcastReceiver {
    final NfcBeamInterface player;

    SmartBeamReceiver(NfcBeamInterface nfcBeamInterface) {
        this.player = nfcBeamInterface;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean bAddress = false;
        String action = intent.getAction();
        String strAction = null;

        strAction = intent.getStringExtra("property");
        // Intents with any other action or property are ignored, and ndefMessage stays unchanged.
        if ((action != null) && (action.equals("Service_Broadcast"))) {
            if ("Local_Mac_Address".equals(strAction)) {
                bAddress = true;
            }
            if (bAddress) {
                player.macAddress = intent.getStringExtra("address");
                player.ndefRecord = player.createRecord(player.getMimeType(), player.macAddress.getBytes(), player.recordFlag);
                player.ndefMessage = new NdefMessage(new NdefRecord[] {player.ndefRecord});
                AppLog.verbose("NFCBeamInterface", "SMART_BEAM_SERVICE_BROADCAST:LOCAL_MAC_ADDRESS");
                AppLog.verbose("NFCBeamInterface", "=>mMacAddress:" + player.macAddress);
            }
        }
    }
}
