// Stand-in for RongCloud push's PushNotificationMessage (io.rong.push.notification): what a push shows.
package io.rong.push.notification;

public class PushNotificationMessage {
    private final String pushTitle;
    private final String pushContent;

    public PushNotificationMessage(String pushTitle, String pushContent) {
        this.pushTitle = pushTitle;
        this.pushContent = pushContent;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }
}
