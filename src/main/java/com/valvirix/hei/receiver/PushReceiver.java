/*
 * Handles broadcasts from the push service by switching on the integer action extra. One case
 * parses the payload bytes into a Conversation. Depending on which app is in front, it then posts
 * a notification or hands the Conversation to HomeActivity's static handler, and it plays a sound
 * when the count is nonzero. The other case takes a new client id, stores it on the logged-in
 * user, writes the user to file and sends it to the server through UserEngine.
 */
package com.valvirix.hei.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.android.net.parse.FastJSonParse;
import com.android.utils.Constants;
import com.android.utils.DateUtil;
import com.android.utils.FileUtil;
import com.android.utils.PackageUtil;
import com.android.utils.StringUtil;
import com.valvirix.hei.Constants.Action;
import com.valvirix.hei.HeiApplication;
import com.valvirix.hei.R;
import com.valvirix.hei.activities.HomeActivity;
import com.valvirix.hei.bean.Conversation;
import com.valvirix.hei.net.UserEngine;

/**
 * 接收推送消息
 */
public class PushReceiver extends BroadcastReceiver {

    /**
     * The parser is created on the first payload and kept per receiver object, while mediaplayer
     * is static, so every instance shares one player.
     */
    private FastJSonParse parser;
    private static MediaPlayer mediaplayer;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        // getInt returns 0 when the action extra is missing, which falls to default and does
        // nothing.
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "Got Payload:" + data);
                    if (parser == null) {
                        parser = new FastJSonParse();
                    }
                    Conversation conversation = null;
                    // A payload that fails to parse is only logged; conversation stays null and
                    // the message is dropped with no notification and no sound.
                    try {
                        conversation = (Conversation) parser.parse(data, Conversation.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (conversation != null) {
                        // A notification is shown only when no task runs or another app's component is in front.
                        // Inside the app, the home screen is refreshed through its handler
                        // instead.
                        ComponentName top = PackageUtil.getCurComponentName(context);
                        if (top == null || !context.getPackageName().equals(top.getPackageName())) {
                            Intent msgIntent = new Intent(Action.HEI_REMIND);
                            msgIntent.putExtra("conversation", conversation); 
                            sendNotification(context, conversation);
                        } else {
                            Message msg = Message.obtain();
                            msg.obj = conversation;
                            msg.what = HomeActivity.RECEIVE_HEI;
                            HomeActivity.handler.sendMessage(msg); // 把消息发给主页刷新
                        }

                        // The sound depends only on the count, whichever branch ran above: count 3
                        // plays it, count 0 stays silent.
                        if (conversation.getCount() != 0) {
                            if (mediaplayer == null) {
                                mediaplayer = MediaPlayer.create(context, R.raw.ge);
                            }
                            mediaplayer.setVolume(1f, 1f);
                            // A sound that is already playing is rewound to the start instead of
                            // overlapping, so two quick messages give one restarted sound.
                            if (mediaplayer.isPlaying()) {
                                mediaplayer.seekTo(0);
                            } else {
                                mediaplayer.start();
                            }
                        }
                    }
                }
                break;

            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                if (HeiApplication.curUser != null) { // 有当前用户，说明已经登录过，应该给当前推送
                    // Example: a stored id a and a new id b uploads b; a stored a and a new a
                    // sends nothing, so repeated broadcasts of the same id make no request.
                    String cid = bundle.getString("clientid");
                    if (StringUtil.isEmpty(HeiApplication.curUser.getClientId())) { // 如果之前没获取到，则上传到服务器
                        uploadClientId(context, cid);
                    } else if (!cid.equals(HeiApplication.curUser.getClientId())) { // 重新获取到了个新的clientId
                        uploadClientId(context, cid);
                    }
                }
                break;

            default:
                break;
        }
    }

    public static void uploadClientId(Context context, String cid) {
        // Precondition: curUser must be set, as onReceive checks. The id is saved to file under
        // the user id before the request, so the local copy changes even if the upload then fails.
        HeiApplication.curUser.setClientId(cid);
        FileUtil.writeObject(context, HeiApplication.curUser.getUserId(), HeiApplication.curUser);
        // HomeActivity.handler receives this engine's result messages; UserEngine skips its before
        // and after hooks for this URL.
        UserEngine engine = new UserEngine(context, "https://www.app-server.example/GeDou/user_getClientId",
                HomeActivity.handler);
        engine.put("userId", HeiApplication.curUser.getUserId());
        engine.put("clientId", cid);
        engine.sendRequest();
    }

    public static void sendNotification(Context context, Conversation con) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.tickerText = "有新的逗嗝";
        notification.icon = R.drawable.icon;
        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 一直显示
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动消失
        notification.number = 1;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        // With DEFAULT_LIGHTS and FLAG_SHOW_LIGHTS the LED shows red with an off period of 2000
        // ms, and number 1 marks a single message.
        notification.ledOffMS = 2000;
        notification.ledARGB = Color.RED;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;

        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.notification_hei_layout);
        // The text is the chat date of the conversation's last time, a semicolon, then the sender
        // name and the fixed message suffix.
        rv.setTextViewText(R.id.tv_message, DateUtil.getChatDate(con.getLastTime()) + ";" + con.getUserName() + "给你发了一个逗嗝");
        rv.setImageViewResource(R.id.iv_icon, R.drawable.icon);
        notification.contentView = rv;

        /** 更新通知栏，如果当前程序在前台，则不更新 */
        Intent notificationIntent = new Intent(context.getPackageName() + ".home");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        Bundle b = new Bundle();
        b.putBoolean(Constants.IS_NOTIFICATION, true);
        b.putSerializable("conversation", con);
        notificationIntent.putExtras(b);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with the latest conversation each time.
        PendingIntent updataPendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notification.contentIntent = updataPendingIntent;
        // The fixed id 2 makes each new notification replace the previous one instead of stacking.
        notificationManager.notify(2, notification);
    }
}
