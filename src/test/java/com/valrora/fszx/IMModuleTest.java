/*
 * Robolectric tests that drive the chat module with script lines through a new GameRunner for each
 * test. CallIM_ lines act as Unity's calls, and "im" lines act as other users. The unity helper
 * keeps only the lines that reached Unity, minus their prefix, and json and fields read the JSON
 * payload that follows the method name. Every test first connects a user of its own through
 * connect, so the chat service's run-long state cannot mix the tests together.
 */
package com.valrora.fszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.valrora.fszx.runner.GameRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game's chat jobs as Unity calls them on the activity's imModule, through the game runner; its
 * "im" command plays the other users (the service keeps its state for the whole run, so each test has
 * its own users and rooms).
 */
@RunWith(RobolectricTestRunner.class)
public class IMModuleTest {
    private GameRunner runner;

    @Before
    public void start() {
        runner = new GameRunner().start();
        // Logging out straight after init drops any session still held from an earlier test,
        // because the chat service outlives each runner.
        runner.play("CallIM_Init app-key", "CallIM_Logout");
    }

    /** Runs the lines; what reached Unity ("<method> <payload>"). */
    private List<String> unity(String... lines) {
        List<String> sent = new ArrayList<>();
        for (String line : runner.play(lines)) {
            if (line.startsWith("unity: GameManager ")) {
                // 19 is the length of "unity: GameManager ", so "unity: GameManager
                // IMCallback_Handle 0,ann" becomes "IMCallback_Handle 0,ann".
                sent.add(line.substring(19));
            }
        }
        return sent;
    }

    private static JSONObject json(String sent) throws Exception {
        // Everything after the first space is the payload; method names have no spaces, but
        // payloads may have them, as in the content "hi fay".
        return new JSONObject(sent.substring(sent.indexOf(' ') + 1));
    }

    /** The named fields of a message sent to Unity, space-separated. */
    private static String fields(String sent, String... names) throws Exception {
        JSONObject json = json(sent);
        StringBuilder values = new StringBuilder();
        for (String name : names) {
            // opt gives null for an absent field, which is appended as the text "null"; the tests
            // rely on this to check that sender fields are missing. A space goes only between
            // values.
            values.append(values.length() > 0 ? " " : "").append(json.opt(name));
        }
        return values.toString();
    }

    private void connect(String user) {
        // The "im user" line pairs the user with token t-<user>, and connecting with that token
        // must give exactly one Handle code 0 that carries the user id.
        assertEquals(Arrays.asList("IMCallback_Handle 0," + user), unity("im user " + user + " t-" + user, "CallIM_Connect t-" + user));
    }

    @Test
    public void connectGivesUserIdOrTokenError() {
        connect("ann");
        // Both an unknown token and no token at all give code 1 with RC_CONN_TOKEN_INCORRECT.
        assertEquals(Arrays.asList("IMCallback_Handle 1,RC_CONN_TOKEN_INCORRECT", "IMCallback_Handle 1,RC_CONN_TOKEN_INCORRECT"),
                unity("CallIM_Connect not-a-token", "CallIM_Connect"));
    }

    @Test
    public void joinAndQuitChatRoomReportSuccessOrErrorCode() {
        // Joining before any connect gives code 3.
        assertEquals(Arrays.asList("IMCallback_Handle 3,RC_NOT_CONNECTED"), unity("CallIM_JoinChatRoom hall 5"));
        connect("ben");
        // The expected codes show the scheme: 2 is a join, 4 is a quit, and 5 is a quit from a
        // room that was already left.
        assertEquals(Arrays.asList("IMCallback_Handle 2,hall", "IMCallback_Handle 4,hall", "IMCallback_Handle 5,RC_NOT_IN_CHATROOM"),
                unity("CallIM_JoinChatRoom hall 5", "CallIM_QuitChatRoom hall", "CallIM_QuitChatRoom hall"));
    }

    @Test
    public void chatRoomInfoListsLatestMembersFirstAndOnlyToMembers() {
        connect("cat");
        // While cat has not joined, the room info query sends nothing to Unity, not even an empty
        // array.
        assertEquals(Arrays.asList(), unity("im text c1 4 den first", "CallIM_GetChatRoomInfo den 10"));
        List<String> sent = unity("CallIM_JoinChatRoom den 0", "im text c2 4 den second", "CallIM_GetChatRoomInfo den 2");
        // With a limit of 2, the reply is c2 then cat, so the newest arrival comes first.
        assertEquals("IMCallback_GetChatRoomInfo [\"c2\",\"cat\"]", sent.get(sent.size() - 1));
    }

    @Test
    public void sendTextAndImageEchoWhatWasSent() throws Exception {
        connect("dan");
        File image = File.createTempFile("shot", ".png");
        List<String> sent = unity("CallIM_SetMyselfUserInfo dan 丹 http://p/dan vip", "CallIM_SendTextMessage 你好 eve 1",
                "CallIM_SendImageMessage " + image.getPath() + " eve 1", "CallIM_SendImageMessage " + image.getPath() + ".gone eve 1");
        // The text echo carries the details set by SetMyselfUserInfo and gives the conversation
        // type as the number 1.
        assertEquals("eve 1 你好 true dan 丹 http://p/dan vip", fields(sent.get(0), "targetId", "conversationType", "content",
                "success", "senderUserId", "senderUserName", "senderPortraitUri", "extra"));
        // The image success names the type PRIVATE instead. The JSON sent to Unity escapes every
        // slash, so the expected path is escaped the same way.
        assertEquals("IMCallback_SendImageMessageSuccess {\"localImagePath\":\"" + image.getPath().replace("/", "\\/")
                + "\",\"targetId\":\"eve\",\"conversationType\":\"PRIVATE\",\"success\":true}", sent.get(1));
        // A path to a file that does not exist gives success false.
        assertEquals("false", fields(sent.get(2), "success"));
        // A text that fails to send reaches Unity through the same handler, marked as not sent.
        sent = unity("CallIM_Disconnect", "CallIM_SendTextMessage lost eve 1");
        assertTrue(sent.get(0), sent.get(0).startsWith("IMCallback_ReceiveTextMessage "));
        assertEquals("lost false", fields(sent.get(0), "content", "success"));
    }

    @Test
    public void messagesFromOthersReachUnityByKind() throws Exception {
        connect("fay");
        File image = File.createTempFile("pic", ".png");
        // An "im" line reads as kind, sender, conversation type, target, and then content, which
        // may hold spaces. For a received private message, the targetId is the sender, gus, and
        // offline is false because fay is connected.
        List<String> sent = unity("im text gus 1 fay hi fay", "im image gus 1 fay " + image.getPath());
        assertEquals("gus 1 hi fay gus false", fields(sent.get(0), "targetId", "conversationType", "content", "senderUserName", "offline"));
        assertTrue(sent.get(1), sent.get(1).startsWith("IMCallback_ReceiveImageMessage "));
        assertEquals(image.getPath() + " gus", fields(sent.get(1), "localUri", "senderUserId"));
        // An image from a client that set no user info (here this one, to itself) arrives without sender fields.
        sent = unity("CallIM_SendImageMessage " + image.getPath() + " fay 1");
        String bare = sent.stream().filter(l -> l.startsWith("IMCallback_ReceiveImageMessage ")).findFirst().orElse("none");
        assertEquals(image.getPath() + " null", fields(bare, "localUri", "senderUserId"));
    }

    @Test
    public void historyPagesBackFromTheOldestMessageId() throws Exception {
        connect("hal");
        // "one" goes out before any user info is set, and "two" and "three" go out after it.
        runner.play("CallIM_SendTextMessage one ivy 1", "CallIM_SetMyselfUserInfo hal Hal http://p/hal x",
                "CallIM_SendTextMessage two ivy 1", "CallIM_SendTextMessage three ivy 1");
        // A start id of -1 pages from the newest message. The page runs newest first, and
        // isReceiveFinish is true only on its last entry.
        List<String> page = unity("CallIM_GetHistoryMessages ivy 1 -1 2");
        assertEquals("three false Hal", fields(page.get(0), "content", "isReceiveFinish", "senderUserName"));
        assertEquals("two true", fields(page.get(1), "content", "isReceiveFinish"));
        // The next page starts from the id of the oldest message already shown, "two", and yields
        // only "one".
        page = unity("CallIM_GetHistoryMessages ivy 1 " + json(page.get(1)).getInt("messageId") + " 2");
        // Sent before CallIM_SetMyselfUserInfo: no sender fields.
        assertEquals(1, page.size());
        assertEquals("one true null", fields(page.get(0), "content", "isReceiveFinish", "senderUserId"));
        // Paging from the oldest message sends nothing at all.
        assertEquals(Arrays.asList(), unity("CallIM_GetHistoryMessages ivy 1 " + json(page.get(0)).getInt("messageId") + " 2"));
    }

    @Test
    public void conversationListRemoveAndReceivedStatus() throws Exception {
        connect("jon");
        List<String> sent = unity("im text kim 1 jon from kim", "im text lee 1 jon from lee");
        // The received status 3 is set on lee's message only.
        List<String> list = unity("CallIM_RefreshReceivedStatus " + json(sent.get(1)).getInt("messageId") + " 3",
                "CallIM_GetConversationListByPage 0 10 1");
        assertEquals(2, list.size());
        // lee's conversation comes first as the newer one. It is read and carries flag 3, while
        // kim's stays unread and ends the list.
        assertEquals("lee lee true 3 false", fields(list.get(0), "targetId", "conversationTitle", "isRead", "flag", "isReceiveFinish"));
        assertEquals("kim PRIVATE false true", fields(list.get(1), "targetId", "conversationType", "isRead", "isReceiveFinish"));
        // A second removal of the same conversation reports success false.
        assertEquals(Arrays.asList("IMCallback_RemoveConversationSuccess {\"targetId\":\"lee\",\"conversationType\":\"PRIVATE\",\"success\":true}",
                "IMCallback_RemoveConversationSuccess {\"targetId\":\"lee\",\"conversationType\":\"PRIVATE\",\"success\":false}"),
                unity("CallIM_RemoveConversation lee 1", "CallIM_RemoveConversation lee 1"));
        // After the removal, type 1 lists only kim, and the query with last argument 4 adds
        // nothing.
        list = unity("CallIM_GetConversationListByPage 0 10 1", "CallIM_GetConversationListByPage 0 10 4");
        assertEquals(1, list.size());
        assertEquals("kim", fields(list.get(0), "targetId"));
    }

    @Test
    public void disconnectLogoutAndLogSwitch() {
        connect("max");
        List<String> sent = unity("CallIM_SendTextMessage kept ned 1", "CallIM_Disconnect", "CallIM_JoinChatRoom hall 1",
                "CallIM_GetHistoryMessages ned 1 -1 5");
        // Index 0 is the echo of "kept". Joining after a disconnect fails with code 3, yet history
        // is still served.
        assertEquals("IMCallback_Handle 3,RC_NOT_CONNECTED", sent.get(1));
        assertTrue(sent.get(2), sent.get(2).startsWith("IMCallback_GetHistoryTextMessagesSuccess ") && sent.get(2).contains("\"content\":\"kept\""));
        // Clearing the log first means that only the logs from the lines below are checked.
        ShadowLog.clear();
        // After logout, the history query sends nothing, and only the connect error reaches Unity.
        assertEquals(Arrays.asList("IMCallback_Handle 1,RC_CONN_TOKEN_INCORRECT"),
                unity("CallIM_Logout", "EnableLog false", "CallIM_Connect not-a-token", "CallIM_GetHistoryMessages ned 1 -1 5"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Nothing logged since the clear may carry the [IM] tag.
            assertFalse(item.msg, "[IM]".equals(item.tag));
        }
    }

    @Test
    public void pushWhileOfflineShowsNotificationThatOpensTheGame() throws Exception {
        connect("oli");
        // While fay is disconnected, each text from pat is printed as a notification line "pat:
        // <content>".
        List<String> printed = runner.play("CallIM_Disconnect", "im text pat 1 oli are you there", "im text pat 1 oli hello?");
        assertTrue(printed.toString(), printed.contains("notification: pat: are you there") && printed.contains("notification: pat: hello?"));
        NotificationManager manager = (NotificationManager) runner.game().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        shown.get(shown.size() - 1).contentIntent.send();
        // Idling the main looper lets the start that the sent intent asked for take place before
        // it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getComponent().getClassName());
        // On connecting, the waiting messages arrive as offline ones, the last one ending the batch.
        List<String> sent = unity("CallIM_Connect t-oli");
        // Index 0 is the connect result, and the two waiting texts follow in the order they were
        // sent, both marked offline.
        assertEquals("are you there true false", fields(sent.get(1), "content", "offline", "isReceiveFinish"));
        assertEquals("hello? true true", fields(sent.get(2), "content", "offline", "isReceiveFinish"));
    }
}
