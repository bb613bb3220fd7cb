/*
 * Builds the NDEF message pushed over NFC on API 15 and lower, with one record whose payload is a
 * stored transfer address. It returns null when there is no context, the content is not shared, no
 * file path resolves, or a BT or WFD transfer service is already running. File size picks the
 * method: files of at least 1.5 MiB use WFD with flag 1, smaller ones use BT with flag 0. When the
 * provider has no address for that method, it starts an init service and polls until
 * SmartBeamReceiver fills ndefMessage.
 */
package com.almero.app.video.ui.player.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class NdefCreateCallback implements NfcAdapter.CreateNdefMessageCallback {
    final NfcBeamInterface player;

    NdefCreateCallback(NfcBeamInterface nfcBeamInterface) {
        this.player = nfcBeamInterface;
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        AppLog.debug("NFCBeamInterface", "createNdefMessage()");
        // Without a context no provider or service can be queried, so nothing is pushed.
        if (player.context == null) {
            return null;
        }

        // Same decline as BeamUrisCallback: message code 6 replaces any pending one and no message
        // is returned.
        if (!player.isShared) {
            AppLog.debug("NFCBeamInterface", "The current contents is not shared by Android beam");
            if (player.handler != null) {
                player.handler.removeMessages(6);
                Message m = player.handler.obtainMessage(6);
                player.handler.sendMessage(m);
            }
            return null;
        } 
            
            player.filePath = player.getAbsolutePath();
            if (player.filePath == null) {
                AppLog.debug("NFCBeamInterface", "strFilePath is null");
                return null;
            }
            // A set progress flag with either transfer service running means a transfer is
            // underway, so nothing is pushed. If neither service runs, the flag is stale and is
            // cleared before continuing.
            if (player.getSmartBeamData2("info='is_progress'")) {
                if ((player.isServiceRunning("com.almero.app.smartbeam.bt.SmartBeamTransferServiceBT")) || (player.isServiceRunning("com.almero.app.smartbeam.wfd.SmartBeamTransferServiceWFD"))) {
                    AppLog.debug("NFCBeamInterface", "sharing");
                    return null;
                }
                player.setSmartBeamData("info='is_progress'", false);
                AppLog.debug("NFCBeamInterface", "service state reset");
            } else if ((player.isServiceRunning("com.almero.app.smartbeam.bt.SmartBeamTransferServiceBT")) || (player.isServiceRunning("com.almero.app.smartbeam.wfd.SmartBeamTransferServiceWFD"))) {
                return null;
            }

            // For example, a 2,000,000-byte file gives true (WFD, flag 1) and a 1,000,000-byte
            // file gives false (BT, flag 0).
            player.useWfd = player.isFileTooLarge(player.filePath);

            // Cleared so that the poll below only returns a message built by the receiver after
            // this point, not one left from an earlier push.
            player.ndefMessage = null;

            // hasBluetoothAddress2 also stores the found address in macAddress, and the record
            // payload is built from it.
            if ((!player.useWfd) && (player.hasBluetoothAddress2("info='bt_address'"))){
                    
                    player.recordFlag = 0;
                    player.ndefRecord = player.createRecord(player.getMimeType(), player.macAddress.getBytes(), player.recordFlag);
                    player.ndefMessage = new NdefMessage(new NdefRecord[] {player.ndefRecord});
            } else if ((player.useWfd) && (player.hasBluetoothAddress2("info='wfd_address'"))) {
                player.recordFlag = 1;
                player.ndefRecord = player.createRecord(player.getMimeType(), player.macAddress.getBytes(), player.recordFlag);
                player.ndefMessage = new NdefMessage(new NdefRecord[] {player.ndefRecord});
            } else {
                // No stored address for the chosen method. recordFlag is set before the service
                // starts because SmartBeamReceiver reads it when it builds the record from the
                // broadcast address.
                Intent initService = new Intent("com.almero.app.smartbeam.SmartBeamInitService");

                if (!player.useWfd) {
                    player.recordFlag = 0;
                } else {
                    player.macAddress = null;
                    player.recordFlag = 1;
                }
                initService.putExtra("method", player.useWfd);
                player.context.startService(initService);
                // wait up to 5 seconds for the service to broadcast its address
                for (int i = 0; i < 25; i++) {
                    try {
                        Thread.sleep(200L);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged, and polling continues.
                        e.printStackTrace();
                    }
                    if (player.ndefMessage != null) {
                        return player.ndefMessage;
                    }
                }
            }
        
        // Reached with a message built from a stored address, or with null after 25 polls of 200
        // ms (about 5 s) find no broadcast.
        return player.ndefMessage;
    }
}
