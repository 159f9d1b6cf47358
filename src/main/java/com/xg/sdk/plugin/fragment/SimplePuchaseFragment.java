/*
 * Payment screen that reads the order from its arguments and lists the pay methods the server
 * config has open. It starts the chosen method through PayManager and passes it a PurchaseHandler
 * that receives the result. One layout holds three panels: the method list, the coin confirmation,
 * and a waiting panel. showView leaves exactly one of them visible. The close button and the
 * host's back key both go through closeFragment. currSelected, needCoin and showPaying are
 * package-visible so the handler can use them.
 */
package com.xg.sdk.plugin.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.xg.sdk.core.base.AbsAct;
import com.xg.sdk.core.base.AbsFragment;
import com.xg.sdk.core.base.BackHandledInterface;
import com.xg.sdk.core.log.Log;
import com.xg.sdk.core.utils.ResourceUtils;
import com.xg.sdk.pay.plugin.R;
import com.xg.sdk.plugin.constants.PayPlatformType;
import com.xg.sdk.plugin.constants.StateCode;
import com.xg.sdk.plugin.data.PayOrder;
import com.xg.sdk.plugin.data.SdkConfig;
import com.xg.sdk.plugin.pay.upmp.UnionPayPlugin;
import com.xg.sdk.plugin.service.PayManager;
import com.xg.sdk.plugin.widgets.PayListDialog.PayTypeData;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 游戏内充值界面（代替SimplePayActivity）。显示商品和价格，列出服务器开放的支付方式（第一个预选），
 * 通过PayManager和PurchaseHandler支付；关闭界面回报取消。
 */
public class SimplePuchaseFragment extends AbsFragment {

    /**
     * Parsed in initView; every pay call and needCoin read it.
     */
    private PayOrder order;
    /**
     * Created in initView and owns the payed flag and payCode that closeFragment reads.
     */
    private PurchaseHandler handler;
    /** 当前选中的支付方式，平台币支付成功后PurchaseHandler据此扣减余额 */
    PayTypeData currSelected;

    private View rootView;
    private View payView;
    private View coinView;
    private View payingView;

    /**
     * Needs initView to have run, because handler is dereferenced. A pay that already has a result
     * keeps its code. In every case, message 112 goes to the handler to act on.
     */
    @Override
    protected void closeFragment() {
        // 有结果之前关闭即为取消
        if (!handler.payed) {
            handler.payCode = StateCode.PayStateCode.PAY_CANCEL;
        }
        handler.sendEmptyMessage(112);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.x_p_purchase_layout;
    }

    @Override
    protected void initView(View contentView) {
        // The order is also stored in the FragmentUtils singleton, so code reached through it sees
        // the same order.
        order = PayManager.getInstance().parseExtraData(getActivity(), getArguments());
        FragmentUtils.getInstance().setOrder(order);
        handler = new PurchaseHandler(this);

        rootView = contentView;
        payView = contentView.findViewById(R.id.x_p_purchase_main);
        coinView = contentView.findViewById(R.id.x_p_pay_coin_view);
        payingView = contentView.findViewById(R.id.x_p_pay_paying);

        ((TextView) contentView.findViewById(R.id.x_p_purchase_product)).setText(order.getProductName());
        // Price is in cents, divided as a float: 650 shows as ¥6.50. The "#.00" pattern drops a
        // zero integer part, so 50 shows as ¥.50.
        DecimalFormat df = new DecimalFormat("#.00");
        ((TextView) contentView.findViewById(R.id.x_p_pay_price)).setText("¥" + df.format(order.getPrice() / 100.0f));

        List<PayTypeData> payTypes = getPayTypes();
        // The first open method is preselected. With none open, currSelected stays null and doPay
        // shows a tip instead of paying.
        if (payTypes.size() > 0) {
            currSelected = payTypes.get(0);
        }
        PurchaseMethodsAdapter adapter = new PurchaseMethodsAdapter(getActivity(), payTypes);
        adapter.setItemClick(new PurchaseMethodsAdapter.OnItemClick() {
            @Override
            public void onSelectItem(PayTypeData data) {
                currSelected = data;
            }
        });
        ((ListView) contentView.findViewById(R.id.x_p_purchase_methods)).setAdapter(adapter);

        // The main pay button acts on whatever method is selected at tap time.
        contentView.findViewById(R.id.x_p_paybtn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPay();
            }
        });
        contentView.findViewById(R.id.x_p_purchase_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeFragment();
            }
        });
        contentView.findViewById(R.id.x_p_coin_pay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(payView);
            }
        });
        // The waiting panel's confirm button shows progress, then asks PayManager for the current
        // order's state.
        contentView.findViewById(R.id.x_p_pay_paying_suc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentUtils.getInstance().showProgress(getActivity());
                PayManager.getInstance().queryCurrOrderState();
            }
        });
        // Retry just returns to the method list so another attempt can be started.
        contentView.findViewById(R.id.x_p_pay_paying_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showView(payView);
            }
        });
        ((AbsAct) getActivity()).setSdkBackPressed(new BackHandledInterface() {
            @Override
            public void onSdkBackPressed() {
                // Back on the host is routed here, so it is treated the same as the close button.
                closeFragment();
            }
        });
    }

    /**
     * 充值
     */
    private void doPay() {
        // Guards the empty-list case, where nothing was preselected.
        if (currSelected == null) {
            ResourceUtils.showTip(getActivity(), "R.string.x_p_pay_select_tip");
            return;
        }
        // The three external methods show progress and call PayManager at once. The coin method
        // opens a confirmation panel first and pays only from its button.
        switch (currSelected.typeID) {
            case ALIPAY:
                FragmentUtils.getInstance().showProgress(getActivity());
                PayManager.getInstance().payWithAlipay(getActivity(), order, 1, handler);
                break;
            case WEIXIN:
                FragmentUtils.getInstance().showProgress(getActivity());
                PayManager.getInstance().payWithWeixin(getActivity(), order, 1, handler);
                break;
            case UNION:
                FragmentUtils.getInstance().showProgress(getActivity());
                PayManager.getInstance().payWithUpmp(getActivity(), order, 1, handler);
                break;
            case XCOIN:
                showCoinView();
                break;
            default:
                break;
        }
    }

    /**
     * 平台币支付：余额不足时只能返回选择其他支付方式
     */
    private void showCoinView() {
        // The balance check happens locally, before any request. For example, 600 cents at ratio
        // 10 needs 60 coins, so a balance of 59 shows the not-enough panel.
        int needCoin = needCoin();
        boolean enough = order.getLeftCoin() >= needCoin;
        ((TextView) rootView.findViewById(R.id.x_p_payorder_leftcoin)).setText("" + order.getLeftCoin());
        ((TextView) rootView.findViewById(enough ? R.id.x_p_req_coin1 : R.id.x_p_req_coin2)).setText("" + needCoin);
        // The two message blocks are mutually exclusive and follow the same enough flag.
        rootView.findViewById(R.id.x_p_coin_pay_enough).setVisibility(enough ? View.VISIBLE : View.GONE);
        rootView.findViewById(R.id.x_p_coin_pay_notenough).setVisibility(enough ? View.GONE : View.VISIBLE);
        Button btnPay = rootView.findViewById(R.id.x_p_coin_pay_btn);
        // The same button changes role with the balance: pay with coins, or go back to choose
        // another method. Its listener is replaced every time the panel opens.
        if (enough) {
            btnPay.setText(ResourceUtils.getString(getActivity(), "R.string.x_p_pay_coin_btn"));
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FragmentUtils.getInstance().showProgress(getActivity());
                    PayManager.getInstance().payWithCoin(getActivity(), order, handler);
                }
            });
        } else {
            btnPay.setText(ResourceUtils.getString(getActivity(), "R.string.x_p_pay_coin_other"));
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showView(payView);
                }
            });
        }
        showView(coinView);
    }

    /**
     * 订单所需平台币（按平台币比例，向上取整）
     */
    int needCoin() {
        int ratio = PayManager.getInstance().getSdkConfig().getXcoinRatio();
        // price * ratio is integer math, then divided as a float and rounded up. For example, 655
        // cents at ratio 10 is 6550 / 100 = 65.5, so 66 coins.
        return (int) Math.ceil(order.getPrice() * ratio / 100.0f);
    }

    /**
     * 进入支付处理中界面（微信H5页面返回后）
     */
    void showPaying() {
        // Package-visible so the handler can switch to the waiting panel.
        showView(payingView);
    }

    /**
     * Shows the given panel and hides the other two. A view that is none of the three hides all of
     * them.
     */
    private void showView(View view) {
        payView.setVisibility(view == payView ? View.VISIBLE : View.GONE);
        coinView.setVisibility(view == coinView ? View.VISIBLE : View.GONE);
        payingView.setVisibility(view == payingView ? View.VISIBLE : View.GONE);
    }

    /**
     * 服务器开放的支付方式，顺序同SimplePayActivity
     */
    private List<PayTypeData> getPayTypes() {
        // Insertion order is both the on-screen order and the preselection order, so WEIXIN comes
        // first whenever it is open.
        List<PayTypeData> list = new ArrayList<>();
        SdkConfig config = PayManager.getInstance().getSdkConfig();
        if (config.isWeixinPayOpenState()) {
            list.add(new PayTypeData(PayPlatformType.WEIXIN, R.drawable.x_p_c_weixin, ResourceUtils.getString(getActivity(), "R.string.x_p_pay_t_weixin")));
        }
        if (config.isAlipayPayOpenState()) {
            list.add(new PayTypeData(PayPlatformType.ALIPAY, R.drawable.x_p_c_zfb, ResourceUtils.getString(getActivity(), "R.string.x_p_pay_t_alipay")));
        }
        if (config.isUnionPayOpenState()) {
            list.add(new PayTypeData(PayPlatformType.UNION, R.drawable.x_p_c_payco, ResourceUtils.getString(getActivity(), "R.string.x_p_pay_t_union")));
        }
        if (config.isXcoinOpenState()) {
            // The coin entry is labelled with the name from the server config, not a string
            // resource.
            list.add(new PayTypeData(PayPlatformType.XCOIN, R.drawable.x_p_c_xmpay, config.getXcoinName()));
        }
        Log.d("XGSDK", "open pay types:" + list.size());
        return list;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //转发给银联
        UnionPayPlugin plugin = (UnionPayPlugin) PayManager.getInstance().getPayPlugin(PayPlatformType.UNION);
        plugin.handlePayResult(data);
    }
}
