/*
 * Supplies default parser behaviour: the url-keyed parse returns the raw message, typed parse must
 * be overridden, and parseResultCode splits a JSON envelope into state, error message and body for
 * NetResult.
 */
package com.android.net.parse;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.exception.Up72Exception;
import com.android.utils.Constants;

public abstract class BaseJsonParse implements IResultParse {

    @Override
    public Object parse(String message, String url) {
        return message;
    }

    @Override
    public Object parse(String message, Class<?> objClass) {
        throw new Up72Exception("请在子类实现该方法");
    }

    @Override
    public NetResult parseResultCode(String message) {
        // Stays null when fastjson rejects the text, so malformed envelopes give callers null
        // rather than an exception; the body is kept as a raw string for a later typed parse.
        NetResult result = null;
        try {
            final JSONObject msgObj = com.alibaba.fastjson.JSON.parseObject(message);
            result = new NetResult(msgObj.get(Constants.RESULT_STATE),
                    msgObj.getString(Constants.RESULT_ERRORMSG),
                    msgObj.getString(Constants.RESULT_BODY));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

}
