package com.almero.app.video.service;

import com.almero.app.movie.R;

/**
 * notify about a transfer that failed because the task was removed
 */
class RemoveTaskToast implements Runnable {
  RemoveTaskToast(final SafeBoxService service) {
    super();
    this.service = service;
  }

  @Override
  public void run() {
    final String toastString = service.context.getString(R.string.safebox_noti_result_sub_fail_by_removetask);
    android.widget.Toast.makeText(service.context, toastString, android.widget.Toast.LENGTH_SHORT).show();
  }

  final SafeBoxService service;
}
