/*
 * For each part of an incoming SMS, takes the first run of digits in the body and posts it to the
 * handler under RegisterActivity.RECEIVE_CODE. A message that arrives as several PDUs can
 * therefore post several values.
 */
package com.valvirix.hei.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.android.thread.Up72Handler;
import com.valvirix.hei.activities.RegisterActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 收到短信时取出其中的验证码, 交给注册页面
 */
public class SmsReceiver extends BroadcastReceiver {

    private Up72Handler handler;

    public SmsReceiver(Up72Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Reads the "pdus" extra, in which each element holds the raw bytes of one message part.
        Object[] pdus = (Object[]) intent.getExtras().get("pdus");
        for (Object pdu : pdus) {
            SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
            Matcher matcher = Pattern.compile("\\d+").matcher(sms.getMessageBody());
            // A body with no digits posts nothing. For "code 4821, valid 5 min", only 4821 is
            // sent.
            if (matcher.find()) {
                handler.sendMessage(matcher.group(), RegisterActivity.RECEIVE_CODE);
            }
        }
    }
}
