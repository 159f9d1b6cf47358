package com.xg.sdk.service;

import android.content.Context;
import android.text.TextUtils;

import com.xg.sdk.constants.Constants;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.data.SimpleUser;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The accounts: the user logged in now (in memory), the accounts saved on this device (a JSON list
 * of SimpleUser in the preferences under Constants.SKEY_USER, newest first) and the coin balance.
 * A null Context is allowed; the preferences then come from the application.
 */
public class DataManager {
    private static DataManager instance;
    private SimpleUser currLoginedUser;
    private long coinNum;

    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    public SimpleUser getCurrLoginedUser() {
        return currLoginedUser;
    }

    /**
     * null means nobody is logged in.
     */
    public void setCurrLoginedUser(SimpleUser user) {
        this.currLoginedUser = user;
    }

    public void setCurrLoginedUser(String openId, String typeName, String name, String password, String token, int visitor) {
        this.currLoginedUser = new SimpleUser(openId, typeName, name, password, token, true, System.currentTimeMillis() + "", visitor);
    }

    /**
     * Saves the account in front of the list, replacing a saved one with the same openId or user
     * name. A current-selected account takes the mark from the others.
     */
    public void addLoginedUser(Context context, String openId, String typeName, String name, String password, String token, boolean isCurrSelected, int visitor) {
        List<SimpleUser> users = loadUsers(context);
        for (Iterator<SimpleUser> it = users.iterator(); it.hasNext(); ) {
            SimpleUser user = it.next();
            if ((!TextUtils.isEmpty(openId) && openId.equals(user.getOpenId()))
                    || (!TextUtils.isEmpty(name) && name.equals(user.getUsername()))) {
                it.remove();
            } else if (isCurrSelected) {
                user.setCurrSelected(false);
            }
        }
        users.add(0, new SimpleUser(nonNull(openId), nonNull(typeName), nonNull(name), nonNull(password), nonNull(token),
                isCurrSelected, System.currentTimeMillis() + "", visitor));
        saveUsers(context, users);
    }

    /**
     * The saved accounts, newest first; a new list on each call, empty when there are none.
     */
    public List<SimpleUser> getAllLoginedUsersWithoutSdk(Context context) {
        return loadUsers(context);
    }

    /**
     * The saved account marked current-selected, else the newest one; null when none is saved.
     */
    public SimpleUser getLastLoginedUser(Context context) {
        List<SimpleUser> users = loadUsers(context);
        for (SimpleUser user : users) {
            if (user.isCurrSelected()) {
                return user;
            }
        }
        return users.isEmpty() ? null : users.get(0);
    }

    /**
     * Removes the saved accounts with the user name of the given one.
     */
    public void removeLoginedUser(Context context, SimpleUser user) {
        List<SimpleUser> users = loadUsers(context);
        for (Iterator<SimpleUser> it = users.iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().getUsername(), user.getUsername())) {
                it.remove();
            }
        }
        saveUsers(context, users);
    }

    /**
     * A refreshed token replaces the old one of that openId: saved, current and the real-name user.
     */
    public void updateToken(Context context, String openId, String token) {
        List<SimpleUser> users = loadUsers(context);
        for (SimpleUser user : users) {
            if (TextUtils.equals(user.getOpenId(), openId)) {
                user.setToken(token);
            }
        }
        saveUsers(context, users);
        if (currLoginedUser != null && TextUtils.equals(currLoginedUser.getOpenId(), openId)) {
            currLoginedUser.setToken(token);
        }
        SimpleUser realUser = SdkManager.getInstance().getRealUser();
        if (realUser != null && TextUtils.equals(realUser.getOpenId(), openId)) {
            realUser.setToken(token);
        }
    }

    public long getCoinNum() {
        return coinNum;
    }

    public void setCoinNum(long coinNum) {
        this.coinNum = coinNum;
    }

    private List<SimpleUser> loadUsers(Context context) {
        List<SimpleUser> users = new ArrayList<SimpleUser>();
        String json = StoreUtils.getString(context, Constants.SKEY_USER);
        if (TextUtils.isEmpty(json)) {
            return users;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                SimpleUser user = new SimpleUser();
                user.fromJSON(array.getJSONObject(i));
                users.add(user);
            }
        } catch (JSONException e) {
            LogUtils.e("saved accounts unreadable: " + e.getMessage());
        }
        return users;
    }

    private void saveUsers(Context context, List<SimpleUser> users) {
        JSONArray array = new JSONArray();
        try {
            for (SimpleUser user : users) {
                array.put(user.toJSON());
            }
        } catch (JSONException e) {
            LogUtils.e("saving accounts failed: " + e.getMessage());
            return;
        }
        StoreUtils.putString(context, Constants.SKEY_USER, array.toString());
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
