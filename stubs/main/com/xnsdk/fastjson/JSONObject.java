package com.xnsdk.fastjson;

import java.util.Map;

/**
 * Stand-in for the SDK's relocated copy of fastjson's JSONObject: the real com.alibaba.fastjson
 * JSONObject under the relocated name.
 */
public class JSONObject extends com.alibaba.fastjson.JSONObject {

	public JSONObject() {
		super();
	}

	public JSONObject(Map<String, Object> map) {
		super(map);
	}
}
