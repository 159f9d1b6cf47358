// Stand-in for RongCloud IMLib's ChatRoomInfo (io.rong.imlib.model): the members of a chat room.
package io.rong.imlib.model;

import java.util.List;

public class ChatRoomInfo {
    /** DESC: the latest to join first. */
    public enum ChatRoomMemberOrder {
        RC_CHAT_ROOM_MEMBER_DESC
    }

    private final List<ChatRoomMemberInfo> memberInfo;

    public ChatRoomInfo(List<ChatRoomMemberInfo> memberInfo) {
        this.memberInfo = memberInfo;
    }

    public List<ChatRoomMemberInfo> getMemberInfo() {
        return memberInfo;
    }
}
