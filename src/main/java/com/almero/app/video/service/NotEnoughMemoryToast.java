/*
 * Runnable that shows a short toast with the not-enough-memory string, using the service's
 * context. Toast needs a thread with a Looper to run on.
 */
package com.almero.app.video.service;

import com.almero.app.movie.R;

/**
 * notify about not enough memory
 */
class NotEnoughMemoryToast implements Runnable {
  NotEnoughMemoryToast(final SafeBoxService service) {
    super();
    this.service = service;
  }

  @Override
  public void run() {
    android.widget.Toast.makeText(service.context, R.string.safebox_toast_not_enough_memory, android.widget.Toast.LENGTH_SHORT).show();
  }

  final SafeBoxService service;
}
