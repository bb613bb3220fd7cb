package android.view;

/**
 * Stand-in for the vendor framework's rear-touch callback (nested in its Window, set by
 * Window.setRearCallback), which Android's SDK lacks. Nothing here delivers rear-touch events.
 */
public interface RearCallback {
    boolean onTouchUp(MotionEvent event);
    boolean onTouchDown(MotionEvent event);
    boolean onScratchEvent(MotionEvent event1, MotionEvent event2);
    void onLongPress(MotionEvent event);
    void onLongPressWithGyroscope(MotionEvent event);
    boolean onFlingUp(MotionEvent event1, MotionEvent event2, float velocity);
    boolean onFlingDown(MotionEvent event1, MotionEvent event2, float velocity);
    boolean onFlingLeft(MotionEvent event1, MotionEvent event2, float velocity);
    boolean onFlingRight(MotionEvent event1, MotionEvent event2, float velocity);
    boolean onRearTouchEvent(MotionEvent event);
    boolean onDoubleTap(MotionEvent event);
}
