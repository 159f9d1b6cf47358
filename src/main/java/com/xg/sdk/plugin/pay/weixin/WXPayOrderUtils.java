/*
 * Builds a signed XML unified-order request for Weixin Pay from fixed sample values and the
 * caller's appId, mchId and key. The fields go into a map, are joined into a sorted parameter
 * string, and are signed with the key by MD5. The upper-cased sign is then added back before the
 * map becomes XML and is wrapped in a text/xml byte entity. Any exception is printed and
 * swallowed, so the method never throws.
 */
package com.xg.sdk.plugin.pay.weixin;

import android.util.Log;

import com.xg.sdk.core.http.IHttpClientListener;
import com.xg.sdk.core.http.entity.ByteArrayEntity;
import com.xg.sdk.core.utils.EncryptUtils;
import com.xg.sdk.core.utils.GUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class WXPayOrderUtils
{

    public static void getPreOrder(String appId, String mchId, String key, final IHttpClientListener httpListener)
    {
        try
        {
            final Random rd = new Random(System.currentTimeMillis());
            long random = rd.nextLong();
            // nonce_str is the MD5 of the absolute random value; for Long.MIN_VALUE Math.abs
            // returns the same negative number, so the hashed text can start with a minus sign.
            String nonce_str = EncryptUtils.md5(Math.abs(random) + "");

            JSONObject goodDetail = new JSONObject();
            JSONArray goods = new JSONArray();

            JSONObject good = new JSONObject();
            good.put("goods_id", "1");
            good.put("goods_name", "yuanbao");
            good.put("quantity", "1");
            good.put("price", "100");

            goods.put(good);

            goodDetail.put("goods_detail", goods);
            String goodDetailString = goodDetail.toString();

            // Millisecond timestamp used as the merchant order number, so two calls in the same
            // millisecond produce the same number.
            final String out_trade_no = System.currentTimeMillis() + "";
            String time_start = GUtils.format(new Date(), "yyyyMMddHHmmss");
            String time_expire = GUtils.format(new Date(), "yyyyMMddHHmmss");
            String body = "test-yuanbao";
            String notify_url = "http://www.baidu.com";
            String trade_type = "APP";
            String total_fee = "100";

            Map<String, String> contents = new HashMap<String, String>();
            contents.put("appid", appId);
            contents.put("mch_id", mchId);
            contents.put("nonce_str", nonce_str);
            contents.put("body", body);
            contents.put("out_trade_no", out_trade_no);
            contents.put("total_fee", total_fee);
            contents.put("spbill_create_ip", "192.168.18.16");
            contents.put("notify_url", notify_url);
            contents.put("trade_type", trade_type);

            String data = GUtils.generateUrlSortedParamString(contents, "&", true);
            Log.d("XGSDK", "weixin get order sign str:" + data);

            // The key is appended after the sorted string rather than put in the map, so it is
            // part of the signed text but never of the XML; the digest is upper-cased before use.
            String sign = EncryptUtils.md5(data + "&key=" + key).toUpperCase();
            Log.d("XGSDK", "weixin get order sign:" + sign);



            // Added only after signing, so sign is not part of its own input.
            contents.put("sign", sign);

            String post_data = GUtils.map2Xml(contents);
            Log.d("XGSDK", post_data);

            ByteArrayEntity entity = new ByteArrayEntity(post_data.getBytes(), "text/xml; charset=UTF-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
