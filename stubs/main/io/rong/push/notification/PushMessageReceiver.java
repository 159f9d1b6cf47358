// Stand-in for RongCloud push's PushMessageReceiver (io.rong.push.notification): the app's receiver of
// pushes. A push arrives as a broadcast (ACTION_ARRIVED); when the app's receiver does not handle it,
// the default notification is shown, and its click (ACTION_CLICKED) opens the app's launch activity
// when the app's receiver does not handle the click either.
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
