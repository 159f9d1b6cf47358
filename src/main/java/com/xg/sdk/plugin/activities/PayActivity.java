/*
 * Runs the in-app payment screen. It parses a PayOrder from the launching intent's extras, shows a
 * grid of payment methods, and hands the chosen method to PayManager. Every screen change goes
 * through mHandler's message codes. The grid adapter and the pay calls post into it, panels slide
 * between the main, help, coin and result views, and code 112 broadcasts the final code and coin
 * balance before finishing. payCode and payed carry the outcome from the result message (111) to
 * that broadcast, and initUI must run after order is parsed because the grid and coin panels read
 * from it.
 */
package com.xg.sdk.plugin.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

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
import com.xg.sdk.plugin.widgets.GridPayAdapter;
import com.xg.sdk.plugin.widgets.GridPayAdapter.GridPayTypeData;
import com.xg.sdk.plugin.widgets.SimpleProgressDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PayActivity extends BaseActivity {
	
	private Button btnPay;
	private LinearLayout payView;
	private GridPayAdapter payAdapter;
	private List<GridPayTypeData> payTypeList;
	/**
	 * The grid entry whose isChecked is true. doGeneratePayTypeData presets it and message 101
	 * replaces it, and case 111 reads its typeID when a result arrives.
	 */
	private GridPayTypeData currSelected;
	private LinearLayout helpView;
	private LinearLayout coinView;
	private LinearLayout coinEnoughView;
	private TextView coinEnoughNum;
	private LinearLayout coinNotEnoughView;
	private TextView coinNotEnoughNum;
	
	private LinearLayout resultView;//支付结果
	private LinearLayout resultSucView;
	private LinearLayout resultFailView;
	
	/**
	 * Starts at 3, which none of the listed outcomes use, until a result, a cancel or a setup
	 * failure overwrites it.
	 */
	private int payCode = 3;//支付结果，0-成功;1-失败;2-取消
	/**
	 * Set once a pay result has arrived, so a back press reports that result instead of cancel
	 * (2).
	 */
	private boolean payed = false;
	private PayOrder order;
	private SimpleProgressDialog progressDialog;
	private Animation leftin;
	private Animation leftout;
	private Animation rightin;
	private Animation rightout;
	private XAnimationListener animationListener;
	
	/**
	 * Message codes: 110 hands a created order to its plugin, 111 carries a result code, and 101
	 * carries a grid position. Codes 102–106 move between panels, 108 and 109 show the result
	 * panel, 112 broadcasts and finishes, and 114 maps an order query result to a code.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 110:
				OrderResult orderResult = (OrderResult) msg.obj;
				// Passes the order result from PayManager to the plugin that opens the platform
				// payment.
				PayManager.getInstance().callPayPlugin(PayActivity.this, orderResult);
				break;
			case 111:
				hideProgress();
				payCode = (Integer) msg.obj;
				payed = true;
				if (payCode == 0) {
					if (currSelected.typeID == PayPlatformType.XCOIN) {
						// A coin payment deducts price/100 using integer division, the same figure
						// updateCoinView shows. For example, price 650 with 20 coins charges 6 and
						// leaves 14.
						order.setLeftCoin(order.getLeftCoin() - order.getPrice() / 100);
					}
					mHandler.sendEmptyMessage(108);
				} else {
					mHandler.sendEmptyMessage(109);
				}
				
				break;
			case 103:
				goToView(payView, helpView);
				break;
			case 102:
				backToView(helpView, payView);
				break;
			case 105:
				goToView(payView, coinView);
				updateCoinView((PayOrder) msg.obj);
				break;
			case 106:
				backToView(coinView, payView);
				break;
			case 108:
				//支付成功
				resultFailView.setVisibility(View.GONE);
				resultSucView.setVisibility(View.VISIBLE);
				payView.setVisibility(View.GONE);
				coinView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				break;
			case 109:
				resultSucView.setVisibility(View.GONE);
				resultFailView.setVisibility(View.VISIBLE);
				payView.setVisibility(View.GONE);
				coinView.setVisibility(View.GONE);
				resultView.setVisibility(View.VISIBLE);
				break;
			case 101:
				// The position is parsed through toString, so either an Integer or a numeric
				// String in obj works.
				int position = Integer.valueOf(msg.obj.toString());
				// Clearing every entry before checking one keeps exactly one entry checked.
				for (GridPayTypeData temp : payTypeList) {
					temp.isChecked = false;
				}
				GridPayTypeData temp = payTypeList.get(position);
				temp.isChecked = true;
				currSelected = temp;
				payAdapter.notifyDataSetChanged();
				break;
			case 104:
				// Posted at the end of initUI so the main panel slides in once the layout is
				// built.
				payView.setVisibility(View.VISIBLE);
				payView.startAnimation(leftin);
				break;
			case 112:
				Intent callIntent = new Intent();
				callIntent.putExtra("code", payCode);
				// The balance sent is the one after any coin deduction made in case 111.
				callIntent.putExtra("leftCoin", order == null ? 0 : order.getLeftCoin());
				callIntent.setAction("android.intent.action.PAY_RESULT_NOTIFY");
				String mainPackageName = PayManager.getInstance().getSdkConfig().getMainPackageName();
				// Without a main package name the broadcast stays implicit and goes to any
				// receiver for this action.
				if (!TextUtils.isEmpty(mainPackageName)) {
					callIntent.setPackage(mainPackageName);
				}
				// Lets the host app receive the result even if it is in the stopped state.
				callIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				sendBroadcast(callIntent);
				finish();
				break;
			case 114:
				OrderQueryResult result = (OrderQueryResult) msg.obj;
				// A state of 1 counts as success and every other state as failure. The result is
				// broadcast directly, without showing the result panel.
				if (result.getState() == 1) {
					payCode = 0;
				} else {
					payCode = 1;
				}
				mHandler.sendEmptyMessage(112);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		/*************************************************
		 * 处理银联手机支付控件返回的支付结果
		 ************************************************/
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.d("XGSDK","onActivityResult:................");
		 // The UnionPay control returns through onActivityResult, so the data is forwarded to the
		 // registered UNION plugin whatever the requestCode.
		 UnionPayPlugin plugin = (UnionPayPlugin) PayManager.getInstance().getPayPlugin(PayPlatformType.UNION);
		 plugin.handlePayResult(data);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tears down the Log and HttpClient that onCreate initialised, and dismisses any progress
		// dialog so it does not outlive the window.
		Log.destory();
		HttpClient.getInstance().destroy();
		hideProgress();
	}
	
	@Override
	public void onBackPressed() {
		// After a result, back resends that result and clears payed. Before one, back reports
		// cancel (2). Both paths finish through 112.
		if (payed) {
			payed = false;
			mHandler.sendEmptyMessage(112);
		} else {
			payCode = 2;
			mHandler.sendEmptyMessage(112);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any failure during setup, including a null order reaching initUI, is reported as failure
		// (1) and the activity closes.
		try {
			Log.init(this);
			HttpClient.getInstance().init();
			order = PayManager.getInstance().parseExtraData(this, getIntent().getExtras());
			initUI();
		} catch (Exception e) {
			e.printStackTrace();
			payCode = 1;
			mHandler.sendEmptyMessage(112);
		}
	}
	
	private void doPay() {
		// Shows a tip and stays on screen when nothing is selected.
		if (currSelected == null) {
			ResourceUtils.showTip(this, "R.string.x_p_pay_select_tip");
			return;
		}
		
		if (order == null) {
			Log.e("XGSDK", "pay data is null");
			return;
		}

		// ALIPAY, WEIXIN and UNION show progress and start the platform payment with argument 1,
		// while PayForWebActivity makes the same calls with 2. XCOIN starts no payment here and
		// only opens the coin panel through 105.
		switch (currSelected.typeID) {
		case ALIPAY:
			showProgress();
			PayManager.getInstance().payWithAlipay(this, order, 1, mHandler);
			break;
		case WEIXIN:
			showProgress();
			PayManager.getInstance().payWithWeixin(this, order, 1, mHandler);
			break;
		case UNION:
			showProgress();
			PayManager.getInstance().payWithUpmp(this, order, 1, mHandler);
			break;
		case XCOIN:
			Message msg = new Message();
			msg.what = 105;
			msg.obj = order;
			mHandler.sendMessage(msg);
			break;
		}
		
	}
	
	/**
	 * The list order becomes the grid position that message 101 indexes. Alipay starts checked and
	 * selected, so Pay works without touching the grid.
	 */
	private void doGeneratePayTypeData() {
		GridPayTypeData alipay = new GridPayTypeData();
		alipay.typeID = PayPlatformType.ALIPAY;
		alipay.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_zfb");
		alipay.name = ResourceUtils.getString(this, "R.string.x_p_pay_t_alipay");
		alipay.isChecked = true;
		alipay.canChecked = true;
		currSelected = alipay;
		
		GridPayTypeData weixin = new GridPayTypeData();
		weixin.typeID = PayPlatformType.WEIXIN;
		weixin.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_weixin");
		weixin.name = ResourceUtils.getString(this, "R.string.x_p_pay_t_weixin");
		weixin.isChecked = false;
		weixin.canChecked = true;
		
		GridPayTypeData union = new GridPayTypeData();
		union.typeID = PayPlatformType.UNION;
		union.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_payco");
		union.name = ResourceUtils.getString(this, "R.string.x_p_pay_t_union");
		union.isChecked = false;
		union.canChecked = true;
		
		GridPayTypeData xcoin = new GridPayTypeData();
		xcoin.typeID = PayPlatformType.XCOIN;
		xcoin.imgID = ResourceUtils.getResourceID(this, "R.drawable.x_p_c_xmpay");
		xcoin.name = ResourceUtils.getString(this, "R.string.x_p_pay_t_xcoin");
		xcoin.isChecked = false;
		xcoin.canChecked = true;
		
		payTypeList.add(alipay);
		payTypeList.add(weixin);
		payTypeList.add(union);
		payTypeList.add(xcoin);
	}

	/**
	 * The grid's width is the entry count × (67 + 4) dp and it has one column per entry, so all
	 * entries sit in a single row. For example, 4 entries at density 2 give 4 × 71 × 2 = 568 px
	 * wide, with 134 px columns.
	 */
	private void doScreenAdaptation(GridView gridView) {
		int gridCount = payTypeList.size();
		
		final float gridWidth = 67f;
		final float spaceWidth = 4f;
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		
		LayoutParams lp = new LayoutParams((int) ((gridCount) * (gridWidth + spaceWidth) * density), LayoutParams.WRAP_CONTENT);
		gridView.setLayoutParams(lp);
		gridView.setColumnWidth((int) (gridWidth * density));
		// This spacing is 3 raw pixels and is not scaled by density.
		gridView.setHorizontalSpacing(3);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(gridCount);
	}
	
	private void initUI() {
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		setContentView(ResourceUtils.getResourceID(this, "R.layout.x_p_pay"));
		
		Button payBtn = (Button) ResourceUtils.getView(this, "R.id.x_p_paybtn");
		payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doPay();
			}
		});

		// initAnimations must run before 104 is posted, because that case starts leftin. initGrid
		// creates payView and payTypeList, which later handlers use.
		initAnimations();
		initGrid();
		initCoinView();
		initHelp();
		initResult();
		
		mHandler.sendEmptyMessage(104);
	}
	
	private void initResult() {
		resultView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result");
		resultSucView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_suc");
		resultFailView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_result_fail");
		
		LinearLayout layoutComeback = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_result_back");
		layoutComeback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result panel's back area and its button both send the final broadcast
				// through 112.
				mHandler.sendEmptyMessage(112);
			}
		});
		
		Button btnBack = (Button) ResourceUtils.getView(this, "R.id.x_p_pay_result_btn");
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(112);
			}
		});
	}
	
	private void initHelp() {
		helpView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_view");
		TextView contact = (TextView) ResourceUtils.getView(this, "R.id.x_p_help_contact");
		// The help text is the left-hand label followed by the contact value from the SDK config.
		contact.setText(ResourceUtils.getString(this, "R.string.x_p_help_left") + PayManager.getInstance().getSdkConfig().getContractQQ());
		
		LinearLayout btnBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_help_back");
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(102);
			}
		});
		
		Button okBtn = (Button) ResourceUtils.getView(this, "R.id.x_p_help_back_btn");
		okBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(102);
			}
		});
	}

	private void initCoinView() {
		coinView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_coin_view");
		coinEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_enough");
		coinEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin1");
		coinNotEnoughView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_notenough");
		coinNotEnoughNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_req_coin2");
		TextView coinLeftNum = (TextView) ResourceUtils.getView(this, "R.id.x_p_payorder_leftcoin");
		coinLeftNum.setText("" + order.getLeftCoin());
		
		LinearLayout coinBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_coin_pay_back");
		coinBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(106);
			}
		});
		
		// The label and click listener of btnPay are set on each visit by updateCoinView.
		btnPay = (Button) ResourceUtils.getView(this, "R.id.x_p_coin_pay_btn");
	}
	
	/**
	 * Compares the balance with price/100 and replaces btnPay's listener each time, so only the
	 * latest one applies. With price 1000 and balance 8, the need is 10, the shortfall panel
	 * shows, and the button returns to the main panel (106).
	 */
	private void updateCoinView(PayOrder order) {
		int leftCoin = order.getLeftCoin();
		int orderPrice = order.getPrice() / 100;
		if (leftCoin < orderPrice) {
			coinEnoughView.setVisibility(View.GONE);
			coinNotEnoughView.setVisibility(View.VISIBLE);
			coinNotEnoughNum.setText("" + orderPrice);
			btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_other"));
			btnPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mHandler.sendEmptyMessage(106);
				}
			});
		} else {
			coinEnoughView.setVisibility(View.VISIBLE);
			coinNotEnoughView.setVisibility(View.GONE);
			coinEnoughNum.setText("" + orderPrice);
			btnPay.setText(ResourceUtils.getString(this, "R.string.x_p_pay_coin_btn"));
			btnPay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A null order here is reported as failure through 111 instead of calling
					// PayManager.
					if (PayActivity.this.order == null) {
						Log.e("XGSDK", "pay data is null");
						Message msg2 = new Message();
						msg2.what = 111;
						msg2.obj = 1;
						mHandler.sendMessage(msg2);
						return;
					}
					// The coin payment is handed to PayManager with mHandler, the same handler
					// that receives result codes through 111.
					PayManager.getInstance().payWithCoin(PayActivity.this, PayActivity.this.order, mHandler);
				}
			});
		}
	}
	
	private void initGrid() {
		TextView payhelpabout = (TextView) ResourceUtils.getView(this, "R.id.x_p_payhelpabout");
		payhelpabout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler.sendEmptyMessage(103);
			}
		});
		
		payView = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_main");
		
		TextView textView = (TextView) ResourceUtils.getView(this, "R.id.x_p_payorderinfomsg");
		// The price is held in hundredths, so 1250 shows as "12.50". The "#.00" pattern drops the
		// leading zero, so 50 shows as ".50".
		DecimalFormat df = new DecimalFormat("#.00");
		textView.setText(df.format(order.getPrice() / 100f) + ResourceUtils.getString(this, "R.string.x_p_pay_curreny"));

		LinearLayout payBack = (LinearLayout) ResourceUtils.getView(this, "R.id.x_p_pay_back");
		payBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The top back area reports cancel (2).
				payCode = 2;
				mHandler.sendEmptyMessage(112);
			}
		});
		
		GridView gridView = (GridView) ResourceUtils.getView(this, "R.id.x_p_paygridview");
		payTypeList = new ArrayList<GridPayAdapter.GridPayTypeData>();
		// The adapter gets mHandler so that taps on the grid arrive as message 101 with a
		// position.
		payAdapter = new GridPayAdapter(this, payTypeList, mHandler);
		doGeneratePayTypeData();
		//同时也需要改变布局
		doScreenAdaptation(gridView);
		gridView.setAdapter(payAdapter);
	}
	
	public void initAnimations() {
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
	
	/**
	 * goToView slides content left and backToView slides it right. In both, the old view is hidden
	 * at once and then animated out.
	 */
	private void goToView(View oldView, View newView) {
		oldView.setVisibility(View.GONE);
		oldView.startAnimation(leftout);
		newView.setVisibility(View.VISIBLE);
		newView.startAnimation(leftin);
	}
	
	private void backToView(View oldView, View newView) {
		oldView.setVisibility(View.GONE);
		oldView.startAnimation(rightout);
		newView.setVisibility(View.VISIBLE);
		newView.startAnimation(rightin);
	}
	
	/**
	 * Dismisses any current dialog before showing a new one, so only one is held. Failures are
	 * printed and ignored.
	 */
	private void showProgress() {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			progressDialog = new SimpleProgressDialog(this, ResourceUtils.getResourceID(this, "R.style.x_p_dialog_with_mask"));
			progressDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears the field after dismissing, so later calls do nothing until showProgress runs again.
	 */
	private void hideProgress() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
