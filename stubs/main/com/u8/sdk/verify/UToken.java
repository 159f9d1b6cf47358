package com.u8.sdk.verify;

/**
 * Stand-in for the U8 framework's login result: the game's user id and session token that U8SDK
 * issues for a channel login.
 */
public class UToken {

    private final int userID;
    private final String token;

    public UToken(int userID, String token) {
        this.userID = userID;
        this.token = token;
    }

    public int getUserID() {
        return userID;
    }

    public String getToken() {
        return token;
    }
}
