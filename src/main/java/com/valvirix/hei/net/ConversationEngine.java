/*
 * Network engine for Conversation requests: after the base class handles a success, the result
 * object goes to the given handler under the inherited what code.
 */
package com.valvirix.hei.net;

import android.content.Context;

import com.android.net.BaseEngine;
import com.android.thread.Up72Handler;
import com.valvirix.hei.bean.Conversation;

public class ConversationEngine extends BaseEngine<Conversation> {

    public ConversationEngine(Context context, String url, Up72Handler handler) {
        super(context, url, handler, true);
    }

    @Override
    protected void onSuccess(Object object) {
        super.onSuccess(object);
        sendMessage(object, what);
    }
}
