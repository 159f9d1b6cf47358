package com.valrora.fszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.IMServer;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

/** The game's chat jobs through the activity's imModule; other users are played through the IM service. */
@RunWith(RobolectricTestRunner.class)
public class IMModuleTest {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private UnityPlayerActivity activity;
    private IMModule im;

    @Before
    public void start() {
        System.setOut(new PrintStream(out, true));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        im = activity.imModule;
        im.CallIM_Init("app-key");
        im.CallIM_Logout();
        unity();
    }

    @After
    public void restore() {
        System.setOut(stdout);
    }

    /** Lets the main looper run; the messages sent to Unity since the last call, one per line. */
    private String unity() {
        shadowOf(Looper.getMainLooper()).idle();
        StringBuilder sent = new StringBuilder();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("unity: GameManager ")) {
                sent.append(line.substring(19)).append('\n');
            }
        }
        out.reset();
        return sent.toString();
    }

    private List<JSONObject> json(String method) throws Exception {
        List<JSONObject> list = new ArrayList<>();
        for (String line : unity().split("\n")) {
            if (line.startsWith(method + " ")) {
                list.add(new JSONObject(line.substring(method.length() + 1)));
            }
        }
        return list;
    }

    private void connect(String user) {
        im.CallIM_Connect(IMServer.token(user));
        assertEquals("IMCallback_Handle 0," + user + "\n", unity());
    }

    /** Another user sends content (with its user info when named) to a user or a chat room. */
    private static void send(String from, String name, Conversation.ConversationType type, String target, MessageContent content) {
        content.setUserInfo(name == null ? null : new UserInfo(from, name, Uri.parse("http://p/" + from)));
        IMServer.send(from, Message.obtain(target, type, content));
    }

    @Test
    public void connectGivesUserIdOrTokenError() {
        connect("ann");
        im.CallIM_Connect("");
        im.CallIM_Connect("not-a-token");
        assertEquals("IMCallback_Handle 1,RC_CONN_TOKEN_INCORRECT\nIMCallback_Handle 1,RC_CONN_TOKEN_INCORRECT\n", unity());
    }

    @Test
    public void joinAndQuitChatRoomReportSuccessOrErrorCode() {
        im.CallIM_JoinChatRoom("hall", 5);
        assertEquals("IMCallback_Handle 3,RC_NOT_CONNECTED\n", unity());
        connect("ben");
        im.CallIM_JoinChatRoom("hall", 5);
        im.CallIM_QuitChatRoom("hall");
        im.CallIM_QuitChatRoom("hall");
        assertEquals("IMCallback_Handle 2,hall\nIMCallback_Handle 4,hall\nIMCallback_Handle 5,RC_NOT_IN_CHATROOM\n", unity());
    }

    @Test
    public void chatRoomInfoListsLatestMembersFirstAndOnlyToMembers() {
        connect("cat");
        send("c1", "C1", Conversation.ConversationType.CHATROOM, "den", TextMessage.obtain("first"));
        im.CallIM_GetChatRoomInfo("den", 10);
        assertEquals("", unity());
        im.CallIM_JoinChatRoom("den", 0);
        send("c2", "C2", Conversation.ConversationType.CHATROOM, "den", TextMessage.obtain("second"));
        unity();
        im.CallIM_GetChatRoomInfo("den", 2);
        assertEquals("IMCallback_GetChatRoomInfo [\"c2\",\"cat\"]\n", unity());
    }

    @Test
    public void sendTextAndImageEchoWhatWasSent() throws Exception {
        connect("dan");
        im.CallIM_SetMyselfUserInfo("dan", "丹", "http://p/dan", "vip");
        im.CallIM_SendTextMessage("你好", "eve", 1);
        JSONObject text = json("IMCallback_ReceiveTextMessage").get(0);
        assertEquals("eve 1 你好 dan 丹 vip", text.getString("targetId") + " " + text.getInt("conversationType") + " "
                + text.getString("content") + " " + text.getString("senderUserId") + " " + text.getString("senderUserName") + " " + text.getString("extra"));
        File image = File.createTempFile("shot", ".png");
        im.CallIM_SendImageMessage(image.getPath(), "eve", 1);
        assertEquals("{\"localImagePath\":\"" + image.getPath().replace("/", "\\/") + "\",\"targetId\":\"eve\",\"conversationType\":\"PRIVATE\",\"success\":true}",
                json("IMCallback_SendImageMessageSuccess").get(0).toString());
        im.CallIM_SendImageMessage(image.getPath() + ".gone", "eve", 1);
        assertFalse(json("IMCallback_SendImageMessageSuccess").get(0).getBoolean("success"));
        // A text that fails to send is reported the same way as a sent one.
        im.CallIM_Disconnect();
        im.CallIM_SendTextMessage("lost", "eve", 1);
        assertEquals("lost", json("IMCallback_ReceiveTextMessage").get(0).getString("content"));
    }

    @Test
    public void messagesFromOthersReachUnityByKind() throws Exception {
        connect("fay");
        File image = File.createTempFile("pic", ".png");
        send("gus", "Gus", Conversation.ConversationType.PRIVATE, "fay", TextMessage.obtain("hi fay"));
        send("gus", null, Conversation.ConversationType.PRIVATE, "fay", TextMessage.obtain("no sender info"));
        List<JSONObject> texts = json("IMCallback_ReceiveTextMessage");
        assertEquals(1, texts.size());
        assertEquals("gus 1 hi fay Gus false", texts.get(0).getString("targetId") + " " + texts.get(0).getInt("conversationType") + " "
                + texts.get(0).getString("content") + " " + texts.get(0).getString("senderUserName") + " " + texts.get(0).getBoolean("offline"));
        send("gus", "Gus", Conversation.ConversationType.PRIVATE, "fay", ImageMessage.obtain(Uri.fromFile(image), Uri.fromFile(image)));
        JSONObject picture = json("IMCallback_ReceiveImageMessage").get(0);
        assertEquals(image.getPath() + " Gus", picture.getString("localUri") + " " + picture.getString("senderUserName"));
    }

    @Test
    public void historyPagesBackFromTheOldestMessageId() throws Exception {
        connect("hal");
        im.CallIM_SendTextMessage("one", "ivy", 1);
        im.CallIM_SetMyselfUserInfo("hal", "Hal", "", "");
        im.CallIM_SendTextMessage("two", "ivy", 1);
        im.CallIM_SendTextMessage("three", "ivy", 1);
        unity();
        im.CallIM_GetHistoryMessages("ivy", 1, -1, 2);
        List<JSONObject> page = json("IMCallback_GetHistoryTextMessagesSuccess");
        assertEquals("three false two true", page.get(0).getString("content") + " " + page.get(0).getBoolean("isReceiveFinish")
                + " " + page.get(1).getString("content") + " " + page.get(1).getBoolean("isReceiveFinish"));
        im.CallIM_GetHistoryMessages("ivy", 1, page.get(1).getInt("messageId"), 2);
        page = json("IMCallback_GetHistoryTextMessagesSuccess");
        // Sent before CallIM_SetMyselfUserInfo: no sender fields.
        assertEquals(1, page.size());
        assertEquals("one", page.get(0).getString("content"));
        assertFalse(page.get(0).has("senderUserId"));
        im.CallIM_GetHistoryMessages("ivy", 1, page.get(0).getInt("messageId"), 2);
        assertEquals("", unity());
    }

    @Test
    public void conversationListRemoveAndReceivedStatus() throws Exception {
        connect("jon");
        send("kim", "Kim", Conversation.ConversationType.PRIVATE, "jon", TextMessage.obtain("from kim"));
        send("lee", "Lee", Conversation.ConversationType.PRIVATE, "jon", TextMessage.obtain("from lee"));
        int leeMessage = json("IMCallback_ReceiveTextMessage").get(1).getInt("messageId");
        im.CallIM_RefreshReceivedStatus(leeMessage, 3);
        im.CallIM_GetConversationListByPage(0, 10, 1);
        List<JSONObject> list = json("IMCallback_GetConversationListByPageSuccess");
        assertEquals(2, list.size());
        assertEquals("lee Lee true 3 false", list.get(0).getString("targetId") + " " + list.get(0).getString("conversationTitle") + " "
                + list.get(0).getBoolean("isRead") + " " + list.get(0).getInt("flag") + " " + list.get(0).getBoolean("isReceiveFinish"));
        assertEquals("kim PRIVATE true", list.get(1).getString("targetId") + " " + list.get(1).getString("conversationType") + " " + list.get(1).getBoolean("isReceiveFinish"));
        im.CallIM_RemoveConversation("lee", 1);
        im.CallIM_RemoveConversation("lee", 1);
        assertEquals("IMCallback_RemoveConversationSuccess {\"targetId\":\"lee\",\"conversationType\":\"PRIVATE\",\"success\":true}\n"
                + "IMCallback_RemoveConversationSuccess {\"targetId\":\"lee\",\"conversationType\":\"PRIVATE\",\"success\":false}\n", unity());
        im.CallIM_GetConversationListByPage(0, 10, 1);
        assertEquals("kim", json("IMCallback_GetConversationListByPageSuccess").get(0).getString("targetId"));
        im.CallIM_GetConversationListByPage(0, 10, 4);
        assertEquals("", unity());
    }

    @Test
    public void disconnectLogoutAndLogSwitch() {
        connect("max");
        im.CallIM_SendTextMessage("kept", "ned", 1);
        im.CallIM_Disconnect();
        im.CallIM_JoinChatRoom("hall", 1);
        im.CallIM_GetHistoryMessages("ned", 1, -1, 5);
        String sent = unity();
        assertTrue(sent, sent.contains("IMCallback_Handle 3,RC_NOT_CONNECTED\n") && sent.contains("\"content\":\"kept\""));
        im.CallIM_Logout();
        im.EnableLog(false);
        ShadowLog.clear();
        im.CallIM_Connect("not-a-token");
        im.CallIM_GetHistoryMessages("ned", 1, -1, 5);
        assertEquals("IMCallback_Handle 1,RC_CONN_TOKEN_INCORRECT\n", unity());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, "[IM]".equals(item.tag));
        }
    }

    @Test
    public void pushWhileOfflineShowsNotificationThatOpensTheGame() throws Exception {
        connect("oli");
        im.CallIM_Disconnect();
        send("pat", "Pat", Conversation.ConversationType.PRIVATE, "oli", TextMessage.obtain("are you there"));
        send("pat", "Pat", Conversation.ConversationType.PRIVATE, "oli", TextMessage.obtain("hello?"));
        unity();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(2, shown.size());
        assertEquals("Pat hello?", shown.get(1).extras.getString(Notification.EXTRA_TITLE) + " " + shown.get(1).extras.getString(Notification.EXTRA_TEXT));
        shown.get(1).contentIntent.send();
        unity();
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // On connecting, the waiting messages arrive as offline ones, the last one finishing the batch.
        im.CallIM_Connect(IMServer.token("oli"));
        List<JSONObject> texts = json("IMCallback_ReceiveTextMessage");
        assertEquals("are you there true false hello? true true", texts.get(0).getString("content") + " " + texts.get(0).getBoolean("offline") + " "
                + texts.get(0).getBoolean("isReceiveFinish") + " " + texts.get(1).getString("content") + " " + texts.get(1).getBoolean("offline") + " " + texts.get(1).getBoolean("isReceiveFinish"));
    }
}
