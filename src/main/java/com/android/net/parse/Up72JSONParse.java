/*
 * Maps JSON onto plain classes by reflection, filling only fields marked with the JSON annotation.
 * parse picks parseArray or parseObject from the first character, and both hand each JSON object
 * to getObject. getObject walks the class's declared fields, recurses for nested beans and lists,
 * and fills simple fields through getFieldName and getFieldValue. The target is created lazily,
 * only once some annotated key is present, so input sharing no keys with the class yields null.
 */
package com.android.net.parse;

import com.android.net.IHttpClient;
import com.android.utils.StringUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Up72JSONParse extends BaseJsonParse {

    @Override
    public Object parse(String message, Class<?> objClass) {
        Object sub = null;
        if (StringUtil.isEmpty(message))
            return sub;
        sub = message;
        try {
            if (message.startsWith("[")) {
                sub = parseArray(message, objClass);
            }
            if (message.startsWith("{")) {
                sub = parseObject(message, objClass);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as bad JSON text, a reflection error or a type mismatch, becomes a
            // NetResult with state 0 instead of propagating.
            return new NetResult(0, "数据格式错误");
        }
        return sub;
    }

    /**
     * Elements that fail to convert are logged and dropped, so the list can be shorter than the
     * array: for [{...},5,{...}] getJSONObject throws on 5 and two entries remain. A null from
     * getObject is still added.
     */
    public Object parseArray(String message, Class<?> objClass) throws JSONException {
        List<Object> objList = new ArrayList<Object>();
        JSONArray jsonArray = new JSONArray(message);
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject msgObj = jsonArray.getJSONObject(i);
                Object obj = getObject(msgObj, objClass);
                objList.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
        }
        return objList;
    }

    public Object parseObject(String message, Class<?> objClass) throws Exception {
        JSONObject msgObj = new JSONObject(message);
        return getObject(msgObj, objClass);
    }

    /**
     * @param jsonObject 服务器返回的json对象
     * @param clazz      实体类
     * @return 根据字段注解实例化后的实例对象
     * @throws Exception
     */
    private Object getObject(JSONObject jsonObject, Class<?> clazz) throws Exception {
        // Only fields declared directly on clazz are examined, so inherited fields stay unfilled;
        // clazz needs an accessible no-argument constructor for newInstance.
        Object obj = null; //需要实例化的对象
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            //如果为静态 跳过
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            JSON json = field.getAnnotation(JSON.class);
            //没有字段注解 跳过
            if (json == null) {
                continue;
            }

            String fieldName = getFieldName(field, json);
            // Absent keys leave the field at its default and do not cause instantiation.
            if (jsonObject.has(fieldName)) {

				/*如果map:field保存在需要递归的javaBean中
                 * 则 递归解析当前javaBean
				 */
                if (json.isJavaBean()) {
                    JSONObject newMsgObj = jsonObject.getJSONObject(fieldName);
                    Object subObj = getObject(newMsgObj, field.getType());
                    // A nested object with no matching keys comes back null and is skipped,
                    // leaving the outer field unset.
                    if (StringUtil.isEmpty(subObj)) {
                        continue;
                    }
                    //第一次实例化外部对象  如:user
                    if (obj == null) {
                        obj = clazz.newInstance();
                    }
                    field.setAccessible(true);
                    field.set(obj, subObj);
                } else {
                    if (json.isGenericCollections()) {
                        JSONArray jsonArray = jsonObject.getJSONArray(fieldName);
                        List<Object> msgObjs = null;
                        // The field must be declared with a type argument, such as List<Item>; its
                        // first argument is the element class for the recursive call, and each
                        // array entry must be a JSON object.
                        ParameterizedType pt = (ParameterizedType) field.getGenericType();
                        @SuppressWarnings("unchecked")
                        Class<?> subclass = (Class<?>) pt.getActualTypeArguments()[0];
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject msgObj = jsonArray.getJSONObject(i);
                            //递归调用
                            Object subObj = getObject(msgObj, subclass);
                            if (StringUtil.isEmpty(subObj)) {
                                continue;
                            }
                            if (msgObjs == null) {
                                msgObjs = new ArrayList<Object>();
                            }
                            msgObjs.add(subObj);
                        }
                        // The field is set even when the array is empty or every element was
                        // skipped, and then it receives null rather than an empty list.
                        if (obj == null) {
                            obj = clazz.newInstance();
                        }
                        field.setAccessible(true);
                        field.set(obj, msgObjs);
                    } else {
                        if (obj == null) {
                            obj = clazz.newInstance();
                        }
                        // Arguments are evaluated before set runs, and getFieldValue makes the
                        // field accessible first, so private fields can be written here.
                        field.set(obj, getFieldValue(field, fieldName, jsonObject));
                    }
                }
            }
        }
        return obj;
    }

    private String getFieldName(Field field, JSON json) {
        String fieldName;
        fieldName = json.name();
        // When the annotation gives no name, the Java field name is used as the JSON key.
        if (StringUtil.isEmpty(fieldName)) {
            fieldName = field.getName();
        }
        return fieldName;
    }

    private Object getFieldValue(Field field, String fieldName,
                                 JSONObject jsonObject) throws JSONException {
        Object val = null;
        Class<?> responseType = field.getType();
        // 设置私有对象的访问权限
        field.setAccessible(true);
        // Chooses the org.json getter by declared type, accepting primitive and wrapper forms
        // alike; float is read as a double and narrowed, and char takes the first character of the
        // string value. Types not listed yield null.
        if (int.class == responseType || Integer.class == responseType) {
            val = jsonObject.getInt(fieldName);
        } else if (float.class == responseType || Float.class == responseType) {
            val = (float) jsonObject.getDouble(fieldName);
        } else if (double.class == responseType || Double.class == responseType) {
            val = jsonObject.getDouble(fieldName);
        } else if (long.class == responseType || Long.class == responseType) {
            val = jsonObject.getLong(fieldName);
        } else if (boolean.class == responseType || Boolean.class == responseType) {
            val = jsonObject.getBoolean(fieldName);
        } else if (responseType == String.class) {
            val = jsonObject.getString(fieldName);
        } else if (responseType == Character.class || responseType == char.class) {
            val = jsonObject.getString(fieldName).charAt(0);
        }
        return val;
    }


    @Override
    public IHttpClient.ParseType getParseType() {
        return IHttpClient.ParseType.up72Json;
    }
}
