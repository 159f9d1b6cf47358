/*
 * Adapts the XPlatform SDK to the U8SDK channel interface through one shared instance. initSDK
 * must run first: it reads the app id, key and orientation from the channel parameters, routes
 * activity lifecycle events to XPlatform, and starts XPlatform with listeners whose outcomes
 * become U8SDK callbacks. After that, login, pay, logout, submitExtraData and exitSDK each turn a
 * U8SDK request into an XPlatform call. Their outcomes go to U8SDK as numbered results, to
 * U8Analytics, or only to the log.
 */
package com.u8.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.u8.sdk.plugin.U8Analytics;
import com.xg.sdk.XConfig;
import com.xg.sdk.XPlatform;
import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.data.GameUserData;
import com.xg.sdk.data.PayOrder;
import com.xg.sdk.listener.ILogoutListener;
import com.xg.sdk.listener.ISDKExitListener;
import com.xg.sdk.listener.ISDKListener;
import com.xg.sdk.listener.ISDKLoginListener;
import com.xg.sdk.listener.ISDKPayListener;
import com.xg.sdk.listener.ISDKSwitchListener;

import org.json.JSONObject;

public class XGSDK {

    private static final String TAG = "U8SDK";

    
    /**
     * Filled by initSDK and used only to build the XConfig passed to XPlatform.init.
     */
    private String appId;
    private String appKey;
    
    /**
     * Set by initSDK: any value other than landscape, compared without case, gives 0.
     */
    private int orientation;

    private volatile static XGSDK instance = null;

    /**
     * Creates the shared instance lazily on the first call and returns the same object afterwards.
     */
    public static XGSDK getInstance() {
        if (instance == null) {
            synchronized (XGSDK.class) {
                instance = new XGSDK();
            }
        }
        return instance;
    }
    
    /**
     * 退出游戏
     */
    public void exitSDK() {
        // XPlatform decides whether the exit goes ahead. On confirmation the game's activity is
        // finished and then the process is ended. On cancel only a log line is written and the
        // game keeps running.
        XPlatform.getInstance().exit(U8SDK.getInstance().getContext(), new ISDKExitListener() {

            @Override
            public void onExit() {
                U8SDK.getInstance().getContext().finish();
                System.exit(0);
            }

            @Override
            public void onCancel() {
                LogUtils.d("User cancel exit Game.");
            }

        });

    }
    
    /**
     * 初始化SDK
     *
     * @param params 渠道配置参数，读取XG_APPID、XG_APPKEY和XSDK_ORIENTATION
     */
    public void initSDK(SDKParams params) {
        Log.d(TAG, "initSDK:.. ");
        // U8Analytics is set up here, ahead of the login, logout and pay events this class later
        // reports to it.
        U8Analytics.getInstance().init();
        appId = params.getString("XG_APPID");
        appKey = params.getString("XG_APPKEY");
        String ori = params.getString("XSDK_ORIENTATION");
        // 横屏为1，竖屏为0
        orientation = ori.equalsIgnoreCase("landscape") ? 1 : 0;

        // Activity lifecycle events are routed to XPlatform: the float window shows on resume and
        // hides on pause, the play-time rules resume and pause with it, and the platform is
        // destroyed with the activity.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
                //显示悬浮窗
                XPlatform.getInstance().showFloatWindow();
                XPlatform.getInstance().onResume();
            }
            @Override
            public void onPause() {
                //隐藏悬浮窗
                XPlatform.getInstance().hideFloatWindow();
                XPlatform.getInstance().onPause();
            }
            @Override
            public void onDestroy() {
                //销毁sdk
                XPlatform.getInstance().destroy();
            }
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                //sdk回调结果
                XPlatform.getInstance().onActivityResult(U8SDK.getInstance().getContext(), requestCode, resultCode, data);
            }
            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] result){
                Log.e(TAG, "onRequestPermissionResult ====  ");
                XPlatform.getInstance().onRequestPermissionsResult(U8SDK.getInstance().getContext(), requestCode, permissions, result);
            }
        });
        // The config is built only after the three channel values above have been read, so this
        // line cannot move above them.
        XConfig config = new XConfig(appId, appKey, orientation);

        // XPlatform's init outcome becomes U8SDK result 1 on success, or 2 with the error code and
        // message on failure. The logout and switch listeners are handed over at this point too,
        // so account events are wired only once initSDK has run.
        XPlatform.getInstance().init(U8SDK.getInstance().getContext(), config, new ISDKListener() {
            @Override
            public void onSuccess() {
                U8SDK.getInstance().onResult(1, "Sdk init success");
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                U8SDK.getInstance().onResult(2, "Sdk init failed,errorCode:" + errorCode + ",errorMessage:" + errorMessage);
            }
        }, new ILogoutListener() {
            @Override
            public void onLogout() {
            	Log.d(TAG, "logout..");
                U8SDK.getInstance().onLogout();
            }
        }, new ISDKSwitchListener() {
            @Override
            public void onSuccess() {
                U8SDK.getInstance().onSwitchAccount();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
            	// A failed account switch reaches U8SDK as a logout, and the error code and
            	// message are dropped.
            	U8SDK.getInstance().onLogout();
            }
        });

    }

    /**
     * 登陆SDK
     * 登陆成功后将uid、uname和token组成json字符串回调给U8SDK。
     */
    public void login() {
        try {
            // Exceptions thrown by the login call itself are caught below and reported with the
            // same code 5 as a listener failure.
            XPlatform.getInstance().login(new ISDKLoginListener() {

                @Override
                public void onSuccess(String uid, String uname, String token) {
                    Log.d(TAG, "onSuccess: ..");
                    // The uid goes to analytics before the JSON is built, so it is recorded even
                    // if building the JSON fails.
                    U8Analytics.getInstance().login(uid);
                    try {
                        // The result has the form {"uid":…,"uname":…,"token":…}. If building it
                        // throws, the error is only printed and U8SDK gets no login result.
                        JSONObject json = new JSONObject();
                        json.put("uid", uid);
                        json.put("uname", uname);
                        json.put("token", token);
                        U8SDK.getInstance().onLoginResult(json.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    LogUtils.e("Login faile call hideFloatWindow");
                    // The float window is hidden before the failure is passed to U8SDK with code
                    // 5.
                    XPlatform.getInstance().hideFloatWindow();
                    U8SDK.getInstance().onResult(5, "Sdk login failed.errorCode:" + errorCode + ",errorMessage:" + errorMessage);
                }
            });
        } catch (Exception e) {
        	U8SDK.getInstance().onResult(5, "Sdk login failed . ExceptionMessage:" + e.getMessage());
        }
    }

    /**
     * 退出登陆
     */
    public void logout() {
    	Log.d(TAG, "logout..");
        // Analytics records the logout before XPlatform logs out. This method sends nothing to
        // U8SDK itself; U8SDK's onLogout is called from the ILogoutListener given in initSDK.
        U8Analytics.getInstance().logout();
        XPlatform.getInstance().logout();
    }

    /**
     * 发起支付接口
     *
     * @param params 支付所需要的参数，一般包括价格，商品信息，游戏角色信息
     */
    public void pay(PayParams params) {

        try {
        	Log.d(TAG, "pay: ..");
            PayOrder order = new PayOrder();
            // The order gets the game price times 100, while analytics below gets the unscaled
            // price. For example, a price of 6 goes into the order as 600 and into payRequest as
            // 6.
            order.setPrice(params.getPrice() * 100);
            // The notify URL is taken from the pay extension, and the game's own order id travels
            // in the order's extra field.
            order.setPayNotifyUrl(params.getExtension());
            order.setProductID(params.getProductId());
            order.setProductName(params.getProductName());
            order.setProductDesc(params.getProductDesc());
            order.setRoleID(params.getRoleId());
            order.setRoleName(params.getRoleName());
            order.setRoleLevel("" + params.getRoleLevel());
            // An empty or null VIP level is sent as "0".
            order.setVip(TextUtils.isEmpty(params.getVip()) ? "0" : params.getVip());
            order.setExtra(params.getOrderID());

            //上报后台交易订单
            U8Analytics.getInstance().payRequest(params.getOrderID(), params.getProductId(), params.getPrice(), "CNY");
            // On success the payment and buy count are recorded in analytics and code 10 is sent.
            // On failure code 11 is sent with XPlatform's message, or "Pay failed." when that
            // message is empty.
            XPlatform.getInstance().pay(U8SDK.getInstance().getContext(), order, new ISDKPayListener() {

                @Override
                public void onSuccess(String orderId) {
                	Log.d(TAG, "onSuccess: ..");
                	U8Analytics.getInstance().pay(params.getOrderID(), params.getPrice(), params.getBuyNum());
                    U8SDK.getInstance().onResult(10, "pay success");
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                	Log.d(TAG, "pay failed. code:" + errorCode);
                    U8SDK.getInstance().onResult(11, TextUtils.isEmpty(errorMessage) ? "Pay failed." : errorMessage);
                }
            });
        } catch (Exception e) {
            // An exception while building or starting the order also ends as code 11, with the
            // exception message appended.
            U8SDK.getInstance().onResult(11, "pay failed" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 上报游戏角色数据（数据类型2~5分别映射为操作类型1~4，其余类型不上报）
     *
     * @param extraData 数据包括 角色ID   角色名  角色等级  服务器ID   服务器名  VIP等级
     */
    public void submitExtraData(UserExtraData extraData) {
        // type stays 0 for any data type outside 2 to 5, and the check below uses that to skip the
        // report.
        int type = 0;
        switch (extraData.getDataType()) {
            case 2:
                type = 1;
                break;

            case 3:
                type = 2;
                break;

            case 4:
                type = 3;

                break;

            case 5:
                type = 4;
                break;
        }

        if (type > 0) {
            GameUserData gameUserData = new GameUserData();
            gameUserData.setOpType(type);
            gameUserData.setRoleID(extraData.getRoleID());
            gameUserData.setRoleName(extraData.getRoleName());
            // Concatenating with an empty string turns the server id into the text the setter
            // receives.
            gameUserData.setServerID("" + extraData.getServerID());
            gameUserData.setServerName(extraData.getServerName());
            gameUserData.setRoleLevel(extraData.getRoleLevel());
            gameUserData.setVip(extraData.getVip());
            // The submit result is only logged; no callback reaches U8SDK or the game.
            XPlatform.getInstance().submitGameData(U8SDK.getInstance().getContext(), gameUserData, new ISDKListener() {

                @Override
                public void onSuccess() {
                	Log.d(TAG, "submit game data success");

                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                	Log.d(TAG, "submit game data fail:" + errorCode);

                }
            });
        }
    }


	public void callRealName() {

	}

	public void queryRealName() {

	}

}
