/*
 * Base engine for server replies that are JSON objects with rlt, code, msg and data fields.
 * onSuccess parses the raw reply. When rlt is true it passes code and data to three subclass
 * hooks; otherwise it posts msg through sendMessage. Network failures post a fixed message, and
 * parseCode turns a server result code into display text. Subclasses must implement the hook that
 * takes a JSONObject; the other two are optional.
 */
package com.android.net.example;

import android.content.Context;

import com.android.net.BaseEngine;
import com.android.net.IHttpClient;
import com.android.thread.Up72Handler;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SHBaseEngine extends BaseEngine<String> {

	public SHBaseEngine(Context context, String url, IHttpClient.ClientType clientType,Up72Handler mHandler) {
		super(context, url, mHandler, false);
		// The client type is set after the base constructor, which is passed false for its last
		// flag.
		setClientType(clientType);
	}

	/**
	 * Adds no parameters of its own; callers supply them with put before sending.
	 */
	@Override
	protected void setParamters() {
		
	}
	
	@Override
	protected void onSuccess(Object object) {
			// The base handling runs before the reply is parsed here.
			super.onSuccess(object);
			try {
				JSONObject obj = new JSONObject(object.toString());
				// optBoolean gives false when rlt is missing or not a boolean, so such replies
				// take the failure branch.
				boolean rlt = obj.optBoolean("rlt");
				if (rlt) {
					String code = obj.optString("code");
					// For {"rlt":true,"code":"gg000","data":{...}}, this hook gets the data
					// object. optJSONObject gives null when data is not an object.
					onSuccess(code, obj.optJSONObject("data"));
					// If the data key is missing, getString throws after the JSONObject hook has
					// already run. The msg hook is then skipped and the catch posts the
					// parse-error text.
					onSuccess(code, obj.getString("data"));
					onSuccess(obj.optString("msg"));
				} else {
					// optString returns an empty string when msg is missing.
					sendMessage(obj.optString("msg"));
				}
			} catch (JSONException e) {
				// Also reached when the reply text is not valid JSON at all.
				sendMessage("SHBaseEngine解析异常");
				e.printStackTrace();
			}
	}

	protected void onSuccess(String msg) {
		
	}
	
	protected void onSuccess(String code, String data) {
		
	}
	
	/**
	 * Required hook; data may be null, as noted above.
	 */
	protected abstract void onSuccess(String code, JSONObject data);
	
	@Override
	protected void onServerFailure(Throwable throwable) {
		super.onServerFailure(throwable);
		// The fixed network message is posted after the base failure handling.
		sendMessage("请检查您的网络");
	}
	
	/**
	 * Checks the code against each known value in order; the code must not be null, since equals
	 * is called on it. Codes fall into ls, xs and gg groups, and several codes share the same
	 * text. For example, "gg007" returns the password-length message, and any unlisted code
	 * returns the final fallback text.
	 */
	protected String parseCode(String code) {
		String str = "";
		if (code.equals("ls000")) {
			str="操作成功";
		}else if(code.equals("ls001")){
			str="密码错误";
		}else if(code.equals("ls002")){
			str="问题已被回答";
		}else if(code.equals("ls003")){
			str="问题正在回答";
		}else if(code.equals("ls004")){
			str="答案不存在";
		}else if(code.equals("ls005")){
			str="此账号已超过有效期，无法登陆";
		}else if(code.equals("xs000")){
			str="操作成功";
		}else if(code.equals("xs001")){
			str="密码错误";
		}else if(code.equals("xs002")){
			str="不能操作别人的问题";
		}else if(code.equals("xs003")){
			str="已回答的问题不能放弃";
		}else if(code.equals("xs004")){
			str="不能重复评论一道题";
		}else if(code.equals("xs005")){
			str="老师今天太辛苦，已经休息了";
		}else if(code.equals("xs006")){
			str="学生积分不够";
		}else if(code.equals("xs007")){
			str="问题不存在";
		}else if(code.equals("xs008")){
			str="问题正在作答，不能放弃";
		}else if(code.equals("xs009")){
			str="已过免费提问时间";
		}else if(code.equals("xs010")){
			str="免费提问次数已用完，明天再来吧";
		}else if(code.equals("gg000")){ //gg000 操作成功
			str="操作成功";
		}else if(code.equals("gg001")){ //gg001 用户名或密码错误
			str="用户名或密码错误";
		}else if(code.equals("gg002")){ //gg002 手机号已注册
			str="手机号已注册";
		}else if(code.equals("gg003")){ //gg003 手机号不存在
			str="手机号不存在";
		}else if(code.equals("gg004")){ //gg004 验证码错误
			str="验证码错误";
		}else if(code.equals("gg005")){
			str="密码错误";
		}else if(code.equals("gg006")){ //gg006 密码不能为空
			str="密码不能为空";
		}else if(code.equals("gg007")){ //gg007 密码必须在6-18位之间
			str="密码必须在6-18位之间";
		}else if(code.equals("gg008")){ //gg008 用户不存在
			str="用户不存在";
		}else if(code.equals("gg009")){ //gg009 用户已冻结
			str="用户已冻结";
		}else if(code.equals("gg010")){ //gg010 活动已删除
			str="活动已删除";
		}else if(code.equals("gg011")){ //gg011 活动已结束
			str="活动已结束";
		}else if(code.equals("gg012")){ //gg012 活动不能重复作答
			str="活动不能重复作答";
		}else if(code.equals("gg013")){ //gg013 活动未开始
			str="活动未开始";
		}else if(code.equals("gg014")){ //gg014 反馈内容不能为空
			str="反馈内容不能为空";
		}else if(code.equals("gg015")){ //gg015 内容字数过长
			str="内容字数过长";
		}else if(code.equals("gg500")){ //gg500 系统错误
			str="系统错误";
		}else{
			str="其它异常";
		}
		return str;
	}

}
