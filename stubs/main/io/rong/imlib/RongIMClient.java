// Stand-in for RongCloud IMLib's RongIMClient (io.rong.imlib): the IM client of this app, talking to the
// in-process service (IMServer). Like the real client it answers every call through its callbacks on the
// main looper. Sending, joining and chat room info need a connection; the local conversations stay
// readable after a disconnect, until logout.
package io.rong.imlib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import io.rong.imlib.model.ChatRoomInfo;
import io.rong.imlib.model.ChatRoomMemberInfo;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;

public class RongIMClient {

    public enum ConnectionErrorCode {
        RC_CONN_TOKEN_INCORRECT
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public enum ErrorCode {
        RC_NOT_CONNECTED, RC_NOT_IN_CHATROOM, RC_FILE_NOT_FOUND
    }

    public abstract static class ConnectCallback {
        public abstract void onSuccess(String userId);

        public abstract void onError(ConnectionErrorCode errorCode);

        public abstract void onDatabaseOpened(DatabaseOpenStatus status);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode code);

        public abstract void onProgress(Message message, int progress);

        public abstract void onSuccess(Message message);
    }

    public interface OnReceiveMessageWrapperListener {
        boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            CONNECTED, CONNECTING, NETWORK_UNAVAILABLE, UNCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT,
            TOKEN_INCORRECT, SIGN_OUT, CONN_USER_BLOCKED, SUSPEND, TIMEOUT
        }

        void onChanged(ConnectionStatus status);
    }

    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageWrapperListener receiveListener;
    private static ConnectionStatusListener statusListener;
    Context context;
    String userId; // of the last connect, until logout
    private boolean connected;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * The app key is ignored in this stub, whereas the real SDK uses it to tie the client to an
     * app; only the application context is kept, for pushes.
     */
    public static void init(Context context, String appKey) {
        INSTANCE.context = context.getApplicationContext();
    }

    /**
     * Unlike the real client, which reaches the server in the background, this stub settles the
     * token at once and hands over the user's waiting messages before returning; the callbacks
     * still arrive later on the main looper.
     */
    public static RongIMClient connect(String token, final ConnectCallback callback) {
        final String user = IMServer.userOf(token);
        INSTANCE.status(ConnectionStatusListener.ConnectionStatus.CONNECTING);
        if (user == null) {
            INSTANCE.status(ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT);
            post(() -> callback.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT));
            return INSTANCE;
        }
        if (INSTANCE.connected) {
            IMServer.leaveRooms(INSTANCE.userId);
        }
        INSTANCE.userId = user;
        INSTANCE.connected = true;
        post(() -> {
            callback.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
            callback.onSuccess(user);
        });
        INSTANCE.status(ConnectionStatusListener.ConnectionStatus.CONNECTED);
        IMServer.connected(user);
        return INSTANCE;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void status(final ConnectionStatusListener.ConnectionStatus status) {
        post(() -> {
            if (statusListener != null) {
                statusListener.onChanged(status);
            }
        });
    }

    boolean isConnectedAs(String user) {
        return connected && user.equals(userId);
    }

    void received(final Message message, final int left, final boolean offline) {
        post(() -> {
            if (receiveListener != null) {
                receiveListener.onReceived(message, left, false, offline);
            }
        });
    }

    /** Chat rooms are left on disconnect; pushes still reach this device for the user. */
    public void disconnect() {
        if (connected) {
            connected = false;
            IMServer.leaveRooms(userId);
            status(ConnectionStatusListener.ConnectionStatus.SIGN_OUT);
        }
    }

    /** Also forgets the user: no more pushes, and no local conversations to read. */
    public void logout() {
        disconnect();
        userId = null;
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, final OperationCallback callback) {
        if (!connected) {
            post(() -> callback.onError(ErrorCode.RC_NOT_CONNECTED));
            return;
        }
        IMServer.join(userId, chatRoomId);
        List<Message> latest = IMServer.latestOfRoom(userId, chatRoomId, defMessageCount);
        post(callback::onSuccess);
        for (int i = 0; i < latest.size(); i++) {
            received(latest.get(i), latest.size() - 1 - i, false);
        }
    }

    public void quitChatRoom(String chatRoomId, final OperationCallback callback) {
        final ErrorCode error = !connected ? ErrorCode.RC_NOT_CONNECTED
                : IMServer.quit(userId, chatRoomId) ? null : ErrorCode.RC_NOT_IN_CHATROOM;
        post(() -> {
            if (error == null) {
                callback.onSuccess();
            } else {
                callback.onError(error);
            }
        });
    }

    /**
     * The order argument is ignored in this stub: members always come newest joiner first (the
     * join list reversed), where the real SDK lets order choose earliest or latest joiners first.
     */
    public void getChatRoomInfo(String chatRoomId, int count, ChatRoomInfo.ChatRoomMemberOrder order, final ResultCallback<ChatRoomInfo> callback) {
        List<String> members = IMServer.members(chatRoomId);
        final ErrorCode error = !connected ? ErrorCode.RC_NOT_CONNECTED
                : members.contains(userId) ? null : ErrorCode.RC_NOT_IN_CHATROOM;
        Collections.reverse(members);
        final List<ChatRoomMemberInfo> info = new ArrayList<>();
        for (String member : members.subList(0, Math.min(Math.max(count, 0), members.size()))) {
            info.add(new ChatRoomMemberInfo(member));
        }
        post(() -> {
            if (error == null) {
                callback.onSuccess(new ChatRoomInfo(info));
            } else {
                callback.onError(error);
            }
        });
    }

    public void setMessageReceivedStatus(int messageId, Message.ReceivedStatus status, final ResultCallback<Boolean> callback) {
        final boolean done = IMServer.setReceivedStatus(userId, messageId, status);
        if (callback != null) {
            post(() -> callback.onSuccess(done));
        }
    }

    public void getConversationListByPage(final ResultCallback<List<Conversation>> callback, long timeStamp, int count, Conversation.ConversationType... types) {
        final List<Conversation> page = IMServer.conversations(userId, timeStamp, count, Arrays.asList(types));
        post(() -> callback.onSuccess(page));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, final ResultCallback<Boolean> callback) {
        final boolean done = IMServer.remove(userId, type, targetId);
        post(() -> callback.onSuccess(done));
    }

    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count, final ResultCallback<List<Message>> callback) {
        final List<Message> page = IMServer.history(userId, type, targetId, oldestMessageId, count);
        post(() -> callback.onSuccess(page));
    }

    /** The image is "uploaded" from its local file, which must exist. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent, String pushData, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, type, content);
        final ErrorCode error = !connected ? ErrorCode.RC_NOT_CONNECTED
                : !new File(((ImageMessage) content).getLocalUri().getPath()).isFile() ? ErrorCode.RC_FILE_NOT_FOUND
                : IMServer.send(userId, message) ? null : ErrorCode.RC_NOT_IN_CHATROOM;
        // Unlike the real SDK, which reports progress while the upload runs, here a single
        // onProgress of 100 comes between onAttached and onSuccess.
        post(() -> {
            if (error == null) {
                callback.onAttached(message);
                callback.onProgress(message, 100);
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        });
    }

    /**
     * pushContent and pushData are ignored in this stub; a push, when one is sent, takes its text
     * from the message itself, where the real SDK shows pushContent.
     */
    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        final ErrorCode error = !connected ? ErrorCode.RC_NOT_CONNECTED
                : IMServer.send(userId, message) ? null : ErrorCode.RC_NOT_IN_CHATROOM;
        post(() -> {
            if (error == null) {
                callback.onAttached(message);
                callback.onSuccess(message);
            } else {
                callback.onError(message, error);
            }
        });
    }
}
