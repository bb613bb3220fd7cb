/*
 * Shows and cancels toasts, optionally through two reusable Toast fields: one for general messages
 * and smartCoverToast for the smart-cover-only variants. A toast is built from toast_layout with
 * its own frame, bottom offset and width limit only when screen capture, its mirror mode and the
 * player's smart cover mode are all on; otherwise the platform's default text toast is used.
 * cancelToast honours a keep-shown bit carried in the duration given to showToast3.
 */
package com.almero.app.video.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;

public class ToastManager {
	private Context context = null;
	private PlayerControl player = null;
	private Toast toast = null;
	private Toast smartCoverToast = null;
	/**
	 * Set from bit 0x1000 of the last showToast3 duration and consumed by the next cancelToast
	 * call while toast is non-null.
	 */
	private boolean keepShowToastTime = false;

	public ToastManager(Context context) {
		AppLog.info("ToastManager", "ToastManager");
		this.context = context;
	}
	
	public void setPlayer(PlayerControl player) {
		this.player = player;
	}

	/**
	 * With useMemberInstance true, the single toast field is created lazily and reused; with
	 * false, each call makes a fresh Toast.
	 */
	public void showToast3(CharSequence text, int duration, boolean useMemberInstance) {
		Toast toast1 = null;
		// bit 0x1000 keeps the toast shown when cancelToast() is called
		keepShowToastTime = ((duration & 0x1000) == 
            0x1000);
		// Only bit 0 survives, which matches Toast.LENGTH_SHORT (0) and LENGTH_LONG (1); for
		// example, 0x1001 becomes 1 with keepShowToastTime true.
		duration = (duration & 0x0001);
		AppLog.debug("ToastManager", "showToast()  text: " + text
				+ ", useMemberInstance: " + useMemberInstance);
		// A null player always falls through to the default toast, so setPlayer must be called
		// before the custom view can be used.
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
				&& player != null && player.isSmartCoverMode()) {
			View tv;
			if (useMemberInstance) {
				if (toast == null) {
					AppLog.debug("ToastManager", "m_Toast == null");
					toast = new Toast(context);
				}
				toast1 = toast;
			} else {
				toast1 = new Toast(context);
			}
			// Raises the toast above the bottom edge by VideoFeature.getNavWidthLarge() pixels.
			toast1.setGravity(Gravity.BOTTOM, 0, VideoFeature
					.getNavWidthLarge());
			toast1.setDuration(duration);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tv = inflater.inflate(R.layout.toast_layout, null);
			tv.setBackgroundResource(VideoFeature.getToastFrame());
			TextView tv2 = (TextView) tv
					.findViewById(R.id.message);
			tv2.setMaxWidth(VideoFeature.getNavWidthSmall()
					- VideoFeature.getNavHeightSmall());
			tv2.setText(text);
			toast1.setView(tv);
		} else {
			if (useMemberInstance) {
				if (toast == null) {
					AppLog.debug("ToastManager", "m_Toast == null");
					toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
				}
				toast1 = toast;
				toast1.setDuration(duration);
				toast1.setText(text);
			} else {
				toast1 = Toast.makeText(context, text, duration);
			}
		}

		toast1.show();
	}

	public void showToast2(int resId, int duration, boolean useMemberInstance) {
		showToast3(
				context.getText(resId),
				duration,
				useMemberInstance);
	}

	public void showToastWithTitle(String szTitle, String szMessage,
			int duration, boolean useMemberInstance) {
		String szMsg;

		// A null or empty title gives just the message; otherwise a blank line separates the two,
		// so "A" and "B" become "A\n\nB".
		if (szTitle == null || szTitle.length() == 0)
			szMsg = String.format("%s", szMessage);
		else
			szMsg = String.format("%s\n\n%s", szTitle, szMessage);

		showToast3(szMsg, duration, useMemberInstance);
	}

	public void cancelToast() {
		if (toast != null) {
			AppLog.info("ToastManager", "cancelToast :: m_bKeepShowToastTime -->"
					+ keepShowToastTime);
			// A toast shown with bit 0x1000 survives one cancel; the flag is cleared either way,
			// so the next cancel hides it unless another showToast3 sets the flag again.
			if (!keepShowToastTime) {
				toast.cancel();
			}
			keepShowToastTime = false;
		}
		// Separately cancels smartCoverToast, but only when screen capture, its mirror mode and
		// notification support are all on.
		if (VideoFeature.isScreenCapture()
				&& VideoFeature.isScreenCaptureMirror()) {
			if (VideoFeature.supportsNotifications()) {
				cancelSmartCoverOnlyToast2();
			}
		}
	}

	/**
	 * Unlike cancelToast, this ignores the keep flag and drops the reference, so the next reuse
	 * creates a new Toast.
	 */
	public void release() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
		if (VideoFeature.isScreenCapture()
				&& VideoFeature.isScreenCaptureMirror()
				&& VideoFeature.supportsNotifications()) {
			if (smartCoverToast != null) {
				smartCoverToast.cancel();
				smartCoverToast = null;
			}
		}
	}

	// SmartCover
	public void showSmartCoverOnlyToast3(CharSequence text, int duration,
			boolean useMemberInstance) {
		// Follows the same flow as showToast3 but uses smartCoverToast, and passes the duration to
		// the Toast as given, without the bit handling that showToast3 applies.
		Toast toast1 = null;
		AppLog.debug("ToastManager", "showSmartCoverOnlyToast()  text: " + text
				+ ", useMemberInstance: " + useMemberInstance);
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
				&& player != null && player.isSmartCoverMode()) {
			View tv;
			if (useMemberInstance) {
				if (smartCoverToast == null) {
					AppLog.debug("ToastManager", "m_SmartCoverOnlyToast == null");
					smartCoverToast = new Toast(context);
				}
				toast1 = smartCoverToast;
			} else {
				toast1 = new Toast(context);
			}
			toast1.setGravity(Gravity.BOTTOM, 0, VideoFeature
					.getNavWidthLarge());
			toast1.setDuration(duration);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			tv = inflater.inflate(R.layout.toast_layout,
					null);
			tv.setBackgroundResource(VideoFeature.getToastFrame());
			TextView tv2 = (TextView) tv
					.findViewById(R.id.message);
			tv2.setMaxWidth(VideoFeature.getNavWidthSmall()
					- VideoFeature.getNavHeightSmall());
			tv2.setText(text);
			toast1.setView(tv);
		} else {
			if (useMemberInstance) {
				if (smartCoverToast == null) {
					AppLog.debug("ToastManager", "m_SmartCoverOnlyToast == null");
					smartCoverToast = Toast.makeText(context, "",
							Toast.LENGTH_SHORT);
				}
				toast1 = smartCoverToast;
				toast1.setDuration(duration);
				toast1.setText(text);
			} else {
				toast1 = Toast.makeText(context, text, duration);
			}
		}

		toast1.show();
	}

	public void showSmartCoverOnlyToast2(int resId, int duration,
			boolean useMemberInstance) {
		showSmartCoverOnlyToast3(
				context.getText(resId),
				duration, useMemberInstance);
	}

	public void cancelSmartCoverOnlyToast2() {
		AppLog.info("ToastManager",
				"cancelSmartCoverOnlyToast()  m_SmartCoverOnlyToast: "
						+ smartCoverToast);
		// The reference is kept after the cancel, so a later reuse shows the same Toast instance
		// again.
		if (smartCoverToast != null) {
			smartCoverToast.cancel();
		}
	}

}
