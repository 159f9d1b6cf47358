/*
 * Runs DataManager's saved-login list against a Robolectric application whose stored preferences
 * are emptied before each test. The first test adds, re-adds and removes accounts and checks
 * order, one entry per account, the last user and that the returned list is a copy. The second
 * checks that a token refresh for one open id reaches both the current user and that account's
 * saved entry, while other entries keep their tokens.
 */
package com.xg.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.xg.sdk.core.game.GameApplication;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.data.SimpleUser;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {
    private final DataManager dm = DataManager.getInstance();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameApplication.getInstance().setApplication(app);
        // Cleared before each test so accounts saved by another test do not show up in the list
        // counts below.
        StoreUtils.getSharedPreferences(app).edit().clear().commit();
        // Also clears the current user, which the second test sets, so each test starts with no
        // one logged in.
        dm.setCurrLoginedUser(null);
    }

    @Test
    public void savedAccountsAreNewestFirstOnePerAccountAndRemovedByName() {
        assertNull(dm.getLastLoginedUser(null));
        assertTrue(dm.getAllLoginedUsersWithoutSdk(null).isEmpty());

        // a visitor is saved twice per login, first without a name, then under its display name
        dm.addLoginedUser(app, "v1", "2", "", null, "tv", true, SimpleUser.ACCOUNT_TYPE_VISITOR);
        dm.addLoginedUser(app, "v1", "2", "游客abcd", null, "tv", true, SimpleUser.ACCOUNT_TYPE_VISITOR);
        dm.addLoginedUser(app, "u2", "2", "13800000000", "pw", "t2", true, 0);

        List<SimpleUser> users = dm.getAllLoginedUsersWithoutSdk(null);
        // Three adds give two entries: the two v1 adds count as one account, and u2, added last,
        // comes first.
        assertEquals(2, users.size());
        assertEquals("13800000000", users.get(0).getUsername());
        assertEquals("游客abcd", users.get(1).getUsername());
        assertTrue(users.get(1).isVisitor());
        assertFalse(users.get(1).isCurrSelected());
        assertEquals("u2", dm.getLastLoginedUser(app).getOpenId());

        // logging in again with the older account brings it to the front and makes it the last one
        dm.addLoginedUser(app, "v1", "2", "游客abcd", null, "tv2", true, SimpleUser.ACCOUNT_TYPE_VISITOR);
        assertEquals("tv2", dm.getLastLoginedUser(null).getToken());
        // Still two entries: the third v1 add moves its existing entry to the front instead of
        // adding one.
        assertEquals(2, dm.getAllLoginedUsersWithoutSdk(app).size());

        // the returned list is a copy
        dm.getAllLoginedUsersWithoutSdk(app).clear();
        assertEquals(2, dm.getAllLoginedUsersWithoutSdk(app).size());

        // removal by user name only (the visitor upgrade passes a user holding just the name)
        dm.removeLoginedUser(app, new SimpleUser("游客abcd"));
        users = dm.getAllLoginedUsersWithoutSdk(app);
        assertEquals(1, users.size());
        // The re-add put the visitor first, so removing it leaves u2 as the only user and
        // therefore the last one.
        assertEquals("u2", dm.getLastLoginedUser(app).getOpenId());
        dm.removeLoginedUser(app, new SimpleUser("13800000000"));
        assertNull(dm.getLastLoginedUser(app));
    }

    @Test
    public void refreshedTokenReplacesSavedAndCurrentToken() {
        dm.addLoginedUser(app, "u1", "1", "alice", "pw", "old", true, 0);
        dm.addLoginedUser(app, "u2", "1", "bob", "pw", "other", true, 0);
        dm.setCurrLoginedUser("u1", "1", "alice", "pw", "old", 0);

        dm.updateToken(app, "u1", "new");

        assertEquals("new", dm.getCurrLoginedUser().getToken());
        for (SimpleUser user : dm.getAllLoginedUsersWithoutSdk(app)) {
            // Only u1's saved token becomes new; bob's entry, u2, keeps other.
            assertEquals(user.getOpenId().equals("u1") ? "new" : "other", user.getToken());
        }
    }
}
