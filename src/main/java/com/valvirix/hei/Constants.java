/*
 * Holds the backend endpoint URLs, each built by appending a path to one shared host string, and
 * one action name string.
 */
package com.valvirix.hei;

public interface Constants {
	interface Url {
		/**
		 * Every endpoint below is concatenated onto this value, so changing it moves all requests
		 * at once.
		 */
		String host = "https://www.backend.example/GeDou";
		String loginUser = host + "/user_loginUser";
		String registerUser = host + "/user_registerUser";//注册
		String getRegisterCode = host + "/user_getRegisterCode";//注册验证码
		String getFriends = host + "/user_getUserList";//会话列表
		String addFriend = host + "/user_addFriend";//添加好友
		String sendHei = host + "/user_sendHei";//发送
		String uploadClientId = host + "/user_getClientId";//上传getui
		String versionUpdate = host + "/user_checkVersion";
	}
	interface Action {
		String HEI_REMIND = "isc_hei_remind";
	}
}
