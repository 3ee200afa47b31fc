/*
 * Converts a response body with Gson, choosing by first character: an object becomes one objClass
 * instance, while an array is split with org.json and each element converted separately into a
 * List. Empty input returns null and other text comes back as the original string.
 */
package com.android.net.parse;

import com.android.net.IHttpClient;
import com.android.utils.StringUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GsonParse extends BaseJsonParse {

    @Override
    public Object parse(String message, Class<?> objClass) {
        Object sub = null;
        if (StringUtil.isEmpty(message))
            return sub;
        sub = message;
        Gson gson = new Gson();
        if (message.startsWith("[")) {
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(message);
                List<Object> objList = new ArrayList<Object>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // getJSONObject throws when an element is not an object, so an array of plain
                    // values lands in the catch before sub is replaced, and the whole message
                    // string is returned instead of a partial list.
                    JSONObject msgObj = jsonArray.getJSONObject(i);
                    Object obj = gson.fromJson(msgObj.toString(), objClass);
                    objList.add(obj);
                }
                sub = objList;
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        if (message.startsWith("{")) {
            sub = gson.fromJson(message, objClass);
        }
        return sub;
    }

    @Override
    public IHttpClient.ParseType getParseType() {
        return IHttpClient.ParseType.gson;
    }
}
