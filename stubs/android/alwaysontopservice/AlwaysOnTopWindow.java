package android.alwaysontopservice;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.WindowManager;

/**
 * Stand-in for the vendor framework's always-on-top window, which Android's SDK lacks: an overlay
 * Dialog that hands focus, attach and key events to its AlwaysOnTopService.
 */
public class AlwaysOnTopWindow extends Dialog {
    private final AlwaysOnTopService service;

    public AlwaysOnTopWindow(AlwaysOnTopService service) {
        super(service);
        this.service = service;
        getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        service.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        service.onAttachedToWindow();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return service.dispatchKeyEvent(event);
    }

    boolean dispatchKeyEventToWindow(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
}
