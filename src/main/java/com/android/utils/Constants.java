/*
 * Mutable static keys and defaults that the networking and storage code reads each time it runs.
 * An app or a test can reassign them before sending requests, as the tests here do with the
 * response field names.
 */
package com.android.utils;

/**
 * 全局的键名和默认值, 应用可在启动时按自己的服务器修改
 */
public class Constants {
	/** 响应json中数据体的字段名 */
	public static String RESULT_BODY = "data";
	/** 响应json中状态码的字段名 */
	public static String RESULT_STATE = "code";
	/** 响应json中错误信息的字段名 */
	public static String RESULT_ERRORMSG = "msg";
	/**
	 * The status values the response's code field is compared with; the tests set the success
	 * value to 0 before their requests.
	 */
	public static int JSON_STATE_SUCCESS = 0;
	public static int JSON_STATE_FAILURE = -1;
	/** 请求参数中url的key */
	public static String URL = "url";
	/** 网络请求失败时的提示 */
	public static String ERROR = "服务器未响应,请稍后再试!";
	/** Intent中表示从通知打开的key */
	public static String IS_NOTIFICATION = "isNotification";
	/** 加密参数的key */
	public static String HEADER_ENCRYPT_KEY = "security";
	/** 默认的加密字符串, 不少于24位 */
	public static String ENCRYPT_KEY = "com.android.up72.encrypt.key";
	/** SharedPreferences文件名 */
	public static String FILE_CACHE_NAME = "up72_cache";
	public static String DB_NAME = "up72.db";
}
