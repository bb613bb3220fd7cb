/*
 * Runnable that shows a short toast with the transfer-canceled string, using the service's
 * context. Toast needs a thread with a Looper to run on.
 */
package com.almero.app.video.service;

import com.almero.app.movie.R;

/**
 * notify about cancellation was done
 */
class TransferCanceledToast implements Runnable {
  TransferCanceledToast(final SafeBoxService service) {
    super();
    this.service = service;
  }

  @Override
  public void run() {
    android.widget.Toast.makeText(service.context, R.string.safebox_toast_transfer_canceled, android.widget.Toast.LENGTH_SHORT).show();
  }

  final SafeBoxService service;
}
