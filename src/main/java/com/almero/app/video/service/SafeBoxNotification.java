/*
 * Builds and posts the transfer notifications from custom RemoteViews layouts. These are an
 * ongoing progress notification with a cancel button, plus separate success, canceled and failed
 * result notifications. Each show method builds a new Notification into the shared notification
 * field. updateProgressNotification rewrites that same object's content view, so it has nothing to
 * update until a show method has run. Progress uses id 3207 and the results use 3208, 3209 and
 * 3210, so a result never replaces the progress entry. clearNotifications removes them all at
 * once.
 */
package com.almero.app.video.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class SafeBoxNotification {
        private Context context;
        private int count = 0;
        /**
         * Holds the last Notification built by a show method. It is null until one runs, and
         * updateProgressNotification skips its work while it is null.
         */
        private Notification notification;
        private NotificationManager notificationManager;
        
        /**
         * Upper bound for the progress bar, matching the 0 to 100 percent values computed in
         * updateProgressNotification.
         */
        private final long maxProgress = 100;

        /**
         * Gets the NotificationManager once from the context; every show method and the progress
         * update post through it.
         */
        public SafeBoxNotification(Context context, int count) {
                this.context = context;
                this.count = count;
                if (notificationManager == null)
                        notificationManager = (NotificationManager) this.context
                                        .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * Inflates a new progress layout on every call, so each update starts from the bare layout
         * and sets its texts and bar again.
         */
        private RemoteViews createProgressView() {

                RemoteViews view = new RemoteViews(context.getPackageName(),
                        R.layout.safebox_progress_layout);

                return view;
        }

        /**
         * Inflates a new result layout; the three result methods fill its title and count texts.
         */
        private RemoteViews createResultView() {
                AppLog.d("MOVIE_SafeBoxNotification", "getResultContentView()");
                RemoteViews view = new RemoteViews(context.getPackageName(),
                                R.layout.safebox_result_layout);
                return view;
        }

        /**
         * Posts the ongoing progress notification under id 3207 before any texts are set;
         * updateProgressNotification later fills it under the same id.
         */
        @SuppressLint("NewApi")
        public void showProgressNotification() {
                AppLog.d("MOVIE_SafeBoxNotification", "createProgressNoti()");
                notification = new Notification.Builder(context)
                                .setSmallIcon(R.drawable.safebox_notification)
                                .setOngoing(true).build();

                // The cancel button starts a service through this action with the extra cancel set
                // to 3. Request code 0 and flags 0 mean an existing matching PendingIntent is
                // returned unchanged.
                Intent intent = new Intent("com.almero.app.video.service.safebox.controlservice");
                intent.putExtra("cancel", 3);
                
                PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
             
              
                notification.contentView = createProgressView();                
                
                // The click intent is attached to the cancel button inside the custom view, not to
                // the notification as a whole.
                notification.contentView.setOnClickPendingIntent(R.id.safebox_btn_cancel, pendingIntent);
                notificationManager.notify(3207,
                                notification);
        }

        /**
         * Auto-cancel result notification whose count line is value followed by the success-count
         * string; for example, value 5 gives "5" plus that suffix.
         */
        @SuppressLint("NewApi")
        public void showSuccessNotification(int value) {
                AppLog.d("MOVIE_SafeBoxNotification", "createSuccessNoti()");
                final Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                intent, 0);
                notification = new Notification.Builder(context)
                                .setSmallIcon(R.drawable.safebox_notification)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true).build();

                notification.contentView = createResultView();

                String titleStr = context
                                .getString(R.string.safebox_noti_result_copy_success_title);
                notification.contentView.setTextViewText(R.id.safebox_noti_result_text,
                                titleStr);

                String subText;

                subText = String.valueOf(value)
                                + context.getString(R.string.safebox_noti_result_sub_success_count);
                notification.contentView.setTextViewText(
                                R.id.safebox_noti_result_count_text, subText);

                notificationManager.notify(3208,
                                notification);
        }

        /**
         * Treats currentFileCount as the one-based number of the file being handled when the
         * transfer stopped. Files before it count as done, and it and the rest count as canceled.
         * For example, total 10 and current 4 give 3 succeeded and 7 canceled.
         */
        @SuppressLint("NewApi")
        public void showCanceledNotification(int totalFileCount, int currentFileCount) {
                AppLog.d("MOVIE_SafeBoxNotification",
                                 "createCanceledNoti(int totalFileCount, int currentFileCount)");
                final Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                intent, 0);
                notification = new Notification.Builder(context)
                                .setSmallIcon(R.drawable.safebox_notification)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true).build();

                notification.contentView = createResultView();
                String titleStr = context
                                .getString(R.string.safebox_noti_result_copy_cancel_title);
                notification.contentView.setTextViewText(R.id.safebox_noti_result_text,
                                titleStr);

                String subStrSuccessCount = String.valueOf(currentFileCount - 1)
                                + context.getString(R.string.safebox_noti_result_sub_success_count);
                String subStrCanceledCount = String.valueOf(totalFileCount
                                                - (currentFileCount - 1))
                                + context.getString(R.string.safebox_noti_result_sub_cancel_count);
                String subText = subStrSuccessCount + ", " + subStrCanceledCount;
                notification.contentView.setTextViewText(
                                R.id.safebox_noti_result_count_text, subText);

                notificationManager.notify(3209,
                                notification);
        }

        /**
         * Uses the same counting as the canceled case, but with the fail title and fail-count
         * suffix. For example, total 10 and current 1 give 0 succeeded and 10 failed.
         */
        @SuppressLint("NewApi")
        public void showFailedNotification(int totalFileCount, int currentFileCount) {
                AppLog.d("MOVIE_SafeBoxNotification",
                                "createFailedNoti(int totalFileCount, int currentFileCount)");
                final Intent intent = new Intent();
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                                intent, 0);
                notification = new Notification.Builder(context)
                                .setSmallIcon(R.drawable.safebox_notification)
                                .setContentIntent(pendingIntent)
                                .setAutoCancel(true).build();

                notification.contentView = createResultView();
                String titleStr = context
                                .getString(R.string.safebox_noti_result_copy_fail_title);
                notification.contentView.setTextViewText(R.id.safebox_noti_result_text,
                                titleStr);

                String subStrSuccessCount = String.valueOf(currentFileCount - 1)
                                + context.getString(R.string.safebox_noti_result_sub_success_count);
                String subStrFailCount = String.valueOf(totalFileCount
                                - (currentFileCount - 1))
                                + context.getString(R.string.safebox_noti_result_sub_fail_count);
                String subText = subStrSuccessCount + ", " + subStrFailCount;
                notification.contentView.setTextViewText(
                                R.id.safebox_noti_result_count_text, subText);

                notificationManager.notify(3210,
                                notification);
        }


        /**
         * Shows "(index/count)", fileName as the title, the overall percent as text, and the
         * current file's percent on the bar.
         */
        @SuppressLint("NewApi")
        public void updateProgressNotification(long totalTransferred, long currentTransferred, long totalFileSize, long currentFileSize, int count, int index, String fileName) {
        	try {  
            // Drops updates reporting more bytes than the total, leaving the last values on
            // screen.
            if (totalTransferred > totalFileSize)
                    return;
            
            long totalPercent = 0;
            long curPercent = 0;                                
                                
            // A percent stays 0 when either operand is 0, which also keeps the division from
            // seeing zero. Integer division truncates, so 999 of 1000 bytes shows 99%, and 250 of
            // 1000 shows 25%.
            if(totalTransferred != 0 && totalFileSize != 0)
                    totalPercent = (100 * totalTransferred) / totalFileSize;
                            
            if (currentTransferred != 0 && currentFileSize != 0)
                    curPercent = (100 * currentTransferred) / currentFileSize;
                        
            if (notification != null && notificationManager != null) {
                	
			
				String curCount = "(" + index
						+ "/" + count + ")";
				notification.contentView = createProgressView();
				notification.contentView.setTextViewText(
						R.id.safebox_noti_progress_percent,
						String.valueOf((int) totalPercent)+"%");				
				// The bar is determinate over 0 to 100 and tracks the current file, while the text
				// tracks the whole transfer.
				notification.contentView.setProgressBar(
								R.id.safeBox_noti_progress_bar,
								(int) maxProgress, 
								(int) curPercent, 
								false);
				notification.contentView.setTextViewText(
						R.id.safebox_noti_file_count, curCount);
				notification.contentView.setTextViewText(
						R.id.safebox_noti_title, fileName);
						
				// Reposts under the progress id, replacing the earlier progress notification in
				// place.
				notificationManager.notify(3207, notification);
            }                
        	} catch (ArithmeticException e) {
       		 	AppLog.d("MOVIE_SafeBoxNotification","HARLOW - ArithmeticException");
       		 	AppLog.d("MOVIE_SafeBoxNotification","e.getMessage() : " +e.getMessage());
       		 	e.printStackTrace();
       		}catch (Exception e) {
       		 	AppLog.d("MOVIE_SafeBoxNotification","HARLOW - ");
       		 	AppLog.d("MOVIE_SafeBoxNotification","e.getMessage() : " +e.getMessage());
       		 	e.printStackTrace();
       		}
        }                                             

        /**
         * Static, so it needs no instance. cancelAll removes every notification this app has
         * posted, not only those built here.
         */
        public static void clearNotifications(Context context) {
                AppLog.d("MOVIE_SafeBoxNotification", "clearSafeBoxNotification");
                NotificationManager nm = (NotificationManager) context
                                .getSystemService(Context.NOTIFICATION_SERVICE);
                nm.cancelAll();               
        }
}
