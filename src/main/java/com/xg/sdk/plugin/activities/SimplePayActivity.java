/*
 * Runs a payment screen for one order: the customer picks a payment channel, the payment is handed
 * to PayManager, and the outcome is broadcast back before the activity closes. onCreate reads the
 * order from the intent extras and may first ask for the phone-state permission, then doInit
 * builds one layout holding several panels (main, help, coin, paying, result) that are switched by
 * visibility with slide animations. Every panel change and payment outcome goes through mHandler,
 * which is also handed to the PayManager pay calls. The payCode and payed fields are shared
 * between the handler, the back buttons and onBackPressed, and XG_PAY_END reports payCode and the
 * remaining coin balance.
 */
package com.xg.sdk.plugin.activities;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xg.sdk.activities.BaseActivity;
import com.xg.sdk.core.http.HttpClient;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.plugin.constants.PayPlatformType;
import com.xg.sdk.plugin.data.OrderQueryResult;
import com.xg.sdk.plugin.data.OrderResult;
import com.xg.sdk.plugin.data.PayOrder;
import com.xg.sdk.plugin.listener.XAnimationListener;
import com.xg.sdk.plugin.pay.upmp.UnionPayPlugin;
import com.xg.sdk.plugin.service.PayManager;
import com.xg.sdk.plugin.utils.GlobalRequestFactory;
import com.xg.sdk.plugin.widgets.PayListDialog;
import com.xg.sdk.plugin.widgets.PayListDialog.PayTypeData;
import com.xg.sdk.plugin.widgets.SimpleProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 简单充值界面
 */
public class SimplePayActivity extends BaseActivity {

    //Handler消息类型
    private static final int XG_PAY_BACK_TO_MAIN = 102;
    /**
     * These codes are only compared with Message.what inside mHandler, so each value must stay
     * distinct from the others.
     */
    private static final int XG_PAY_TO_HELP = 103;
    private static final int XG_PAY_SHOW_MAIN = 104;
    private static final int XG_PAY_CALL_ONLINE_COIN_VIEW = 105;
    private static final int XG_PAY_ONLINE_COIN_BACK_TO_MAIN = 106;
    private static final int XG_PAY_SUCCESS = 108;
    private static final int XG_PAY_UNSUCCESS = 109;
    private static final int XG_PAY_USE_NEW_ORDER = 110;
    /**
     * XG_PAY_CODE expects msg.obj to be an Integer pay result, where 0 is treated as success and
     * any other value as failure.
     */
    private static final int XG_PAY_CODE = 111;
    private static final int XG_PAY_END = 112;
    private static final int XG_PAY_ENTER_PAYING = 113;
    /**
     * XG_PAY_ONLINE_QUERY_RESULT expects msg.obj to be an OrderQueryResult.
     */
    private static final int XG_PAY_ONLINE_QUERY_RESULT = 114;
    private static final int XG_PAY_FAIL = 115;

    /**
     * Rebuilt by doGeneratePayTypeData, and its first entry becomes the default selection.
     */
    private List<PayTypeData> payTypeList; //计费点列表
    //当前的计费点
    private PayTypeData currSelected;

    //充值界面中的当前计费点
    private TextView txtCurrPayType;
    //充值结果
    private LinearLayout resultView;
    /**
     * Sub-panels of resultView, and the success and failure handlers keep exactly one of them
     * visible.
     */
    private LinearLayout resultSucView;
    private LinearLayout resultFailView;
    //主工作界面
    private LinearLayout payView;
    //帮助界面
    private LinearLayout helpView;
    //代币支付提示界面
    private LinearLayout coinView;
    /**
     * Parts of the coin panel, toggled by updateCoinView depending on whether the balance covers
     * the price.
     */
    private LinearLayout coinEnoughView;
    private TextView coinEnoughNum;
    private LinearLayout coinNotEnoughView;
    private TextView coinNotEnoughNum;
    /**
     * Button on the coin panel; initUI declares a local variable with the same name for the main
     * pay button.
     */
    private Button btnPay; //金币充值按钮
    //显示处于支付过程
    private LinearLayout payingView;

    /**
     * Set once in onCreate from the intent extras, and its leftCoin is lowered locally after a
     * successful coin payment.
     */
    private PayOrder order; //支付订单
    //支付是否完成
    private boolean payed = false;

    //充值结果
    private int payCode = 3;

    //进度对话框
    private SimpleProgressDialog progressDialog;

    /**
     * Loaded in initAnimations; goToView uses the left pair for forward moves and backToView uses
     * the right pair for backward moves.
     */
    private Animation leftin;
    private Animation leftout;
    private Animation rightin;
    private Animation rightout;
    //动画监听器
    private XAnimationListener animationListener;

    /**
     * Created on the thread that constructs the activity, so every message below runs on the UI
     * thread and may touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //显示帮助界面
                case XG_PAY_TO_HELP: {
                    goToView(payView, helpView);
                    break;
                }

                //显示主界面
                case XG_PAY_SHOW_MAIN: {
                    // Sent once at the end of initUI to slide the main panel in when the screen
                    // first appears.
                    payView.setVisibility(View.VISIBLE);
                    payView.startAnimation(leftin);
                    break;
                }

                //代币支付界面
                case XG_PAY_CALL_ONLINE_COIN_VIEW: {
                    // msg.obj is the order; the panel switches first and is then filled with the
                    // coin figures.
                    goToView(payView, coinView);
                    updateCoinView((PayOrder) msg.obj);
                    break;
                }
                //从代币支付界面返回
                case XG_PAY_ONLINE_COIN_BACK_TO_MAIN: {
                    backToView(coinView, payView);
                    break;
                }
                //从帮助界面返回
                case XG_PAY_BACK_TO_MAIN: {
                    backToView(helpView, payView);
                    break;
                }
                //进入支付处理中界面
                case XG_PAY_ENTER_PAYING: {
                    // The progress dialog shown before an Alipay, Weixin or Union payment is
                    // dismissed here, and the main panel gives way to the paying panel.
                    hideProgress();
                    payView.setVisibility(View.GONE);
                    payingView.setVisibility(View.GONE);
                    payingView.setVisibility(View.VISIBLE);
                    break;
                }
                // The coin panel is hidden as well because a coin payment finishes while that
                // panel is on screen.
                case XG_PAY_SUCCESS: {
                    resultFailView.setVisibility(View.GONE);
                    resultSucView.setVisibility(View.VISIBLE);
                    payView.setVisibility(View.GONE);
                    coinView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    break;
                }
                case XG_PAY_UNSUCCESS: {
                    resultSucView.setVisibility(View.GONE);
                    resultFailView.setVisibility(View.VISIBLE);
                    payView.setVisibility(View.GONE);
                    coinView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    break;
                }
                case XG_PAY_USE_NEW_ORDER: {
                    // msg.obj must be an OrderResult, which is passed straight on to the pay
                    // plugin call.
                    OrderResult orderData = (OrderResult) msg.obj;
                    PayManager.getInstance().callPayPlugin(SimplePayActivity.this, orderData);
                    break;
                }
                case XG_PAY_CODE: {
                    hideProgress();
                    // payed marks that a real result exists, so onBackPressed keeps this payCode
                    // instead of overwriting it with 2.
                    payCode = (int) msg.obj;
                    payed = true;
                    if (payCode == 0) {
                        // Coin cost is ceil(price * ratio / 100), the same formula as
                        // updateCoinView; for example price 655 and ratio 10 give 65.5, which
                        // rounds up to 66 coins, so the local balance of 100 becomes 34.
                        if (currSelected.typeID == PayPlatformType.XCOIN) {
                            int ratio = PayManager.getInstance().getSdkConfig().getXcoinRatio();
                            int needCoin = (int) Math.ceil(order.getPrice() * ratio / 100.0f);
                            int leftCoin = order.getLeftCoin();
                            order.setLeftCoin(leftCoin - needCoin);
                        }
                        // Goes through the handler again so that the success and failure panels
                        // are shown in one place.
                        mHandler.sendEmptyMessage(XG_PAY_SUCCESS);
                    } else {
                        mHandler.sendEmptyMessage(XG_PAY_UNSUCCESS);
                    }
                    break;
                }
                case XG_PAY_END: {
                    // The result broadcast carries payCode (0 success, 2 when the user backed out,
                    // otherwise the value received) and the local coin balance.
                    Intent intent = new Intent();
                    intent.putExtra("code", payCode);
                    intent.putExtra("leftCoin", order.getLeftCoin());
                    intent.setAction("android.intent.action.PAY_RESULT_NOTIFY");
                    // With a main package configured, the broadcast is made explicit to that
                    // package's PayResultReceiver; otherwise it goes out with only the action set.
                    if (!TextUtils.isEmpty(PayManager.getInstance().getSdkConfig().getMainPackageName())) {
                        Log.d("XGSDK", "send pay result broadcast with package name:" + PayManager.getInstance().getSdkConfig().getMainPackageName());
                        intent.setComponent(new ComponentName(PayManager.getInstance().getSdkConfig().getMainPackageName(), "com.xg.sdk.receiver.PayResultReceiver"));
                        intent.setPackage(PayManager.getInstance().getSdkConfig().getMainPackageName());
                    }
                    // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the target even if
                    // that app is in the stopped state.
                    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                    Log.d("XGSDK", "do send pay result broadcast");
                    SimplePayActivity.this.sendBroadcast(intent);
                    finish();
                    break;
                }
                case XG_PAY_ONLINE_QUERY_RESULT: {
                    hideProgress();
                    OrderQueryResult queryResult = (OrderQueryResult) msg.obj;
                    // A query state of 1 maps to payCode 0 and any other state maps to 1; the
                    // screen then ends at once without showing the result panel.
                    if (queryResult.getState() == 1) {
                        payCode = 0;
                    } else {
                        payCode = 1;
                    }

                    mHandler.sendEmptyMessage(XG_PAY_END);
                    break;
                }
                case XG_PAY_FAIL: {
                    hideProgress();
                    // Only the paying panel is hidden, so the activity stays open and
                    // payFailCallback receives the code 3.
                    payingView.setVisibility(View.GONE);
                    PayManager.getInstance().payFailCallback(3);
                    break;
                }
            }
        }
    };

    /**
     * 退出当前界面
     */
    private void backToView(View currView, View nextView) {
        // Mirror of goToView, using the right-side animations so the move reads as going back.
        currView.setVisibility(View.GONE);
        currView.startAnimation(rightout);
        nextView.setVisibility(View.VISIBLE);
        nextView.startAnimation(rightin);
    }

    /**
     * 选中处理
     */
    private void doChoose() {
        //弹出框显示
        PayListDialog dialog = new PayListDialog();
        // The dialog lists the same payTypeList objects, and a selection updates the current type
        // label.
        dialog.setData(payTypeList);
        dialog.setOnSelectListener(new PayListDialog.IPayTypeSelectListener() {
            @Override
            public void onSelect(PayTypeData data) {
                updateCurrSelectedPayType(data);
            }
        });
        dialog.show(getFragmentManager(), "PayListDialog");
    }

    /**
     * 生成PayTypeData列表
     */
    private void doGeneratePayTypeData() {
        // The list is created lazily and cleared first, so running this again does not add
        // duplicate entries.
        if (payTypeList == null) {
            payTypeList = new ArrayList<>();
        }
        payTypeList.clear();
        Object[][] tempArray = getPayTypes();
        for (int i = 0; i < tempArray.length; i++) {
            try {
                // Channels that are switched off in the SDK config are skipped; types not covered
                // by the switch are always kept.
                PayPlatformType type = (PayPlatformType) tempArray[i][0];
                boolean jump = false;
                switch (type) {
                    case ALIPAY:
                        if (!PayManager.getInstance().getSdkConfig().isAlipayPayOpenState()) {
                            jump = true;
                            Log.d("XGSDK", "alipay now is closed.");
                        }
                        break;
                    case WEIXIN:
                        if (!PayManager.getInstance().getSdkConfig().isWeixinPayOpenState()) {
                            jump = true;
                            Log.d("XGSDK", "weixin pay now is closed.");
                        }
                        break;
                    case UNION:
                        if (!PayManager.getInstance().getSdkConfig().isUnionPayOpenState()) {
                            jump = true;
                            Log.d("XGSDK", "union pay now is closed");
                        }
                        break;
                    case XCOIN:
                        if (!PayManager.getInstance().getSdkConfig().isXcoinOpenState()) {
                            jump = true;
                            Log.d("XGSDK", "xcoin pay now is closed");
                        }
                        break;
                    default:
                        break;
                }
                if (jump) {
                    continue;
                }
                if (tempArray[i].length < 2) {
                    Log.w("XGSDK", "pay type not valid in payTypes array.");
                } else {
                    // The second column is a drawable resource name that getResourceID turns into
                    // an id, and the third column is the display name.
                    PayTypeData temp = new PayTypeData((PayPlatformType) tempArray[i][0], ResourceUtils.getResourceID(this, tempArray[i][1].toString()), tempArray[i][2].toString());
                    payTypeList.add(temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Array order decides the default: with all four channels open, WEIXIN is selected because
        // it is listed first.
        if (payTypeList.size() > 0) {
            updateCurrSelectedPayType(payTypeList.get(0));
        } else {
            // When no channel is open, currSelected stays null, so doPay only shows the
            // select-channel tip.
            txtCurrPayType.setText(ResourceUtils.getString(this, "R.string.x_p_pay_t_none"));
        }
    }

    /**
     * 做插件初始化工作
     */
    private void doInit() {
        // Log and HttpClient are set up before the UI and torn down again in onDestroy; any
        // exception is printed and not rethrown.
        try {
            //初始化日志工具
            Log.init(this);
            //初始化http封装
            HttpClient.getInstance().init();
            initUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 充值
     */
    private void doPay() {
        // Without a selection the user gets a tip; without an order nothing happens apart from the
        // error log.
        if (currSelected == null) {
            ResourceUtils.showTip(this, "R.string.x_p_pay_select_tip");
            return;
        }
        if (null == order) {
            Log.e("XGSDK", "pay data is null");
            return;
        }
        // The three external channels show progress and pass the order, the constant 1 and
        // mHandler to PayManager. XCOIN only opens the coin panel, and the coin payment itself
        // starts from btnPay there.
        switch (currSelected.typeID) {
            //支付宝支付
            case ALIPAY:
                showProgress();
                PayManager.getInstance().payWithAlipay(SimplePayActivity.this, order, 1, mHandler);
                break;
            case WEIXIN:
                showProgress();
                PayManager.getInstance().payWithWeixin(SimplePayActivity.this, order, 1, mHandler);
                break;
            case UNION:
                showProgress();
                PayManager.getInstance().payWithUpmp(SimplePayActivity.this, order, 1, mHandler);
                break;
            case XCOIN: {
                Message msg = new Message();
                msg.what = XG_PAY_CALL_ONLINE_COIN_VIEW;
                msg.obj = order;
                mHandler.sendMessage(msg);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sizes the grid to hold every pay type in a single row. For example, 4 types at density 2
     * give a width of (67 + 4) * 4 * 2 = 568 px and columns 134 px wide, while the spacing of 3 is
     * applied as raw pixels without density scaling.
     */
    private void doScreenAdaptation(GridView paylist) {
        int count = payTypeList.size();
        //GV里面控件的宽度
        int gvColumn_width = 67;
        //控件之间的距离
        int gvColumn_margin = 4;
        //获得当前屏幕密度
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        //计算GV自身应该的宽度值
        float density = metrics.density;
        int GvWidth = (int) ((gvColumn_width + gvColumn_margin) * count * density);

        //动态添加LP到GV中
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(GvWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        paylist.setLayoutParams(lp);
        paylist.setColumnWidth((int) (gvColumn_width * density));
        paylist.setHorizontalSpacing(gvColumn_margin - 1);
        paylist.setStretchMode(GridView.NO_STRETCH);
        paylist.setNumColumns(count);
    }

    /**
     * Each row holds a channel type, a drawable resource name and a display label; XCOIN takes its
     * label from the SDK config instead of a string resource.
     */
    private Object[][] getPayTypes() {
        //动态数据配置
        Object[][] Pay_Types = {
                {PayPlatformType.WEIXIN, "R.drawable.x_p_c_weixin", ResourceUtils.getString(this, "R.string.x_p_pay_t_weixin")},
                {PayPlatformType.ALIPAY, "R.drawable.x_p_c_zfb", ResourceUtils.getString(this, "R.string.x_p_pay_t_alipay")},
                {PayPlatformType.UNION, "R.drawable.x_p_c_payco", ResourceUtils.getString(this, "R.string.x_p_pay_t_union")},
                {PayPlatformType.XCOIN, "R.drawable.x_p_c_xmpay", PayManager.getInstance().getSdkConfig().getXcoinName()}
        };
        return Pay_Types;
    }

    /**
     * 转到到一个视图
     */
    private void goToView(View currView, View nextView) {
        // The current view is hidden and the next one shown at once, with each running its own
        // slide animation.
        currView.setVisibility(View.GONE);
        currView.startAnimation(leftout);
        nextView.setVisibility(View.VISIBLE);
        nextView.startAnimation(leftin);
    }

    private void hideProgress() {
        // The field is cleared after dismissing, so repeated calls (such as the one in onDestroy)
        // do nothing.
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化电子币界面
     */
    private void initCoinView() {
        // Must run after setContentView and after order is set, since it reads the views and
        // order.getLeftCoin().
        coinView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_coin_view");
        coinEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_enough");
        coinEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin1");
        coinNotEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_notenough");
        coinNotEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin2");

        TextView leftCoin = (TextView) ResourceUtils.getView(this, "R.id.x_p_payorder_leftcoin");
        // The balance is written once here and is not refreshed after a coin payment lowers it.
        leftCoin.setText("" + order.getLeftCoin());

        LinearLayout coinBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_back");
        coinBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(XG_PAY_ONLINE_COIN_BACK_TO_MAIN);
            }
        });

        TextView title = (TextView) ResourceUtils.getView(this, "R.id.x_p_paymaintitle");
        // Each of these resource strings is a format pattern that takes the configured coin name.
        title.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin_tip"), PayManager.getInstance().getSdkConfig().getXcoinName()));
        //设置电子币相关的文字
        TextView xcoin1 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin1");
        xcoin1.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip3"), PayManager.getInstance().getSdkConfig().getXcoinName()));
        TextView xcoin2 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin2");
        xcoin2.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip4"), PayManager.getInstance().getSdkConfig().getXcoinName()));
        TextView xcoin3 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin3");
        xcoin3.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin"), PayManager.getInstance().getSdkConfig().getXcoinName()));
        TextView xcoin4 = (TextView) ResourceUtils.getView(this, "R.id.x_p_x_coin4");
        xcoin4.setText(String.format(ResourceUtils.getString(this, "R.string.x_p_pay_coin_tip5"), PayManager.getInstance().getSdkConfig().getXcoinName()));
        // Its label and click action are set later by updateCoinView, depending on whether the
        // balance is enough.
        btnPay = (Button) ResourceUtils.getView(this, "R.id.x_p_coin_pay_btn");
    }

    /**
     * 初始化信息
     */
    private void initGrid() {
        payView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_main2");

        TextView payPrice = (TextView) ResourceUtils.getView(this, "R.id.x_p_pay_price");
        DecimalFormat df = new DecimalFormat("#.00");
        // order.getPrice() is in hundredths of a yuan, for example 650 shows as "¥6.50"; with the
        // "#.00" pattern, 50 shows as "¥.50".
        payPrice.setText("¥" + df.format(order.getPrice() / 100.0f));
        //设置当前计费点的名字
        txtCurrPayType = (TextView) ResourceUtils.getView(this, "R.id.x_p_curr_pay_type_name");
        if (null != txtCurrPayType) {
            // Underlines the current pay-type name, which hints that tapping the row opens the
            // chooser.
            txtCurrPayType.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            txtCurrPayType.getPaint().setAntiAlias(true);//抗锯齿
        }
        currPayTypeView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_type2");
        currPayTypeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChoose();
            }
        });
        LinearLayout payBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_back2");
        payBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving from the main panel counts as cancelled with code 2.
                payCode = 2;
                mHandler.sendEmptyMessage(XG_PAY_END);
            }
        });
        // Must come after txtCurrPayType is assigned, because building the list writes the default
        // name into it.
        doGeneratePayTypeData();
    }

    private LinearLayout currPayTypeView;

    /**
     * 初始化提示界面
     */
    private void initHelp() {
        // The contact line joins a resource prefix with the contact value from the config, and
        // both back controls return to the main panel.
        helpView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_view");
        TextView contactTextView = (TextView) ResourceUtils.getView(this, "R.id.x_p_help_contact");
        contactTextView.setText(ResourceUtils.getString(this, "R.string.x_p_help_left") + PayManager.getInstance().getSdkConfig().getContractQQ());
        LinearLayout helpBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_back");
        helpBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(XG_PAY_BACK_TO_MAIN);
            }
        });
        Button btn = (Button) ResourceUtils.getView(this, "R.id.x_p_help_back_btn");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(XG_PAY_BACK_TO_MAIN);
            }
        });
    }
    
    /**
     * The confirm button starts an order-state query behind a progress dialog, which stays up
     * until a handler case calls hideProgress.
     */
    private void initPayingUI() {
        payingView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_paying");
        Button success = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_paying_suc");
        success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                PayManager.getInstance().queryCurrOrderState();
            }
        });
        TextView retry = (TextView) ResourceUtils.getView(this, "R.id.x_p_pay_paying_retry");
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry returns to the main panel so that another channel can be chosen.
                goToView(payingView, payView);
            }
        });
    }

    /**
     * 初始化充值结果界面
     */
    private void initResult() {
        // Both the back area and the button end the activity with whatever payCode is set at that
        // point.
        resultView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result");
        resultSucView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_suc");
        resultFailView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_fail");
        LinearLayout payBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result_back");
        payBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(XG_PAY_END);
            }
        });
        Button btn = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_result_btn");
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHandler.sendEmptyMessage(XG_PAY_END);
            }
        });
    }

    /**
     * setContentView must come first because every lookup searches this layout. initAnimations
     * must come before the XG_PAY_SHOW_MAIN message, which uses leftin.
     */
    private void initUI() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        setContentView(ResourceUtils.getResourceID(this, "R.layout.x_p_simple_pay"));
        Button btnPay = (Button) ResourceUtils.getView(this, "R.id.x_p_paybtn2");
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay();
            }
        });
        initAnimations();
        initGrid();
        initCoinView();
        initHelp();
        initResult();
        initPayingUI();
        // The message is posted, so the main panel slides in only after onCreate returns.
        mHandler.sendEmptyMessage(XG_PAY_SHOW_MAIN);
    }

    /**
     * 显示进度条
     */
    private void showProgress() {
        try {
            // Any existing dialog is dismissed first, so at most one progress dialog is ever open.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }

            progressDialog = new SimpleProgressDialog(SimplePayActivity.this, ResourceUtils.getResourceID(SimplePayActivity.this, "R.style.x_p_dialog_with_mask"));
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, a balance of 50 with price 600 and ratio 10 needs ceil(60.0) = 60 coins, which
     * is not enough, so the button only leads back to the main panel. The price is read from the
     * order field rather than from data.
     */
    private void updateCoinView(PayOrder data) {
        int leftCoin = data.getLeftCoin();
        //计算需要的电子币数目
        int ratio = PayManager.getInstance().getSdkConfig().getXcoinRatio();
        Log.d("XGSDK", "the coin ratio is :" + ratio);
        int needCoin = (int) (Math.ceil((order.getPrice() * ratio / 100.0f)));
        if (leftCoin < needCoin) {
            coinEnoughView.setVisibility(View.GONE);
            coinNotEnoughView.setVisibility(View.VISIBLE);

            coinNotEnoughNum.setText("" + needCoin);
            btnPay.setText(ResourceUtils.getString(SimplePayActivity.this, "R.string.x_p_pay_coin_other"));
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.sendEmptyMessage(XG_PAY_ONLINE_COIN_BACK_TO_MAIN);
                }
            });
        } else {
            coinEnoughView.setVisibility(View.VISIBLE);
            coinNotEnoughView.setVisibility(View.GONE);

            coinEnoughNum.setText("" + needCoin);
            btnPay.setText(ResourceUtils.getString(SimplePayActivity.this, "R.string.x_p_pay_coin_btn"));
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without an order, the handler receives result code 1 and shows the failure
                    // panel.
                    if (null == order) {
                        Log.e("XGSDK", "pay data is null");
                        Message msg = new Message();
                        msg.what = XG_PAY_CODE;
                        msg.obj = 1;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    // Like the other channels, the coin payment receives mHandler.
                    PayManager.getInstance().payWithCoin(SimplePayActivity.this, order, mHandler);
                }
            });
        }
    }

    /**
     * 动画初始化
     */
    public void initAnimations() {
        // A single listener instance is shared by all four animations.
        animationListener = new XAnimationListener();
        leftin = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_left"));
        leftout = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_left"));
        rightin = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_appear_to_right"));
        rightout = AnimationUtils.loadAnimation(this, ResourceUtils.getResourceID(this, "R.anim.x_p_pay_disappear_to_right"));
        leftin.setAnimationListener(animationListener);
        leftout.setAnimationListener(animationListener);
        rightin.setAnimationListener(animationListener);
        rightout.setAnimationListener(animationListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("XGSDK", "onActivityResult:................");
        //转发给银联
        UnionPayPlugin plugin = (UnionPayPlugin) PayManager.getInstance().getPayPlugin(PayPlatformType.UNION);
        plugin.handlePayResult(data);
    }

    @Override
    public void onBackPressed() {
        // After a finished payment the real payCode is kept; before one, leaving counts as
        // cancelled with code 2.
        if (payed) {
            payed = false;
            mHandler.sendEmptyMessage(XG_PAY_END);
        } else {
            payCode = 2;
            mHandler.sendEmptyMessage(XG_PAY_END);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order is read before any UI is built, since initGrid and initCoinView read it.
        order = PayManager.getInstance().parseExtraData(this, getIntent().getExtras());
        // The phone-state permission is requested only when running inside a package other than
        // the configured main one; both success and failure continue to doInit, and failure also
        // shows a toast.
        if (!getApplicationContext().getPackageName().equals(PayManager.getInstance().getSdkConfig().getMainPackageName())) {
            GlobalRequestFactory.getInstance().requestPermission(this, GlobalRequestFactory.REQUEST_CODE_READ_PHONE, new GlobalRequestFactory.IRequestResultListener() {
                @Override
                public void onFailed() {
                    Log.d("XGSDK", "pay plugin permission request failed");
                    Toast.makeText(SimplePayActivity.this, ResourceUtils.getString(SimplePayActivity.this, "R.string.x_p_pay_permission_tip"), Toast.LENGTH_SHORT).show();
                    doInit();
                }

                @Override
                public void onSuccess(int requestCode) {
                    Log.d("XGSDK", "pay plugin permission request success");
                    doInit();
                }
            }, Manifest.permission.READ_PHONE_STATE);
        } else {
            doInit();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases what doInit set up and dismisses any dialog that is still open.
        super.onDestroy();
        Log.destory();
        HttpClient.getInstance().destroy();
        hideProgress();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded so that the listener registered in onCreate receives the outcome.
        GlobalRequestFactory.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Called by the chooser dialog and by doGeneratePayTypeData; it needs txtCurrPayType to be set
     * already and the argument to be non-null.
     */
    public void updateCurrSelectedPayType(PayTypeData currSelected) {
        this.currSelected = currSelected;
        txtCurrPayType.setText(this.currSelected.name);
    }
}
