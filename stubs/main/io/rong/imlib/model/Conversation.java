// Stand-in for RongCloud IMLib's Conversation (io.rong.imlib.model): a conversation as one user's list
// shows it, described by its latest message.
package io.rong.imlib.model;

public class Conversation {
    /** Value == position in values(): IMModule takes the position from Unity and reports getValue(). */
    public enum ConversationType {
        NONE(0), PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Message latest;
    private final String title;
    private final String portraitUrl;

    public Conversation(Message latest, String title, String portraitUrl) {
        this.latest = latest;
        this.title = title;
        this.portraitUrl = portraitUrl;
    }

    public ConversationType getConversationType() {
        return latest.getConversationType();
    }

    public String getTargetId() {
        return latest.getTargetId();
    }

    public String getConversationTitle() {
        return title;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public Message.ReceivedStatus getReceivedStatus() {
        return latest.getReceivedStatus();
    }

    public String getObjectName() {
        return latest.getObjectName();
    }

    public long getSentTime() {
        return latest.getSentTime();
    }

    public String getSenderUserId() {
        return latest.getSenderUserId();
    }

    public String getSenderUserName() {
        UserInfo sender = latest.getContent().getUserInfo();
        return sender == null ? null : sender.getName();
    }
}
