// Stand-in for RongCloud push's PushMessageReceiver (io.rong.push.notification): the app's receiver of
// pushes (declared in the manifest for the two actions below). A push arrives as a broadcast
// (ACTION_ARRIVED, sent by IMServer.push); when the app's receiver does not handle it, the default
// notification is shown (and printed as "notification: <title>: <text>" for the game runner). Its
// click comes back here (ACTION_CLICKED) and, when the app's receiver does not handle the click either,
// opens the app's launch activity.
package io.rong.push.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.NOTIFICATION_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.NOTIFICATION_CLICKED";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    private static final String CHANNEL = "push";
    private static int lastNotificationId;

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT));
        if (ACTION_ARRIVED.equals(intent.getAction()) && !onNotificationMessageArrived(context, PushType.DEFAULT, message)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "消息推送", NotificationManager.IMPORTANCE_DEFAULT));
            Intent click = new Intent(intent).setAction(ACTION_CLICKED);
            int id = ++lastNotificationId;
            System.out.println("notification: " + message.getPushTitle() + ": " + message.getPushContent());
            manager.notify(id, new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(android.R.drawable.stat_notify_chat)
                    .setContentTitle(message.getPushTitle())
                    .setContentText(message.getPushContent())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getBroadcast(context, id, click, PendingIntent.FLAG_IMMUTABLE))
                    .build());
        } else if (ACTION_CLICKED.equals(intent.getAction()) && !onNotificationMessageClicked(context, PushType.DEFAULT, message)) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
