package com.almero.app.video.browser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

/**
 * The carrier browser's commands to the player. START fills the browser request from its extras
 * (the keys the player re-broadcasts when it restores a browser session), cancels the time-out
 * (message 300) that waits for it and hands the owner's handler message 102; CLOSE hands it 103.
 */
class BrowserCommandReceiver extends BroadcastReceiver {

    final Interface2Browser owner;

    BrowserCommandReceiver(Interface2Browser owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.info("Carrier_Interface2Browser", "onReceive() action: " + action);

        if ("android.lgt.intent.action.ACTION_START_MOVPLAYER".equals(action)) {
            BrowserInfo info = owner.info;
            info.reset();
            if (intent.hasExtra("App")) {
                info.setBrowserApp(intent.getStringExtra("App"));
            }
            if (intent.hasExtra("NW")) {
                info.setNetwork(intent.getIntExtra("NW", 0));
            }
            info.setHttpCount(intent.getIntExtra("HttpCnt", 0));
            info.setHttp(intent.getStringExtra("Http"));
            info.setParentUrl(intent.getStringExtra("ParentURL"));
            info.setUrl(intent.getStringExtra("URL"));
            info.setHost(intent.getStringExtra("Host"));
            info.setCookie(intent.getStringExtra("Cookie"));
            info.setSubject(intent.getStringExtra("Sub"));
            info.setOpt1(intent.getStringExtra("Opt1"));
            info.setOpt2(intent.getStringExtra("Opt2"));
            info.setOpt3(intent.getStringExtra("Opt3"));
            info.position = intent.getIntExtra("CurentPos", -1);

            owner.handler.removeMessages(300);
            owner.handler.sendEmptyMessage(102);
        } else if ("android.lgt.intent.action.ACTION_CLOSE_MOVPLAYER".equals(action)) {
            owner.handler.sendEmptyMessage(103);
        }
    }
}
