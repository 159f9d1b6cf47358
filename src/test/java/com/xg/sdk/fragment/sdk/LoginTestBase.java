package com.xg.sdk.fragment.sdk;

import static org.junit.Assert.assertTrue;

import com.valrora.fszx.UnityPlayerActivity;
import com.valrora.fszx.runner.GameRunner;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The game started in the runner with the stand-in servers; the player's way through the XG login
 * screens (README's runner commands).
 */
public abstract class LoginTestBase {
    static final String SUCCESS = "unity: GameManager LoginInSuccess ";

    GameRunner runner;
    String code = "";

    @Before
    public void start() {
        runner = new GameRunner().start();
    }

    /** The player agrees to the privacy terms and the phone-state request: the SDK initialises. */
    void begin() {
        runner.play("tap 同意并继续", "allow");
        // The XG SDK keeps its preferences and state in statics that outlive a test: each test
        // starts as a new install would.
        StoreUtils.getSharedPreferences(null).edit().clear().commit();
        DataManager.getInstance().setCurrLoginedUser(null);
        ReflectionHelpers.setField(SdkManager.getInstance(), "operating", false);
    }

    /** The player closes what the SDK still shows, so the next test's login opens a new host. */
    @After
    public void closeScreens() {
        while (!(runner.top() instanceof UnityPlayerActivity)) {
            runner.top().finish();
            runner.settle();
        }
    }

    /** Plays the lines; "{sms}" stands for the code of the last SMS the server sent. */
    List<String> play(String... lines) {
        List<String> printed = new ArrayList<>();
        for (String line : lines) {
            for (String p : runner.play(line.replace("{sms}", code))) {
                printed.add(p);
                if (p.startsWith("sms: ")) {
                    code = p.substring(p.lastIndexOf(' ') + 1);
                }
            }
        }
        return printed;
    }

    static String last(List<String> printed, String prefix) {
        String found = null;
        for (String p : printed) {
            if (p.startsWith(prefix)) {
                found = p;
            }
        }
        return found;
    }

    static JSONObject loginSuccess(List<String> printed) throws Exception {
        String line = last(printed, SUCCESS);
        assertTrue("no LoginInSuccess in " + printed, line != null);
        return new JSONObject(line.substring(SUCCESS.length()));
    }

    /** From the phone login screen: a phone and its SMS code. */
    static String[] phoneCode(String phone) {
        return new String[]{"type x_register_phone_number " + phone, "click x_register_phone_send",
                "type x_register_phone_code {sms}", "click x_register_phone_go"};
    }

    /** A new account with a password, registered from the phone login screen; then logged out. */
    void register(String phone, String password) throws Exception {
        loginSuccess(play("LoginIn", "click go_pass_login_view", "click x_login_register",
                "type x_register_phone_number " + phone, "click x_register_phone_send",
                "type x_register_phone_code {sms}", "type x_register_phone_pwd " + password,
                "click x_select_imageView", "click x_register_phone_go"));
        assertTrue(play("LoginOut").contains("unity: GameManager LoginOutSuccess "));
    }

    /** The page at that address, as the web view would load it. */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static String[] concat(String[] a, String[] b) {
        String[] all = new String[a.length + b.length];
        System.arraycopy(a, 0, all, 0, a.length);
        System.arraycopy(b, 0, all, a.length, b.length);
        return all;
    }
}
