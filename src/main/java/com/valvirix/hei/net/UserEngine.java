/*
 * Network engine for User requests that passes each successful result to the handler under the
 * inherited what code.
 */
package com.valvirix.hei.net;

import android.content.Context;

import com.android.net.BaseEngine;
import com.android.thread.Up72Handler;
import com.valvirix.hei.bean.User;

public class UserEngine extends BaseEngine<User> {

    public UserEngine(Context context, String url, Up72Handler handler) {
        super(context, url, handler, true);
    }

    @Override
    protected void onSuccess(Object object) {
        super.onSuccess(object);
        sendMessage(object, what);
    }
    
    // 上传clientId的请求在后台进行，不走默认的请求前后处理
    @Override
    protected void onRequestBefore() {
        // Both hooks use the same contains test, so they stay paired, and any URL that includes
        // the client-id address, even with more text appended, skips both.
        if(!url.contains("https://www.app-server.example/GeDou/user_getClientId")) {
            super.onRequestBefore();
        }
    }
    
    @Override
    protected void onRequestFinished() {
        if(!url.contains("https://www.app-server.example/GeDou/user_getClientId")) {
            super.onRequestFinished();
        }
    }
}
