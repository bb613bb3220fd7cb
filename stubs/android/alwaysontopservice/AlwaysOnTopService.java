package android.alwaysontopservice;

import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the vendor framework's always-on-top service base, which Android's SDK lacks. It
 * builds a plain overlay window (title bar with action, title, extra slot, mini-mode and close
 * views over a content slot), shows it with the subclass's view when bound, and reports that no
 * other media or camera app runs. A stop from the manager saves the window's state (OnSaveState)
 * before closing it, and the next bind of that service restores it (OnRestoreState). The hooks do
 * nothing here.
 */
public abstract class AlwaysOnTopService extends Service {
    /** Services whose state was saved on their last stop, by component name. */
    private static final Set<String> saved = new HashSet<String>();
    private AlwaysOnTopWindow window;
    private LinearLayout background;
    private LinearLayout titleBar;
    private ImageView actionBtn;
    private TextView titleView;
    private FrameLayout exSlot;
    private ImageView miniModeBtn;
    private ImageView closeBtn;
    private LinearLayout content;
    private boolean positionFixed;
    private float lastX;
    private float lastY;

    @Override
    public void onCreate() {
        super.onCreate();
        titleBar = new LinearLayout(this);
        actionBtn = new ImageView(this);
        titleView = new TextView(this);
        exSlot = new FrameLayout(this);
        miniModeBtn = new ImageView(this);
        closeBtn = new ImageView(this);
        titleBar.addView(actionBtn);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        titleBar.addView(exSlot);
        titleBar.addView(miniModeBtn);
        titleBar.addView(closeBtn);
        content = new LinearLayout(this);
        background = new LinearLayout(this);
        background.setOrientation(LinearLayout.VERTICAL);
        background.addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        background.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        window = new AlwaysOnTopWindow(this);
        window.setContentView(background);
    }

    /** The binder the manager holds: it stops the window with its state saved. */
    public final class Handle extends Binder {
        public void stop() {
            OnSaveState();
            saved.add(name());
            close();
        }
    }

    /**
     * The host binds to open the window; the subclass has read the bind extras by now. A state
     * saved on the last stop is restored first; the view is built unless the restore did.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (saved.remove(name())) {
            OnRestoreState();
        }
        if (content.getChildCount() == 0) {
            updateAlwaysOnView();
        }
        window.show();
        onStartAlwaysOnView(true);
        onWindowShown();
        return new Handle();
    }

    private String name() {
        return new ComponentName(this, getClass()).flattenToString();
    }

    public abstract View onCreateAlwaysOnView();

    public void updateAlwaysOnView() {
        setAlwaysOnView(onCreateAlwaysOnView());
    }

    public void setAlwaysOnView(View view) {
        content.removeAllViews();
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            content.addView(view, params != null ? params : new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void requestHideSelf() {
        close();
    }

    private void close() {
        window.dismiss();
        onWindowHidden();
        onFinishAlwaysOnView();
        AlwaysOnTopManager.closed(name());
        stopSelf();
    }

    public Dialog getWindow() {
        return window;
    }

    /** Inflates a layout for the window's content slot, with the slot's layout params. */
    public View getLayoutInflater(int layoutResId) {
        return LayoutInflater.from(this).inflate(layoutResId, content, false);
    }

    public View getAlwaysOnTopBG() { return background; }
    public View getTitleBar() { return titleBar; }
    public View getActionBtn() { return actionBtn; }
    public View getTitleView() { return titleView; }
    public View getCloseBtn() { return closeBtn; }

    public void setTitleBarExView(View view) {
        exSlot.removeAllViews();
        if (view != null) {
            exSlot.addView(view);
        }
    }

    public void setTitleText(int resId) { titleView.setText(resId); }
    public void setTitleText(String text) { titleView.setText(text); }
    public void setMiniModeBtnVisibility(int visibility) { miniModeBtn.setVisibility(visibility); }

    public boolean isMediaRunning(int type) { return false; }
    public int isCameraRunning() { return 0; }
    public int getDialogWindowType() { return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY; }

    public void setPositionFixing(boolean fixed) { positionFixed = fixed; }
    public void setFrameMoveAniDisable(boolean disable) { }

    /** Drags move the window unless its position is fixed. */
    public View.OnTouchListener getMoveListener() {
        return (v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !positionFixed) {
                WindowManager.LayoutParams lp = window.getWindow().getAttributes();
                lp.x += (int) (event.getRawX() - lastX);
                lp.y += (int) (event.getRawY() - lastY);
                window.getWindow().setAttributes(lp);
            }
            lastX = event.getRawX();
            lastY = event.getRawY();
            return false;
        };
    }

    public boolean dispatchKeyEvent(KeyEvent event) { return window.dispatchKeyEventToWindow(event); }
    public void onWindowFocusChanged(boolean hasFocus) { }
    public void onAttachedToWindow() { }
    public void onStartAlwaysOnView(boolean flagStart) { }
    public void onChangeModeAlwaysOnView(boolean flagInit) { }
    public void onWindowShown() { }
    public void onWindowHidden() { }
    public void onFinishAlwaysOnView() { }
    public void OnSaveState() { }
    public void OnRestoreState() { }
    public void OnMediaState(int type, int state) { }
}
