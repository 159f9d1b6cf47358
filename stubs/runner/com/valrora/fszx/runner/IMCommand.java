package com.valrora.fszx.runner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

import io.rong.imlib.IMServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/**
 * The runner's "im" command: plays the game's backend and the other users of the IM service stand-in
 * (io.rong.imlib.IMServer), and the player's finger on a notification.
 * <pre>
 * im user &lt;userId&gt; &lt;token&gt;                    the backend got this token for the user
 * im text &lt;from&gt; &lt;type&gt; &lt;targetId&gt; &lt;text&gt;     another user sends a text (type as in CallIM_*: 1 user, 4 chat room)
 * im image &lt;from&gt; &lt;type&gt; &lt;targetId&gt; &lt;path&gt;    ... an image file
 * im open                                  tap the latest notification
 * </pre>
 */
class IMCommand implements GameRunner.Command {

    @Override
    public void run(GameRunner runner, String args) throws Exception {
        String[] p = args.trim().split(" ", 5);
        if (p[0].equals("user")) {
            IMServer.register(p[1], p[2]);
        } else if (p[0].equals("open")) {
            NotificationManager manager = (NotificationManager) runner.game().getSystemService(Context.NOTIFICATION_SERVICE);
            List<Notification> shown = shadowOf(manager).getAllNotifications();
            shown.get(shown.size() - 1).contentIntent.send();
        } else {
            MessageContent content = p[0].equals("image")
                    ? ImageMessage.obtain(Uri.fromFile(new File(p[4])), Uri.fromFile(new File(p[4]))) : TextMessage.obtain(p[4]);
            content.setUserInfo(new UserInfo(p[1], p[1], null));
            IMServer.send(p[1], Message.obtain(p[3], Conversation.ConversationType.values()[Integer.parseInt(p[2])], content));
        }
    }
}
