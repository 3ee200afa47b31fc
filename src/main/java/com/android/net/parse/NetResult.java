package com.android.net.parse;

import com.android.utils.Constants;

/**
 * 响应的状态码、错误信息和数据体
 */
public class NetResult {
    private Object state;
    private String errorMsg;
    private String body;

    public NetResult(Object state, String errorMsg, String body) {
        this.state = state;
        this.errorMsg = errorMsg;
        this.body = body;
    }

    public NetResult(int state, String errorMsg) {
        this(state, errorMsg, null);
    }

    public boolean isSuccess() {
        return String.valueOf(Constants.JSON_STATE_SUCCESS).equals(String.valueOf(state));
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getBody() {
        return body;
    }
}
