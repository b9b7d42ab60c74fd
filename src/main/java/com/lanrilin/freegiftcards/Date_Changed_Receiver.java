/*
 * Broadcast receiver that ignores the incoming Intent and posts a custom-layout notification
 * offering the daily bonus; tapping it opens MainActivity with "from" set to "dailybonus", the
 * branch that posts 10 points to the server.
 */
package com.lanrilin.freegiftcards;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class Date_Changed_Receiver extends BroadcastReceiver{


	@Override
	public void onReceive(Context context, Intent intent) {


		Notification notification = new Notification(R.drawable.ic_launcher, "Congratulations", System.currentTimeMillis());
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		RemoteViews notificationView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
		notificationView.setImageViewResource(R.id.iv_image, R.drawable.ic_launcher);
		notificationView.setTextViewText(R.id.tv_app_name, "Congratulation!");
		notificationView.setTextViewText(R.id.tv_msg, "Tap and Get Today Bonus Point");
		notification.contentView = notificationView;
		Intent notificationIntent = new Intent(context, MainActivity.class);
		notificationIntent.putExtra("from", "dailybonus");
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.contentIntent = contentIntent;
		// Auto-cancel removes the notification when it is tapped, so it cannot be tapped again to
		// reopen the bonus flow.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		// The fixed id 1 makes a later broadcast replace an unread bonus notification rather than
		// add another.
		notificationManager.notify(1, notification);



	}


}
