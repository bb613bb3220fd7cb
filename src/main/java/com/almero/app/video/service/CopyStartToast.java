/*
 * Runnable that shows a short toast when a copy starts, chosen by the service's direction field.
 * Direction 0 uses the to-safebox string, 1 uses the from-safebox string, and any other value
 * shows nothing.
 */
package com.almero.app.video.service;

import com.almero.app.movie.R;

// Copy Start Toast
class CopyStartToast implements Runnable {
  CopyStartToast(final SafeBoxService service) {
    super();
    this.service = service;
  }

  @Override
  public void run() {
    switch(service.direction) {
      case 0:
        android.widget.Toast.makeText(service.context, R.string.safebox_toast_copy_start_to_safebox, android.widget.Toast.LENGTH_SHORT).show();
          break;

      case 1:
          android.widget.Toast.makeText(service.context, R.string.safebox_toast_copy_start_from_safebox, android.widget.Toast.LENGTH_SHORT).show();
          break;

      default:
          break;
    }
  }

  final SafeBoxService service;
}
