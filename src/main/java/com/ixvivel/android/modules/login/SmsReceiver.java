/*
 * Scans incoming SMS broadcasts for a verification message and forwards its code to the signup
 * screen. It decodes each PDU from the "pdus" extra and skips messages that fail to decode or have
 * an empty body. For bodies that start with "Captcha is" and contain the expected bracketed tag,
 * it cuts out the code and posts it on EventBus with event code 12289.
 */
package com.ixvivel.android.modules.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.ixvivel.android.common.base.EventWrapper;

import tornevel.Logger;

import org.greenrobot.eventbus.EventBus;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        Object[] myOBJpdus = (Object[]) bundle.get("pdus");
        if (myOBJpdus == null || myOBJpdus.length <= 0) {
            return;
        }
        for (Object i : myOBJpdus) {
            SmsMessage sms = null;

            byte[] buf = (byte[]) i;
            try {
                // If decoding runs out of memory, sms stays null and this PDU is skipped.
                sms = SmsMessage.createFromPdu(buf);
            } catch (OutOfMemoryError e) {
                System.gc();
            }

            if (sms == null) {
                continue;
            }

            String body = null;

            try {
                body = sms.getDisplayMessageBody();
            } catch (Exception ee) {
            }

            if (TextUtils.isEmpty(body)) {
                continue;
            }
            Logger.logInfo("Sms received");
            //有验证码短信
            if (body.startsWith("Captcha is") && body.contains("[NonoLive]")) {
                try {
                    // The code runs from 3 characters past the first "is" up to the first period,
                    // e.g. "Captcha is 1234. ..." gives 11 to 15, which is "1234". If the period
                    // comes before that start, substring throws, and the catch skips the message.
                    String captcha = body.substring(body.indexOf("is") + 3, body.indexOf("."));
                    EventBus.getDefault().post(new EventWrapper<>(12289, captcha));
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }
    }
}
