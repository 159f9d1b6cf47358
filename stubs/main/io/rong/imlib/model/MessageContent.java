// Stand-in for RongCloud IMLib's MessageContent (io.rong.imlib.model): the body of a message, carrying
// the sender's user info.
package io.rong.imlib.model;

public abstract class MessageContent {
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
