package com.valrora.fszx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.valrora.fszx.runner.GameRunner;
import com.xg.sdk.XPlatform;
import com.xg.sdk.constants.PayPlatformType;
import com.xg.sdk.core.utils.StoreUtils;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.listener.ISDKPayListener;
import com.xg.sdk.pay.PayPlugin;
import com.xg.sdk.plugin.pay.weixin.WXH5Activity;
import com.xg.sdk.widgets.ConfirmDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's pay (mU8SdkModule.Pay) through the game runner: the U8 pay plugin, the XG SDK's checks,
 * the purchase screen, the stand-in server's orders and the stand-in billing clients, which answer
 * unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private static final String PAY = "Pay p1|钻石|60钻石|6|1|60|s1|一区|r1|勇者|10|0|http://127.0.0.1/notify|ext";

    private GameRunner runner;

    /** The player closes what the SDK still shows, so the next test opens a new host. */
    @After
    public void closeScreens() {
        while (!(runner.top() instanceof UnityPlayerActivity)) {
            runner.top().finish();
            runner.settle();
        }
    }

    /**
     * Starts the game with the server's settings; the player agrees to the privacy terms and the
     * phone-state request. The SDK keeps its preferences and state in statics that outlive a test:
     * each test starts as a new install would.
     */
    private void begin(String... serverSettings) {
        runner = new GameRunner().start();
        for (String s : serverSettings) {
            runner.play("xgserver " + s);
        }
        runner.play("tap 同意并继续", "allow");
        StoreUtils.getSharedPreferences(null).edit().clear().commit();
        DataManager.getInstance().setCurrLoginedUser(null);
        ReflectionHelpers.setField(SdkManager.getInstance(), "operating", false);
    }

    /** Logs in by phone. */
    private void login(String... serverSettings) {
        begin(serverSettings);
        runner.play("LoginIn", "type x_register_phone_number 13800000000");
        String code = "";
        for (String line : runner.play("click x_register_phone_send")) {
            if (line.startsWith("sms: ")) {
                code = line.split(" ")[2];
            }
        }
        runner.play("type x_register_phone_code " + code, "click x_register_phone_go");
    }

    /** Pay is refused until the account has a real name; verifying it on the screen shown lets it go on. */
    private void realName() {
        assertTrue(runner.play(PAY, "screen").contains("  fragment com.xg.sdk.fragment.sdk.SdkRealAuthFragment"));
        runner.play("type x_realname_name 张三", "type x_realname_identify 11010519491231002X", "click x_realname_go");
    }

    private static List<String> orderResults() {
        List<String> results = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("XGSDK")) {
            if (item.msg.startsWith("get order result:")) {
                results.add(item.msg);
            }
        }
        return results;
    }

    @Test
    public void payOpensThePurchaseScreenAndEachWayEndsUnpaidOrCancelled() {
        login("payMethods weixin,alipay,union,xcoin");
        realName();

        List<String> screen = runner.play(PAY, "screen");
        assertTrue(screen.contains("  fragment com.xg.sdk.plugin.fragment.SimplePuchaseFragment"));
        assertTrue(screen.contains("  #x_p_purchase_product \"钻石\""));
        assertTrue(screen.contains("  #x_p_pay_price \"¥6.00\""));
        assertTrue(screen.contains("  #x_common_method_name \"X币\""));

        // UnionPay and Alipay: the server makes the order, the billing client answers unpaid.
        assertTrue(runner.play("tap 银联支付", "click x_p_paybtn2").contains("toast: 支付失败"));
        runner.play(PAY, "tap 支付宝");
        assertTrue(runner.play("click x_p_paybtn2").contains("toast: 支付失败"));

        // WeChat (preselected): this device has no WeChat app.
        runner.play(PAY);
        List<String> out = runner.play("click x_p_paybtn2");
        assertTrue(out.contains("toast: 未安装微信，请安装微信后再支付"));
        assertTrue(out.contains("toast: 支付失败"));
        // Each of the three got a signed order from the server.
        List<String> orders = orderResults();
        assertEquals(3, orders.size());
        for (String order : orders) {
            assertTrue(order, order.contains("\"code\":0") && order.contains("\"orderId\":\"XG"));
        }

        // X币: a balance of 0 cannot pay the 60 needed; the button only goes back.
        runner.play(PAY, "tap X币", "click x_p_paybtn2");
        screen = runner.play("screen");
        assertTrue(screen.contains("  #x_p_req_coin2 \"60\""));
        assertTrue(screen.contains("  #x_p_coin_pay_btn \"选择其他支付方式\""));
        runner.play("click x_p_coin_pay_btn");
        assertEquals(3, orderResults().size());

        // Closing the screen reports a cancel (the game shows its failure toast).
        assertTrue(runner.play("click x_p_purchase_close").contains("toast: 支付失败"));
        assertFalse(runner.play("screen").contains("  fragment com.xg.sdk.plugin.fragment.SimplePuchaseFragment"));
    }

    @Test
    public void aPaidOrderReachesTheGameAndItsAnalytics() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        login("weixinH5 true");
        realName();

        // WeChat pays through its H5 page; the page reports back when the player is done.
        runner.play(PAY, "click x_p_paybtn2");
        WXH5Activity page = (WXH5Activity) runner.top();
        WebView web = (WebView) runner.findById("x_p_u_web_client");
        String orderId = Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("orderId");
        ((WXH5Activity.JsCallInterface) shadowOf(web).getJavascriptInterface("platform")).wxPayResult();
        runner.settle();
        assertTrue(page.isDestroyed());
        assertTrue(runner.play("screen").contains("  #x_p_pay_paying_suc \"已完成支付\""));

        // The billing service records the payment; the query finds it paid.
        assertTrue(GameRunner.xgServer.markPaid(orderId));
        List<String> out = runner.play("click x_p_pay_paying_suc");
        assertTrue(out.contains("unity: GameManager PaySuccess "));
        assertTrue(out.contains("toast: 支付成功"));
        boolean reported = false;
        for (String line : out) {
            reported |= line.startsWith("niudata: pay_success");
        }
        assertTrue(reported);
    }

    /** The XG SDK's answers to pays the test makes itself. */
    private final List<String> failures = new ArrayList<>();
    private final ISDKPayListener listener = new ISDKPayListener() {
        @Override
        public void onSuccess(String orderId) {
            failures.add("success");
        }

        @Override
        public void onFailed(int code, String msg) {
            failures.add(code + " " + msg);
        }
    };

    private void pay(String productId, String name, String desc) {
        PayOrder order = new PayOrder();
        order.setProductID(productId);
        order.setProductName(name);
        order.setProductDesc(desc);
        order.setPrice(600);
        XPlatform.getInstance().pay(runner.game(), order, listener);
    }

    @Test
    public void visitorsAndIncompleteOrdersCannotPay() {
        begin();
        runner.play("LoginIn", "click login_fast");
        pay("", "钻石", "60钻石");
        pay("p1", "", "60钻石");
        pay("p1", "钻石", "");
        assertEquals("[1 商品ID不可为空,请添加, 1 商品名不可为空,请添加, 1 商品详情不可为空,请添加]", failures.toString());

        List<String> out = runner.play(PAY, "screen");
        assertTrue(out.contains("toast: 当前是游客账号，请先升级账号"));
        assertTrue(out.contains("toast: 支付失败"));
        assertTrue(out.contains("  fragment com.xg.sdk.fragment.sdk.SdkVisitorUpdateFragment"));

        // Buying X币 as the user centre does (pay source 2) is refused too, and no purchase screen opens.
        failures.clear();
        SdkManager.getInstance().setPayListener(listener);
        PayOrder coins = new PayOrder();
        coins.setPrice(600);
        coins.setExtra("60");
        PayPlugin.getInstance().pay(runner.game(), coins, 2, PayPlatformType.WEIXIN);
        out = runner.play("screen");
        assertEquals("[2 支付失败]", failures.toString());
        assertFalse(out.contains("  fragment com.xg.sdk.plugin.fragment.SimplePuchaseFragment"));
    }

    @Test
    public void aConfirmLeftOnAClosedScreenDoesNotStopTheNextOne() {
        begin();
        ActivityController<Activity> closed = Robolectric.buildActivity(Activity.class).setup();
        new ConfirmDialog(closed.get(), "旧的提示").show();
        closed.get().finish();
        closed.pause().stop().destroy();
        new ConfirmDialog(runner.game(), "支付需要安装支付插件，是否安装？").show();
        assertTrue(runner.play("screen").contains("  #x_confirm_content \"支付需要安装支付插件，是否安装？\""));
    }

    @Test
    public void payFailsWhenTheServerSwitchesItOff() {
        login("payOpen false");
        pay("p1", "钻石", "60钻石");
        assertEquals("[4 充值功能已关闭.]", failures.toString());
        assertTrue(runner.play(PAY).contains("toast: 支付失败"));
    }
}
