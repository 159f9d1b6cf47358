/*
 * Opens the purchase fragment inside BackgroundAct under Robolectric and checks the X币 it asks
 * for, the balance it reports, and the codes it broadcasts to PayResultReceiver, along with the
 * plugin's PayActivity, PayForWebActivity, SimplePayActivity and WXPayPlugin. open builds every
 * screen from the same bundle (price 655, ratio 10) and records its controller in shown, so close
 * can tear each one down. Results are read by idling the main looper and taking the last broadcast
 * intent. Tests reach private handlers through ReflectionHelpers and post message codes to them
 * directly, and some install the fragment's handler in PayManager so plugin callbacks land on that
 * screen.
 */
package com.xg.sdk.plugin.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.sdk.core.base.BackgroundAct;
import com.xg.sdk.listener.ISDKPayListener;
import com.xg.sdk.pay.plugin.R;
import com.xg.sdk.plugin.activities.PayActivity;
import com.xg.sdk.plugin.activities.PayForWebActivity;
import com.xg.sdk.plugin.activities.SimplePayActivity;
import com.xg.sdk.plugin.data.OrderQueryResult;
import com.xg.sdk.plugin.pay.weixin.WXPayPlugin;
import com.xg.sdk.plugin.service.PayManager;
import com.xg.sdk.service.DataManager;
import com.xg.sdk.service.SdkManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The purchase screen's pay rules: the X币 balance it needs and reports, and the result codes its
 * handler sends to PayResultReceiver and the receiver hands to the game's listener; the pay
 * plugin's own pay activities and its WeChat pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseRulesTest {

    /**
     * Every controller that open builds is kept here, so close can destroy it even when an
     * assertion failed.
     */
    private final List<ActivityController<BackgroundAct>> shown = new ArrayList<>();

    /** The screens go, as the host's static instance must not outlive the test. */
    @After
    public void close() {
        for (ActivityController<BackgroundAct> c : shown) {
            // The activity is taken down in reverse of how setup brought it up: pause, then stop,
            // then destroy.
            c.pause().stop().destroy();
        }
    }

    /** The purchase screen as goPurchaseFragment opens it: 6.55 yuan, 10 X币 a yuan. */
    private SimplePuchaseFragment open(int leftCoin) {
        Bundle data = new Bundle();
        // Prices are in fen: 655 with xcoinRatio 10 gives the 66 X币 the first test expects.
        data.putString("sdkConfig", "{\"appID\":\"1001\",\"xcoinRatio\":10,\"xcoinName\":\"X币\",\"mainPackageName\":\"com.valrora.fszx\"}");
        // leftCoin is spliced in as a bare number, so the JSON stays valid for any int.
        data.putString("payData", "{\"price\":655,\"productName\":\"钻石\",\"leftCoin\":" + leftCoin + "}");
        data.putBoolean("isBottom", true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundAct.class);
        intent.putExtra("fragment_bundle_data", data);
        // The fragment is looked up below by its class name as tag, so this name and that lookup
        // must match.
        intent.putExtra("fragment_name_data", SimplePuchaseFragment.class.getName());
        // setup runs the activity through create, start, resume and visible, so the fragment's
        // view exists before the test clicks.
        ActivityController<BackgroundAct> c = Robolectric.buildActivity(BackgroundAct.class, intent).setup();
        shown.add(c);
        BackgroundAct act = c.get();
        return (SimplePuchaseFragment) act.getSupportFragmentManager().findFragmentByTag(SimplePuchaseFragment.class.getName());
    }

    private static void choose(SimplePuchaseFragment f, String name) {
        View row = f.getView().findViewById(R.id.x_p_purchase_methods);
        // getTouchables lists only the touchable views; each method entry is matched by its id and
        // by the text of its name view, and every entry with that name is clicked, not just the
        // first.
        for (View v : row.getTouchables()) {
            if (v.getId() == R.id.x_common_method_layout
                    && name.equals(((TextView) v.findViewById(R.id.x_common_method_name)).getText().toString())) {
                v.performClick();
            }
        }
    }

    private static String text(SimplePuchaseFragment f, int id) {
        // The id must belong to a TextView, or the cast throws.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    private static PurchaseHandler handler(SimplePuchaseFragment f) {
        return ReflectionHelpers.getField(f, "handler");
    }

    /** The last broadcast sent. */
    private static Intent sent() {
        // Idling first runs the messages already posted, so a handler message sent just before is
        // handled and its broadcast recorded.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // With no broadcast at all, the index is -1 and get throws, which fails the test.
        return sent.get(sent.size() - 1);
    }

    /** The last pay result broadcast: "code leftCoin". */
    private static String result() {
        Intent last = sent();
        // The receiver is pinned by component class name, so an explicit broadcast to any other
        // receiver fails here.
        assertEquals("com.xg.sdk.receiver.PayResultReceiver", last.getComponent().getClassName());
        // -1 marks a missing extra, so "-1 -1" would mean a broadcast without either value.
        return last.getIntExtra("code", -1) + " " + last.getIntExtra("leftCoin", -1);
    }

    /** A pay activity of the pay plugin, started with the purchase screen's extras: 100 X币. */
    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // Unlike open, this config has no xcoinName.
        intent.putExtra("sdkConfig", "{\"appID\":\"1001\",\"xcoinRatio\":10,\"mainPackageName\":\"com.valrora.fszx\"}");
        intent.putExtra("payData", "{\"price\":655,\"productName\":\"钻石\",\"leftCoin\":100}");
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void xcoinNeedsPriceTimesRatioRoundedUpAndPayingLowersTheReportedBalance() {
        // 65 is one short of the 66 needed, so the not-enough view shows.
        SimplePuchaseFragment poor = open(65);
        choose(poor, "X币");
        poor.getView().findViewById(R.id.x_p_paybtn2).performClick();
        // 655 fen x 10 / 100 = 65.5 -> 66 X币
        assertEquals("66", text(poor, R.id.x_p_req_coin2));
        assertEquals(View.VISIBLE, poor.getView().findViewById(R.id.x_p_coin_pay_notenough).getVisibility());
        assertEquals("选择其他支付方式", text(poor, R.id.x_p_coin_pay_btn));

        SimplePuchaseFragment rich = open(100);
        choose(rich, "X币");
        rich.getView().findViewById(R.id.x_p_paybtn2).performClick();
        assertEquals("66", text(rich, R.id.x_p_req_coin1));
        assertEquals("确认支付", text(rich, R.id.x_p_coin_pay_btn));
        // The server took the coins: the screen reports the balance after the payment.
        handler(rich).obtainMessage(111, 0).sendToTarget();
        assertEquals("0 34", result());
        // The shared DataManager keeps the lowered balance as well.
        assertEquals(34, DataManager.getInstance().getCoinNum());

        // Paid another way, the X币 balance stays.
        SimplePuchaseFragment other = open(100);
        handler(other).obtainMessage(111, 0).sendToTarget();
        assertEquals("0 100", result());
    }

    @Test
    public void resultCodesFromTheScreenReachTheGame() {
        // Listener calls are collected in order and compared in one go at the end.
        final List<String> game = new ArrayList<>();
        ISDKPayListener listener = new ISDKPayListener() {
            @Override
            public void onSuccess(String orderId) {
                game.add("success " + orderId);
            }

            @Override
            public void onFailed(int code, String msg) {
                game.add(code + " " + msg);
            }
        };
        // Closing before any result is a cancel.
        SimplePuchaseFragment f = open(100);
        // The listener is set before every result below, and the final list holds exactly one
        // entry per result.
        SdkManager.getInstance().setPayListener(listener);
        f.getView().findViewById(R.id.x_p_purchase_close).performClick();
        // The cancel is code 2, with the balance still at 100.
        assertEquals("2 100", result());
        assertTrue(f.getActivity().isFinishing());

        // UnionPay's own screen answers cancel.
        f = open(100);
        SdkManager.getInstance().setPayListener(listener);
        // PayManager's handler is replaced with this screen's, so results routed through
        // PayManager reach this fragment.
        ReflectionHelpers.setField(PayManager.getInstance(), "handler", handler(f));
        // Request code 10 with pay_result "cancel" is the UnionPay answer this case feeds to the
        // fragment.
        f.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        assertEquals("2 100", result());

        // The H5 page came back: the screen waits for the player; the order query decides.
        f = open(100);
        // The message is handled only once the looper is idled on the next line.
        handler(f).sendEmptyMessage(113);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.x_p_pay_paying).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.x_p_purchase_main).getVisibility());
        SdkManager.getInstance().setPayListener(listener);
        OrderQueryResult unpaid = new OrderQueryResult();
        unpaid.setState(0);
        // State 0 gives code 1 and state 1 gives code 0; both keep 100 because no coins were
        // spent.
        handler(f).obtainMessage(114, unpaid).sendToTarget();
        assertEquals("1 100", result());
        SdkManager.getInstance().setPayListener(listener);
        OrderQueryResult paid = new OrderQueryResult();
        paid.setState(1);
        handler(f).obtainMessage(114, paid).sendToTarget();
        assertEquals("0 100", result());

        // Codes 2, 2 and 1 reach onFailed with the same message, and code 0 reaches onSuccess with
        // "pay success" as its argument.
        assertEquals("[2 支付失败, 2 支付失败, 1 支付失败, success pay success]", game.toString());
    }

    @Test
    public void payActivitiesWithoutTheirExtrasReportFailureAndClose() {
        // Built with no intent, so neither sdkConfig nor payData is present.
        Activity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        assertEquals(1, sent().getIntExtra("code", -1));
        assertTrue(pay.isFinishing());
        Activity web = Robolectric.buildActivity(PayForWebActivity.class).setup().get();
        assertEquals(1, sent().getIntExtra("code", -1));
        assertTrue(web.isFinishing());
    }

    @Test
    public void aCoinResultReplacesTheCoinViewByTheResult() {
        PayActivity pay = start(PayActivity.class).get();
        // The player picks X币 and pays from the coin view; the server's answer comes back as 111.
        Handler h = ReflectionHelpers.getField(pay, "mHandler");
        h.obtainMessage(101, 3).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        pay.findViewById(R.id.x_p_paybtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(pay, R.id.x_p_pay_coin_view));
        // Here obj 0 swaps the coin view for the result view; the simple screen below sends 1 and
        // gets the same swap.
        h.obtainMessage(111, 0).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(pay, R.id.x_p_pay_coin_view));
        assertEquals(View.VISIBLE, shown(pay, R.id.x_p_pay_result));

        // The same on the simple pay screen, picking X币 from its list, and a failure.
        SimplePayActivity simple = start(SimplePayActivity.class).get();
        simple.findViewById(R.id.x_p_pay_type2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // PayListDialog lives in the platform fragment manager, not in the support one that
        // BackgroundAct uses.
        ListView list = (ListView) simple.getFragmentManager().findFragmentByTag("PayListDialog").getView().findViewById(R.id.x_p_paylist);
        // performItemClick with a null view, position 3 and id 3 calls the list's item click
        // listener directly.
        list.performItemClick(null, 3, 3);
        simple.findViewById(R.id.x_p_paybtn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(simple, R.id.x_p_pay_coin_view));
        // The type witness is needed because the field is not assigned to a typed variable before
        // obtainMessage is called.
        ReflectionHelpers.<Handler>getField(simple, "mHandler").obtainMessage(111, 1).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, shown(simple, R.id.x_p_pay_coin_view));
        assertEquals(View.VISIBLE, shown(simple, R.id.x_p_pay_result));
    }

    @Test
    public void thePayMethodListSurvivesRotation() {
        ActivityController<SimplePayActivity> c = start(SimplePayActivity.class);
        c.get().findViewById(R.id.x_p_pay_type2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen turns: the system makes the activity and the open list anew.
        c.recreate();
        // isAdded shows the fragment manager brought the dialog back with the new activity.
        assertTrue(c.get().getFragmentManager().findFragmentByTag("PayListDialog").isAdded());
    }

    @Test
    public void aWeixinPayWithBadParametersFails() {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.signatures = new Signature[] {new Signature("0102")};
        // A package named com.tencent.mm with one signature is installed in the shadow package
        // manager, so the failure below comes from the parameters and not from WeChat being
        // absent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        SimplePuchaseFragment f = open(100);
        // With the screen's handler in PayManager, the plugin's failure shows up as a result
        // broadcast.
        ReflectionHelpers.setField(PayManager.getInstance(), "handler", handler(f));
        // The order's pay parameter lacks noncestr, wxPackage and timestamp: the game hears of a failure.
        new WXPayPlugin().pay(f.getActivity(), "prepay1", "{\"wxSign\":\"s\"}");
        assertEquals("1 100", result());
    }
}
