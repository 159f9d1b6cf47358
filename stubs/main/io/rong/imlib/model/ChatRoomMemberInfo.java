// Stand-in for RongCloud IMLib's ChatRoomMemberInfo (io.rong.imlib.model): one member of a chat room.
package io.rong.imlib.model;

public class ChatRoomMemberInfo {
    private final String userId;

    public ChatRoomMemberInfo(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
