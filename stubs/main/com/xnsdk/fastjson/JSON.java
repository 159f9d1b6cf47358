package com.xnsdk.fastjson;

/**
 * Stand-in for the SDK's relocated copy of fastjson: a thin bridge onto com.alibaba.fastjson.
 * Parsing is inherited; toJSON hands objects back as this package's JSONObject, as callers cast.
 */
public abstract class JSON extends com.alibaba.fastjson.JSON {

	public static Object toJSON(Object javaObject) {
		Object json = com.alibaba.fastjson.JSON.toJSON(javaObject);
		if (json instanceof com.alibaba.fastjson.JSONObject) {
			return new JSONObject(((com.alibaba.fastjson.JSONObject) json).getInnerMap());
		}
		return json;
	}
}
