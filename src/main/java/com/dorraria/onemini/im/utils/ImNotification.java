/*
 * Builds and posts the notification for an incoming chat message, which opens the given activity
 * class when tapped. Image and voice messages get fixed ticker text from resources, while other
 * types keep the caller's text. Every call posts under the same id, so a new message replaces the
 * previous notification rather than adding another.
 */
package com.dorraria.onemini.im.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.te.iol8.telibrary.cons.ImEnum;
import com.dorraria.onemini.R;

/**
 *
 * [Description]创建通知栏招呼
 */
public class ImNotification {

    /**
     * Fixed id passed to notify. Because every post reuses it, only one message notification is
     * shown at a time.
     */
    public static final int NOTIFICATION_FLAG = 17;

    /**
     * 创建收到消息的通知
     *
     * @param mContext
     * @param messageType 通知的提示文字
     */
    public static void creatMessageNotification(Context mContext, Class msgCls, String messageType, ImEnum.MessageType msgType) {
        Intent it = new Intent(mContext, msgCls);

        // Request code 0 with no flags, so a matching PendingIntent that already exists is reused
        // as is.
        PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0, it, 0);
        // messageType is overwritten only for Image and Voice. For any other type, including null,
        // the caller's string becomes the ticker.
        if (ImEnum.MessageType.Image.equals(msgType)) {
            messageType = mContext.getResources().getString(R.string.im_accept_image_message);
        } else if (ImEnum.MessageType.Voice.equals(msgType)) {
            messageType = mContext.getResources().getString(R.string.im_accept_voice_message);
        }
        // Title and body always come from the same two resources; only the ticker text varies with
        // the message.
        Notification n = new Notification.Builder(mContext).setSmallIcon(R.mipmap.launcher_icon)
                .setTicker(messageType)
                .setContentTitle(mContext.getResources().getString(R.string.common_im_notification_title))
                .setContentText(mContext.getResources().getString(R.string.common_im_notification_content))
                .setContentIntent(contentIntent).setNumber(1).getNotification();
        // Auto-cancel dismisses the notification once tapped, and the system default sound and
        // vibration are added.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        n.defaults |= Notification.DEFAULT_SOUND;
        n.defaults |= Notification.DEFAULT_VIBRATE;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_FLAG, n);
    }


    public interface TranslaorGetOrderNotificationListener {

        public void onClicknNotifycation();

    }


}
