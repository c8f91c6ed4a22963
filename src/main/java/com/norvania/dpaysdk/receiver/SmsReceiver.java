/*
 * Reacts to two broadcasts: an incoming SMS, and the result of an SMS sent under the app's
 * recharge action. For an incoming SMS it joins all message parts and takes the sender from the
 * first part. It then looks for a three-digit code and shows a dialog whose single button either
 * replies to the sender with that code through SmsSender or just dismisses. A send result is
 * reported as a success or failure toast.
 */
package com.norvania.dpaysdk.receiver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.widget.Toast;

import com.norvania.dpaysdk.resource.ResourceUtil;
import com.norvania.dpaysdk.utils.SmsSender;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        final String action = intent.getAction();
        // Any other action is ignored.
        if (action.equals("android.provider.Telephony.SMS_RECEIVED")) {
            handleSms(context, intent);
        } else if (action.equals("com.norvania.dpay.send_sms_recharge")) {
            handleSendResult(context, intent);
        }
    }

    private String extractCode(String msg) {
        // Matches two non-digits, three digits, two non-digits and a full-width comma. For
        // example, "ab123cd，" reduces to "123" once every non-digit is stripped.
        String regex = "\\D{2}\\d{3}\\D{2}[，]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(msg);
        if (matcher.find()) {
            msg = matcher.group();
            msg = msg.replaceAll("\\D", "");
        } else {
            // No match yields null, which handleSms treats as having no code.
            msg = null;
        }
        return msg;
    }

    private void handleSms(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            StringBuilder text = new StringBuilder();
            StringBuilder phone = new StringBuilder();

            // Each PDU becomes one SmsMessage; a multi-part SMS arrives as several messages whose
            // bodies are concatenated below.
            Object[] pdus = (Object[]) bundle.get("pdus");
            SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
            }
            for (SmsMessage message : messages) {
                text.append(message.getDisplayMessageBody());
                // Only the first part's originating address is kept as the sender.
                if (phone.length() == 0) {
                    phone.append(message.getDisplayOriginatingAddress());
                }
            }

            final String str = text.toString();
            final String code;
            final String sender;
            String operationName;
            DialogInterface.OnClickListener onClickListener;

            String phoneNumber = phone.toString();
            // The first three characters are dropped whenever "+86" appears anywhere, so "+86"
            // followed by digits leaves just the digits.
            if (phoneNumber.contains("+86")) {
                sender = phoneNumber.substring(3);
            } else {
                sender = phoneNumber;
            }

            code = extractCode(str);
            // A code turns the button into a reply action; otherwise the button only dismisses the
            // dialog.
            if (!TextUtils.isEmpty(code)) {
                operationName = ResourceUtil.getString("dpay_reply");
                onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent send_sms = new Intent("com.norvania.dpay.send_sms_recharge");
                        // Limits the intent to this app's package; its action is the one onReceive
                        // routes to handleSendResult.
                        send_sms.setPackage(context.getPackageName());
                        SmsSender.sendSms(context, send_sms, sender, code);
                    }
                };
            } else {
                operationName = ResourceUtil.getString("dpay_confirm");
                onClickListener = new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }

            new AlertDialog.Builder(context).setTitle(sender).setMessage(str)
                    .setNegativeButton(operationName, onClickListener).create().show();
        }
    }


    private void handleSendResult(final Context context, Intent intent) {
        // The result code is whatever was set for this broadcast; only RESULT_OK counts as a
        // successful send.
        int code = getResultCode();
        if (code == Activity.RESULT_OK) {
            Toast.makeText(context, ResourceUtil.getString("dpay_send_sms_success"),
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, ResourceUtil.getString("dpay_send_sms_fail"),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
