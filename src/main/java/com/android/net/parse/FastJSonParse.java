/*
 * Turns a response body into objects with fastjson: text starting with '[' becomes a list of
 * objClass, text starting with '{' becomes one instance, other text comes back unchanged as the
 * string, and empty input gives null.
 */
package com.android.net.parse;

import com.android.net.IHttpClient;
import com.android.utils.StringUtil;

public class FastJSonParse extends BaseJsonParse {

    @Override
    public Object parse(String message, Class<?> objClass) {
        Object sub = null;
        if (StringUtil.isEmpty(message))
            return sub;
        sub = message;
        if (message.startsWith("[")) {
            sub = com.alibaba.fastjson.JSON.parseArray(message, objClass);
        }
        if (message.startsWith("{")) {
            sub = com.alibaba.fastjson.JSON.parseObject(message, objClass);
        }
        return sub;
    }

    @Override
    public IHttpClient.ParseType getParseType() {
        return IHttpClient.ParseType.fastjson;
    }
}
