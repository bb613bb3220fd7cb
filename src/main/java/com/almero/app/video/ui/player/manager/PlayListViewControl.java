/*
 * List view control that adds a click lock with timed release. setListClickLock2 sets the lock and
 * posts message 1 after the given delay. ClickLockHandler delivers that message to
 * handleAsyncMessage, which clears the lock.
 */
package com.almero.app.video.ui.player.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.almero.app.video.ui.playlist.fragment.SlowCursorAdapter;
import com.almero.app.video.ui.playlist.local.ListViewControl;
import com.almero.app.video.util.AppLog;

import java.lang.ref.WeakReference;

public class PlayListViewControl extends ListViewControl {
	private boolean clickLocked = false;
	
	protected final ClickLockHandler handler = new ClickLockHandler(this);
	
	public PlayListViewControl(Context context, int listType, ListView listView, SlowCursorAdapter baseAdapter) {
		super(context, listType, listView, baseAdapter);
	}
	
	/**
	 * Example: lock(500) while unlocked returns false and locks for 500 ms; lock(500) again
	 * returns true and posts no second message; lock(0) unlocks at once and cancels the pending
	 * release. Negative times change nothing.
	 */
	public boolean setListClickLock2(int lockTime) {
		AppLog.verbose("PlayListViewControl", "setListClickLock()  lockTime: " + lockTime + ", mIsClickLock: " + clickLocked);
		//click lock걸릴 때 까지의 상태
		boolean previousState = clickLocked;

		if (!clickLocked && lockTime > 0) {
			clickLocked = true;
			if(handler != null) {
				handler.sendEmptyMessageDelayed(1, lockTime);
			}
		} else	if (lockTime == 0) {
			clickLocked = false;
			if(handler != null) {
				handler.removeMessages(1);
			}
		}
		AppLog.debug("PlayListViewControl", "lock : " + previousState);
		return previousState;
	}

	private void handleAsyncMessage(Message msg) {
		switch (msg.what) {
		case 1: // free the click lock
			AppLog.info("PlayListViewControl", "case CTL_ASYNC_FREE_CLICK_LOCK:  mIsClickLock = false;");
			clickLocked = false;
			break;

		}
	}
    /**
     * Forwards messages to the owning PlayListViewControl through a weak reference.
     */
    protected static class ClickLockHandler extends Handler {
        /**
         * A weak reference lets the control be collected while a delayed release is still queued;
         * a message arriving after that is dropped.
         */
        private final WeakReference ownerRef;

        public ClickLockHandler(PlayListViewControl owner) {
            ownerRef = new WeakReference(owner);
        }

        @Override
        public void handleMessage(Message msg) {
        	PlayListViewControl owner = (PlayListViewControl) ownerRef.get();
            if (owner != null) {
                owner.handleAsyncMessage(msg);
            }
        }
    }
}
