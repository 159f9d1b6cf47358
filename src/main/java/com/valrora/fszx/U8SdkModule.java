/*
 * Bridges the Unity game and the U8 SDK. The game calls the public methods, which forward to
 * U8Platform or U8SDK, and SDK results come back through the single listener registered in Init,
 * which turns them into toasts and UnitySendMessage calls to the "GameManager" object. The stored
 * Context must be a UnityPlayerActivity, because Init, LoginIn, Pay and the login, pay and exit
 * callbacks cast it to one. The activity creates this module and calls Init from its onCreate.
 */
package com.valrora.fszx;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.u8.sdk.PayParams;
import com.u8.sdk.ProductQueryResult;
import com.u8.sdk.U8Order;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.log.Log;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.URealNameInfo;
import com.u8.sdk.verify.UToken;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class U8SdkModule {
	/**
	 * The owning activity; it is used for toasts, dialogs and runOnUiThread, and it is passed to
	 * the SDK calls.
	 */
	Context activity;
	public U8SdkModule(Context ac){
		activity = ac;
	}
	
	public void Init() {
        U8Platform.getInstance().init((UnityPlayerActivity)activity, new U8InitListener() {

            @Override
            public void onInitResult(final int result, String desc) {
                Log.d("U8SDK", "init result.code:" + result + ";msg:" + desc);
                // Only codes 1 and 2 give feedback; any other init code is only logged above.
                switch (result){
                    case 1: // 初始化成功
                        Toast.makeText(activity, "初始化成功", Toast.LENGTH_LONG).show();
                        break;
                    case 2: // 初始化失败
                        Toast.makeText(activity, "初始化失败", Toast.LENGTH_LONG).show();
                        break;
                }
            }

            @Override
            public void onLoginResult(final int statusCode, final UToken token) {
               ((UnityPlayerActivity)activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("onLoginResult",String.valueOf(statusCode));
                        switch (statusCode) {

                            case 4: // 登录成功
                                //把登录信息发给游戏
                                String userID = String.valueOf(token.getUserID());
                                Log.d("===LoginSDK userID===",userID);
                                String tokenID = String.valueOf(token.getToken());
                                int channal = U8SDK.getInstance().getCurrChannel();
                                int subChannal = U8SDK.getInstance().getSubChannel();
                                Log.d("===LoginSDK channal===",String.valueOf(channal));

                                // Each try block guards its own puts, so a JSONException in one
                                // block does not skip the puts in later blocks.
                                JSONObject userinfo = new JSONObject();
                                try{
                                    userinfo.put("userID",userID);
                                }
                                catch (JSONException e){
                                    e.printStackTrace();
                                }
                                try{
                                    userinfo.put("token",tokenID);
                                }
                                catch (JSONException e){
                                    e.printStackTrace();
                                }
                                try{
                                    // The key is spelled "channal", and the game must read it
                                    // under that exact name; the user ID and token go in as
                                    // strings, and both channel numbers go in as ints.
                                    userinfo.put("channal",channal);
                                    userinfo.put("subChannel",subChannal);
                                }
                                catch (JSONException e){
                                    e.printStackTrace();
                                }
                                // The game receives the object's JSON text, for example
                                // {"userID":"1001","token":"abc","channal":3,"subChannel":0};
                                // JSONObject does not fix the key order.
                                UnityPlayer.UnitySendMessage("GameManager", "LoginInSuccess",String.valueOf(userinfo));
                                Log.d("U8Code进入游戏", userID);
                                break;
                            // A failed login only shows a toast and sends the game nothing; any
                            // status code other than 4 or 5 does nothing.
                            case 5: // 登录失败
                                Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
            }


            @Override
            public void onProductQueryResult(List<ProductQueryResult> list) {
            }

            @Override
            public void onSwitchAccount(UToken token) {
            }

            @Override
            public void onLogout() {
                //用户注销时回调到这里
                Log.d("=== onLogout ===","");
                // The game gets an empty string argument, so it learns only that logout happened.
                UnityPlayer.UnitySendMessage("GameManager", "LoginOutSuccess","");
            }

            @Override
            public void onSinglePayResult(int payResult,U8Order ta) {
            }

            @Override
            public void onResult(int code, String msg) {

            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onDisplayAnnouncement() {
            }

            @Override
            public void onPayResult(final int code, String msg) {
                //通过订单方式支付的回调
                ((UnityPlayerActivity)activity).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("U8SDK", "pay result. code:" + code + ";msg:" + msg);
                        // Only code 10 notifies the game. Codes 11, 33 and 34 only show a toast,
                        // and any other code is just logged above.
                        switch (code) {
                            case 10: // 支付成功
                                Toast.makeText(activity, "支付成功", Toast.LENGTH_LONG).show();
                                UnityPlayer.UnitySendMessage("GameManager", "PaySuccess","");
                                break;
                            case 11: // 支付失败
                                Toast.makeText(activity, "支付失败", Toast.LENGTH_LONG).show();
                                break;
                            case 33: // 支付取消
                                Toast.makeText(activity, "支付取消", Toast.LENGTH_LONG).show();
                                break;
                            case 34: // 未知错误
                                Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                                break;
                        }
                    }
                });
            }

            @Override
            public void onRealnameResult(URealNameInfo info) {
            }

        });
	}
	
	public void LoginIn() {
		// Returns nothing; this class reacts to login status only in onLoginResult above.
		U8Platform.getInstance().login((UnityPlayerActivity)activity);
		
	}
	public void LoginOut() {
		U8Platform.getInstance().logout();
	}

	public void SubmitExtraData(int level) {
		// 角色升级（数据类型4）：游戏只给出等级，其余角色字段留空
		UserExtraData data = new UserExtraData();
		data.setDataType(4);
		data.setRoleID("");
		data.setRoleName("");
		// The level is sent as its decimal text, so 12 becomes "12"; the other fields are sent as
		// empty strings.
		data.setRoleLevel(String.valueOf(level));
		data.setServerID("");
		data.setServerName("");
		data.setVip("");
		U8Platform.getInstance().submitExtraData(data);
	}

	public void Exit() {
		// The confirmation dialog is built only when the SDK invokes onGameExit on this listener.
		U8Platform.getInstance().exitSDK(new U8ExitListener() {

			@Override
			public void onGameExit() {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("退出确认");
				builder.setMessage("医生，确认要回去休息了吗？不再继续前进一会？");
				builder.setCancelable(true);
				// The positive button's handler is empty, so choosing it only closes the dialog
				// and the game keeps running; because the dialog is cancelable, the back key also
				// closes it.
				builder.setPositiveButton("好吧",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});

				builder.setNeutralButton("一会再玩",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((UnityPlayerActivity)activity).finish();
						System.exit(0);
					}
				});
				builder.show();
			}
		});
	}

	public int GetCurChannel()
	{
		// This is the same value that onLoginResult sends to the game under "channal".
		return U8SDK.getInstance().getCurrChannel();
	}

	/**
	 * The separator is escaped because split takes a regex, and a bare "|" would split between
	 * every character. The input needs 14 fields in the order read below, for example "p1|Gem|100
	 * gems|600|1|100|s1|Server 1|r1|Hero|12|0|url|ext". Fewer fields throw
	 * ArrayIndexOutOfBoundsException, and since split drops trailing empty fields, an empty last
	 * field also throws. Price, count, coins and level go through Integer.parseInt, so text such
	 * as "6.00" throws NumberFormatException.
	 */
	public void Pay(String strInfo) {
		// 参数以 "|" 分隔
		String[] args = strInfo.split("\\|");
		//商品ID
		String productId = args[0];
		//商品名称
		String productName = args[1];
		//商品描述
		String productDesc = args[2];
		//商品单价
		int price = Integer.parseInt(args[3]);
		//商品购买的数量
		int buyNum = Integer.parseInt(args[4]);
		//游戏币数量
		int coinNum = Integer.parseInt(args[5]);
		//服务器id
		String serverId = args[6];
		//服务器名称
		String serverName = args[7];
		//玩家的角色id
		String roleId = args[8];
		//玩家的角色名称
		String roleName = args[9];
		//玩家的角色等级
		int roleLevel = Integer.parseInt(args[10]);
		//VIP等级
		String vip = args[11];
		//支付结果通知地址
		String payNotifyUrl = args[12];
		//订单附加信息
		String extension = args[13];

		PayParams pp = new PayParams();
		pp.setBuyNum(buyNum);
		pp.setCoinNum(coinNum);
		// The current time in milliseconds and four spaces are put in front of the game's
		// extension, so a time of 12345 and extension "ext" give "12345    ext".
		pp.setExtension(System.currentTimeMillis() + "    " + extension);
		pp.setPrice(price);
		pp.setProductId(productId);
		pp.setProductName(productName);
		pp.setProductDesc(productDesc);
		pp.setRoleId(roleId);
		pp.setRoleLevel(roleLevel);
		pp.setRoleName(roleName);
		pp.setServerId(serverId);
		pp.setServerName(serverName);
		pp.setVip(vip);
		pp.setPayNotifyUrl(payNotifyUrl);

        // This class handles pay result codes only in onPayResult above.
        U8Platform.getInstance().pay((UnityPlayerActivity)activity, pp);
	}
}
