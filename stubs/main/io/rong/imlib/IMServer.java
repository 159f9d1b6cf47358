// Stand-in for the RongCloud IM service that RongIMClient talks to, kept in memory in this process:
// users and their tokens, chat rooms with their members and messages, and each user's conversations as
// that user's device keeps them. No other client exists here, so the game runner plays the game's
// backend and the other users through the public members:
//   register(userId, token)  a token the game's backend got for that user; any other token, or an
//                            empty one, is refused with RC_CONN_TOKEN_INCORRECT.
//   send(from, message)      a message from that user to a user (PRIVATE, targetId = recipient) or to
//                            a chat room it joins first (CHATROOM, targetId = room id).
// A private message to a user who is not connected waits until that user connects (then it arrives as
// offline); when that user is the one this device last connected, a push is sent to the device too.
package io.rong.imlib;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;
import io.rong.push.notification.PushMessageReceiver;

public final class IMServer {
    private static final Map<String, String> users = new HashMap<>(); // token -> userId
    private static final Map<String, LinkedHashSet<String>> rooms = new HashMap<>(); // members in join order
    private static final Map<String, List<Message>> roomMessages = new HashMap<>();
    // userId -> conversation key -> messages, oldest first
    private static final Map<String, Map<String, List<Message>>> stores = new HashMap<>();
    private static final Map<String, List<Message>> pending = new HashMap<>(); // not yet delivered
    private static int lastMessageId;

    private IMServer() {
    }

    /** The game's backend got this token for the user: connecting with it signs in as that user. */
    public static synchronized void register(String userId, String token) {
        users.put(token, userId);
    }

    static synchronized String userOf(String token) {
        return users.get(token);
    }

    /** Sends as user from; fills in the message's id, sent time and sender. False: not in that chat room. */
    public static synchronized boolean send(String from, Message message) {
        String target = message.getTargetId();
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            if (!RongIMClient.getInstance().isConnectedAs(from)) {
                join(from, target);
            } else if (!members(target).contains(from)) {
                return false;
            }
        }
        message.setMessageId(++lastMessageId);
        message.setSentTime(System.currentTimeMillis());
        message.setSenderUserId(from);
        conversation(from, message.getConversationType(), target).add(message);
        if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
            roomMessages.get(target).add(message);
            for (String member : members(target)) {
                if (!member.equals(from)) {
                    deliver(member, copy(message, target), false);
                }
            }
        } else if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
            deliver(target, copy(message, from), true);
        }
        return true;
    }

    private static Message copy(Message message, String targetId) {
        Message copy = Message.obtain(targetId, message.getConversationType(), message.getContent());
        copy.setMessageId(++lastMessageId);
        copy.setSentTime(message.getSentTime());
        copy.setSenderUserId(message.getSenderUserId());
        return copy;
    }

    private static void deliver(String userId, Message message, boolean keep) {
        RongIMClient client = RongIMClient.getInstance();
        if (client.isConnectedAs(userId)) {
            conversation(userId, message.getConversationType(), message.getTargetId()).add(message);
            client.received(message, 0, false);
        } else if (keep) {
            pending(userId).add(message);
            if (userId.equals(client.userId) && client.context != null) {
                MessageContent content = message.getContent();
                UserInfo sender = content.getUserInfo();
                push(client.context, sender == null ? message.getSenderUserId() : sender.getName(),
                        content instanceof TextMessage ? ((TextMessage) content).getContent() : "[图片]");
            }
        }
    }

    /** Hands the user's waiting messages to the connected client, as offline ones. */
    static synchronized void connected(String userId) {
        List<Message> waiting = pending(userId);
        for (int i = 0; i < waiting.size(); i++) {
            Message message = waiting.get(i);
            conversation(userId, message.getConversationType(), message.getTargetId()).add(message);
            RongIMClient.getInstance().received(message, waiting.size() - 1 - i, true);
        }
        waiting.clear();
    }

    /** Sends the device a push (what the push channel delivers to the app's PushMessageReceiver). */
    private static void push(Context context, String title, String content) {
        context.sendBroadcast(new Intent(PushMessageReceiver.ACTION_ARRIVED).setPackage(context.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_TITLE, title).putExtra(PushMessageReceiver.EXTRA_CONTENT, content));
    }

    static synchronized void join(String userId, String roomId) {
        room(roomId).add(userId);
    }

    /** Copies the room's latest count messages (not the user's own) into the user's conversation. */
    static synchronized List<Message> latestOfRoom(String userId, String roomId, int count) {
        List<Message> all = roomMessages.get(roomId);
        List<Message> latest = new ArrayList<>();
        for (Message message : all.subList(Math.max(0, all.size() - Math.max(count, 0)), all.size())) {
            if (!message.getSenderUserId().equals(userId)) {
                Message copy = copy(message, roomId);
                conversation(userId, copy.getConversationType(), roomId).add(copy);
                latest.add(copy);
            }
        }
        return latest;
    }

    static synchronized boolean quit(String userId, String roomId) {
        return room(roomId).remove(userId);
    }

    static synchronized void leaveRooms(String userId) {
        for (LinkedHashSet<String> members : rooms.values()) {
            members.remove(userId);
        }
    }

    /** Members in join order. */
    static synchronized List<String> members(String roomId) {
        return new ArrayList<>(room(roomId));
    }

    private static LinkedHashSet<String> room(String roomId) {
        if (!rooms.containsKey(roomId)) {
            rooms.put(roomId, new LinkedHashSet<String>());
            roomMessages.put(roomId, new ArrayList<Message>());
        }
        return rooms.get(roomId);
    }

    private static List<Message> pending(String userId) {
        if (!pending.containsKey(userId)) {
            pending.put(userId, new ArrayList<Message>());
        }
        return pending.get(userId);
    }

    private static Map<String, List<Message>> store(String userId) {
        if (!stores.containsKey(userId)) {
            stores.put(userId, new HashMap<String, List<Message>>());
        }
        return stores.get(userId);
    }

    private static List<Message> conversation(String userId, Conversation.ConversationType type, String targetId) {
        String key = type + "/" + targetId;
        if (!store(userId).containsKey(key)) {
            store(userId).put(key, new ArrayList<Message>());
        }
        return store(userId).get(key);
    }

    /** Newest first, older than oldestMessageId (from the newest when it is not above 0), at most count. */
    static synchronized List<Message> history(String userId, Conversation.ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> page = new ArrayList<>();
        List<Message> messages = conversation(userId, type, targetId);
        for (int i = messages.size() - 1; i >= 0 && page.size() < count; i--) {
            if (oldestMessageId <= 0 || messages.get(i).getMessageId() < oldestMessageId) {
                page.add(messages.get(i));
            }
        }
        return page;
    }

    /** Latest first, each older than timeStamp (any when 0), at most count, of the given types. */
    static synchronized List<Conversation> conversations(String userId, long timeStamp, int count, List<Conversation.ConversationType> types) {
        List<Message> latest = new ArrayList<>();
        for (List<Message> messages : store(userId).values()) {
            Message last = messages.isEmpty() ? null : messages.get(messages.size() - 1);
            if (last != null && types.contains(last.getConversationType()) && (timeStamp == 0 || last.getSentTime() < timeStamp)) {
                latest.add(last);
            }
        }
        Collections.sort(latest, (a, b) -> b.getMessageId() - a.getMessageId());
        List<Conversation> page = new ArrayList<>();
        for (Message last : latest.subList(0, Math.min(Math.max(count, 0), latest.size()))) {
            // The title and portrait are the other user's, as its own messages carry them.
            UserInfo peer = null;
            for (Message message : conversation(userId, last.getConversationType(), last.getTargetId())) {
                if (message.getSenderUserId().equals(last.getTargetId()) && message.getContent().getUserInfo() != null) {
                    peer = message.getContent().getUserInfo();
                }
            }
            page.add(new Conversation(last, peer == null ? last.getTargetId() : peer.getName(),
                    peer == null || peer.getPortraitUri() == null ? null : peer.getPortraitUri().toString()));
        }
        return page;
    }

    static synchronized boolean remove(String userId, Conversation.ConversationType type, String targetId) {
        return store(userId).remove(type + "/" + targetId) != null;
    }

    static synchronized boolean setReceivedStatus(String userId, int messageId, Message.ReceivedStatus status) {
        for (List<Message> messages : store(userId).values()) {
            for (Message message : messages) {
                if (message.getMessageId() == messageId) {
                    message.setReceivedStatus(status);
                    return true;
                }
            }
        }
        return false;
    }
}
