/*
 * Static helpers shared across the SDK. They cover device and install identifiers, which are
 * cached in static fields and persisted in SharedPreferences. They also build key=value parameter
 * strings and an MD5 signature from the sorted form, convert flat string maps to and from XML, and
 * build JavaScript call URLs. Other helpers query the network and manifest metadata. Deprecated
 * routines draw text lines into a PNG in the public Pictures directory. getDeviceID and
 * getUniDeviceID fall back on generateDeviceID, which sets `uuid` once per process and reuses the
 * stored value on later launches.
 */
package com.xg.sdk.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.widget.Toast;

import com.xg.sdk.core.http.utils.LogUtils;
import com.xg.sdk.core.log.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GUtils {

	/**
	 * In-memory copy of the value persisted by getTempUID; empty means it has not been loaded yet.
	 */
	protected static String tempUid;

	/**
	 * Device ID set by generateDeviceID; once non-null it is returned without recomputing.
	 */
	protected static String uuid;

	/**
	 * StoreUtils key whose value is Base64 text of a JSON array of objects, each holding one line
	 * under the field named by ONE_KEY_INFO_JSON_KEY.
	 */
	private static String ONE_KEY_INFO = "ONE_KEY_INFO";
	private static String ONE_KEY_INFO_JSON_KEY = "KEY";

	@SuppressLint("NewApi")
	public static void copyToClipboard(Context context, String content) {
		// Any failure is printed and swallowed, so the caller gets no signal that the copy did not
		// happen.
		try {

			ClipboardManager clipboard = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// 创建普通字符型ClipData
			ClipData mClipData = ClipData.newPlainText(null, content);
			// 将ClipData内容放到系统剪贴板里。
			clipboard.setPrimaryClip(mClipData);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String format(Date date, String pattern) {
		// A fresh formatter is built per call; an invalid pattern throws IllegalArgumentException.
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
		return dateFormat.format(date);
	}

	public static void generateDeviceID(Context ctx) {
		if (uuid == null) {
			// Re-checking inside the class lock lets only one of several concurrent first callers
			// compute and store the ID.
			synchronized (GUtils.class) {
				if (uuid == null) {
					SharedPreferences prefs = ctx.getSharedPreferences(
							"g_device_id.xml", Context.MODE_PRIVATE);
					// A stored ID wins, so the value stays the same across launches even if the
					// sources below change.
					String id = prefs.getString("device_id", null);
					if (id != null) {
						uuid = id;
					} else {
						final String androidId = Secure.getString(
								ctx.getContentResolver(), Secure.ANDROID_ID);
						try {
							// Sources are tried in order: ANDROID_ID, then the telephony device
							// ID, then a random UUID. The first two go through
							// UUID.nameUUIDFromBytes, so the same input always yields the same ID.
							// One fixed ANDROID_ID value is handled as if it were missing.
							if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
								uuid = UUID.nameUUIDFromBytes(
										androidId.getBytes("utf8")).toString();
							} else {
								final String deviceId = ((TelephonyManager) ctx
										.getSystemService(Context.TELEPHONY_SERVICE))
										.getDeviceId();
								if (deviceId != null) {
									uuid = UUID.nameUUIDFromBytes(
											deviceId.getBytes("utf8"))
											.toString();
								} else {
									uuid = UUID.randomUUID().toString();
								}
							}
						} catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						// commit writes synchronously, so the ID is on disk before the lock is
						// released.
						prefs.edit().putString("device_id", uuid)
								.commit();
					}

				}
			}
		}
	}

	/**
	 * Wraps each argument in single quotes after escaping it. For example, ("cb", "it's") gives
	 * javascript:cb('it\'s'), and no arguments give javascript:cb(). A null argument becomes
	 * 'null'.
	 */
	public static String generateJsMethodUrl(String methodName,
			String... args) {
		StringBuilder sb = new StringBuilder();
		sb.append("javascript:");
		sb.append(methodName);
		sb.append("(");
		if (args != null && args.length > 0) {
			for (int i = 0; i < args.length; i++) {
				sb.append("'");
				// Backslashes are doubled before quotes are escaped; the reverse order would
				// double the backslash added in front of each quote.
				sb.append(String.valueOf(args[i]).replace("\\", "\\\\").replace("'", "\\'"));
				sb.append("',");
			}
			// Drops the comma left after the last argument.
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Values are not URL-encoded, pairs follow the map's iteration order, and null values count as
	 * empty. Example: {a=1, b=null} with "&" and ignoreEmpty false gives "a=1&b=".
	 */
	public static String generateUrlParamString(Map<String, String> params,
			String splitString, boolean ignoreEmpty) {
		StringBuffer buf = new StringBuffer();
		Iterator<String> iterator = params.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = "";
			if (params.get(key) == null) {
				value = "";
			} else {
				value = params.get(key);
			}
			if (ignoreEmpty && value.length() == 0) {
				continue;
			}
			buf.append(key + "=" + value);
			if (!TextUtils.isEmpty(splitString)) {
				buf.append(splitString);
			}
		}
		if (buf.length() > 0) {
			if (!TextUtils.isEmpty(splitString)) {
				// Trims one character, which removes the whole trailing separator only when
				// splitString has length 1.
				buf.deleteCharAt(buf.length() - 1);
			}
		}
		return buf.toString();
	}

	public static String generateUrlSortedParamString(
			Map<String, String> params, String splitString, boolean ignoreEmpty) {
		StringBuffer buf = new StringBuffer();

		List<String> keyList = new ArrayList<String>(params.keySet());
		// Natural String order is case-sensitive, so "B" sorts before "a". The output does not
		// depend on the map's iteration order.
		Collections.sort(keyList);
		for (int i = 0; i < keyList.size(); i++) {
			String key = keyList.get(i);
			String value = "";
			if (params.get(key) == null) {
				value = "";
			} else {
				value = params.get(key);
			}
			if (ignoreEmpty && value.length() == 0) {
				continue;
			}

			buf.append(key + "=" + value);
			if (!TextUtils.isEmpty(splitString)) {
				buf.append(splitString);
			}
		}
		if (buf.length() > 0) {
			if (!TextUtils.isEmpty(splitString)) {
				buf.deleteCharAt(buf.length() - 1);
			}
		}
		return buf.toString();
	}

	public static int getAgeByIdCard(String idCard) {
		Calendar cal = Calendar.getInstance();
		// Takes the four characters at indexes 6 to 9 as the birth year. The result is a year
		// difference only, ignoring month and day. A string shorter than 10 characters or a
		// non-numeric slice throws.
		String year = idCard.substring(6, 10);
		return cal.get(Calendar.YEAR) - Integer.valueOf(year);
	}

	public static String getDeviceID(Context context) {
		if (uuid == null) {
			// Generated lazily on first use; later calls return the cached field.
			generateDeviceID(context);
		}
		return uuid;
	}

	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = null;
		if (telephonyManager != null) {
			try {
				// Any exception here, such as a SecurityException without phone-state permission,
				// returns null.
				imei = telephonyManager.getDeviceId();
			} catch (Exception e) {
				return null;
			}
		}
		return imei;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifiMan = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = null;

		if (wifiMan == null) {
			wifiInfo = null;
		} else {
			wifiInfo = wifiMan.getConnectionInfo();
		}
		if (wifiInfo != null) {
			String szWifiMac = wifiInfo.getMacAddress();
			// Returns the literal string "null", not a null reference, when there is no Wi-Fi
			// manager or connection info, or when the address is empty.
			if (szWifiMac == null || (szWifiMac.equals(""))) {
				szWifiMac = "null";
			}
			return szWifiMac;
		}
		return "null";
	}

	public static String getMetaData(Context ctx, String name) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(
					ctx.getPackageName(), PackageManager.GET_META_DATA);
			if (ai != null && ai.metaData != null
					&& ai.metaData.containsKey(name)) {
				// Concatenating with "" turns any metadata type into its string form; for example,
				// an integer 5 becomes "5".
				return "" + ai.metaData.get(name);
			} else {
				Log.e("GUtils", "The meta-data key is not exists." + name);
			}
		} catch (Exception e) {
			LogUtils.d("e." + e.getMessage());
		}
		return null;

	}

	public static String getScreenDpi(Activity activity) {

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Gives the pixel size as width×height, for example "1080×1920".
		return dm.widthPixels + "×" + dm.heightPixels;

	}

	public static String getTempUID(Context context) {
		if (TextUtils.isEmpty(tempUid)) {
			SharedPreferences prefs = context.getSharedPreferences(
					"x_temp_uid.xml", Context.MODE_PRIVATE);
			String id = prefs.getString("x_temp_uid", null);
			if (TextUtils.isEmpty(id)) {
				// 32 hex characters: a random UUID with its hyphens removed, persisted so later
				// launches reuse it.
				tempUid = UUID.randomUUID().toString().replaceAll("-", "");
				prefs.edit().putString("x_temp_uid", tempUid).commit();
			} else {
				tempUid = id;
			}
		}
		return tempUid;
	}

	public static String getUniDeviceID(Context context) {
		try {
			String imei = "";
			String androidId = "";
			String wlanMAC = "";
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				imei = tm.getDeviceId();
			}
			ContentResolver cr = context.getContentResolver();
			if (cr != null) {
				androidId = Secure.getString(cr, Secure.ANDROID_ID);
			}
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				// If getConnectionInfo returns null, the exception lands in the catch and the
				// result comes from getDeviceID instead.
				wlanMAC = wm.getConnectionInfo().getMacAddress();
			}

			StringBuilder hashString = new StringBuilder();
			// Null parts are skipped and the remaining parts are joined with no separator before
			// hashing.
			if (imei != null) {
				hashString.append(imei);
			}
			if (null != androidId) {
				hashString.append(androidId);
			}
			if (null != wlanMAC) {
				hashString.append(wlanMAC);
			}

			return EncryptUtils.md5(hashString.toString());
		} catch (Exception e) {
			return getDeviceID(context);
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		boolean out = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// A null ConnectivityManager throws inside the try, and the method returns false.
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null) {
				out = info.isAvailable();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return out;

	}

	public static boolean isUserNameValid(final String userName) {
		if (TextUtils.isEmpty(userName)) {
			return false;
		}
		// Accepts one or more ASCII letters, digits, '@' or '.', and nothing else.
		String regex = "^[a-z0-9A-Z@.]+$";
		return userName.matches(regex);

	}

	public static String map2Xml(Map<String, String> params) {
		if (params == null || params.size() == 0) {
			return null;
		}
		UStringBuilder sb = new UStringBuilder();
		sb.append("<xml>");
		Set<String> set = params.keySet();
		for (String key : set) {
			String value = params.get(key);
			// Each value goes inside CDATA and keys are written as given. A null value becomes the
			// text "null" through String.format.
			sb.append("<").append(key).append(">")
					.append(String.format("<![CDATA[%s]]>", value)).append("</")
					.append(key).append(">");
		}
		sb.append("</xml>");
		return sb.toString();
	}

	public static String md5Sign(Map<String, String> params, String appKey) {
		// Empty values are dropped and keys are sorted. For example, {b=2, a=1, c=""} with appKey
		// K hashes "a=1&b=2&key=K", and the digest is upper-cased.
		String data = generateUrlSortedParamString(params, "&", true);
		// the key itself is kept out of the log
		LogUtils.d("MD5 sign str:" + data + "&key=***");
		data += ("&key=" + appKey);
		String sign = EncryptUtils.md5(data).toUpperCase();
		LogUtils.d("MD5 sign:" + sign);
		return sign;
	}

	public static void openBrowser(Context ctx, String url) {
		Intent intent = new Intent();

		intent.setAction("android.intent.action.VIEW");

		Uri content_url = Uri.parse(url);

		intent.setData(content_url);

		// The chooser opens only if some activity handles the VIEW intent; otherwise a short toast
		// is shown.
		if (intent.resolveActivity(ctx.getPackageManager()) != null) {
			ctx.startActivity(Intent.createChooser(intent, "请选择浏览器"));
		} else {
			Toast.makeText(ctx.getApplicationContext(), "请下载浏览器",
					Toast.LENGTH_SHORT).show();
		}
	}

	public static void runInThread(Runnable runnable) {
		// Starts a new unmanaged thread on every call.
		new Thread(runnable).start();
	}

	@Deprecated
	public static void saveAllOnekeyRegisterInfo(Context context,
			ArrayList<String> infoList) {
		try {
			ArrayList<String> allInfoList = new ArrayList<String>();
			String infoJsonText = StoreUtils
					.getString(context, ONE_KEY_INFO);
			// Earlier entries are restored from storage; when the decoded text is empty, only the
			// new lines are drawn.
			String decoded = Base64.decode(infoJsonText);
			if (!TextUtils.isEmpty(decoded)) {
				JSONArray jsonArray = new JSONArray(decoded);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject obj = jsonArray.getJSONObject(i);
					allInfoList.add(obj.getString(ONE_KEY_INFO_JSON_KEY));
				}
			}
			allInfoList.addAll(infoList);
			int w = 480, h;
			int space = 5;
			int textHeight = 20;
			h = textHeight * allInfoList.size() + allInfoList.size() * space;
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.BLACK);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(textHeight);
			int hLeft = 150;
			for (int i = 0; i < allInfoList.size(); i++) {
				String m = allInfoList.get(i);
				canvas.drawText(m, hLeft, textHeight * (i + 1) + (i + 1)
						* space - space, paint);
			}
			FileOutputStream out;

			File fdcimdir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			Log.d("XGSDK", "dir to store picture is:" + fdcimdir);

			// The file name is fixed, so each call overwrites the previous image with the full
			// merged list.
			File file = new File(fdcimdir, "/一键注册账密-all.png");
			out = new FileOutputStream(file);

			try {
				// PNG is lossless, so the quality argument 0 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
			} finally {
				out.close();
			}

			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(),
						file.getAbsolutePath(), "/一键注册账密-all.png", null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			// Asks the media scanner to index the file at its path, in addition to the MediaStore
			// copy inserted above.
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ file.getAbsolutePath())));

			JSONArray saveToStoreArray = new JSONArray();
			for (String s : allInfoList) {
				JSONObject o = new JSONObject();
				o.put(ONE_KEY_INFO_JSON_KEY, s);
				saveToStoreArray.put(o);
			}
			// The merged list is stored back, so the next call redraws every line saved so far.
			StoreUtils.putString(context, ONE_KEY_INFO,
					Base64.encode(saveToStoreArray.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Deprecated
	public static void saveOnekeyRegisterInfo(Context context,
			ArrayList<String> infoList) {
		try {			
			int w = 480, h;
			int space = 5;
			int textHeight = 20;
			h = textHeight * infoList.size() + infoList.size() * space;
			Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.drawColor(Color.BLACK);
			Paint paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTextSize(textHeight);
			int hLeft = 150;
			for (int i = 0; i < infoList.size(); i++) {
				String m = infoList.get(i);
				canvas.drawText(m, hLeft, textHeight * (i + 1) + (i + 1)
						* space - space, paint);
			}
			FileOutputStream out;

			File fdcimdir = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

			Log.d("XGSDK", "dir to store picture is:" + fdcimdir);
			// A millisecond timestamp in the name gives each call its own file. Nothing is stored,
			// so lines from earlier calls are not included.
			String fileName="/一键注册账密-" + System.currentTimeMillis()+".png";
			File file = new File(fdcimdir, fileName);
			out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
			} finally {
				out.close();
			}

			try {
				MediaStore.Images.Media.insertImage(context.getContentResolver(),
						file.getAbsolutePath(), fileName, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			context.sendBroadcast(new Intent(
					Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
							+ file.getAbsolutePath())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static Map<String, String> xml2Map(String xmlString)
			throws XmlPullParserException, IOException {
		// The input must begin exactly with "<xml>"; leading whitespace or an XML declaration
		// makes it return null.
		if (xmlString == null || !xmlString.startsWith("<xml>")) {
			return null;
		}
		Map<String, String> map = null;
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream in = new ByteArrayInputStream(xmlString.getBytes());
		pullParser.setInput(in, "UTF-8");
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// The map is created at START_DOCUMENT, before any START_TAG arrives.
				map = new HashMap<String, String>();
				break;
			case XmlPullParser.START_TAG:
				String key = pullParser.getName();
				if (!"xml".equals(key)) {
					// nextText reads plain or CDATA text up to the matching end tag and throws on
					// a nested element. A repeated tag overwrites the earlier value. Example:
					// "<xml><a><![CDATA[1]]></a></xml>" gives {a=1}, which reverses map2Xml.
					map.put(key, pullParser.nextText());
				}
				break;
			}
			event = pullParser.next();
		}
		return map;
	}
}
