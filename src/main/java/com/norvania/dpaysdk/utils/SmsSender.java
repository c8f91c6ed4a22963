/*
 * Sends a text message, splitting long ones into parts, and uses a broadcast of sendIntent as the
 * sent-status callback.
 */
package com.norvania.dpaysdk.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

import java.util.List;

public class SmsSender {

    public static void sendSms(Context context, Intent sendIntent, String destination, String contents) {

        SmsManager sm = SmsManager.getDefault();

        PendingIntent pi = PendingIntent.getBroadcast(context, 0, sendIntent, PendingIntent.FLAG_IMMUTABLE);

        // Text over 70 characters goes out as separate messages, and each part fires the same
        // pending intent; no delivery report is requested.
        if (contents.length() > 70) {
            List<String> divideContents = sm.divideMessage(contents);
            for (String text : divideContents) {
                sm.sendTextMessage(destination, null, text, pi, null);
            }
        } else {
            sm.sendTextMessage(destination, null, contents, pi, null);
        }

    }

}
