package com.android.adapter.refresh;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求的RequestStack, 持有随请求发送的header
 */
public abstract class BaseNetRequest extends BaseRequestStack
{
	protected Map<String, String> headers = new HashMap<String, String>();
}
