/*
 * While the button stays pressed, dispatches a repeat and reposts itself after repeatDelay; once
 * released, calls stopRepeat and ends the loop.
 */
package com.almero.app.video.ui.player.assist;

class RepeatRunnable implements Runnable {
    final RepeatingImageButton button;

    RepeatRunnable(RepeatingImageButton button) {
        this.button = button;
    }

    public void run() {
        if (button.isPressed()) {
            button.dispatchRepeat(false);
            button.postDelayed(this, button.repeatDelay);
        }
        else {
            button.stopRepeat();
        }
    }

}
