package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi game SDK, a sign-in and billing service that can't be had here. It
 * shows no screens: login answers the account of this device (one uid kept per installation)
 * with a new session, once the user has agreed; pay answers unpaid unless a test's own call set
 * another result; exit confirms.
 */
public class MiCommplatform {
    private static final MiCommplatform INSTANCE = new MiCommplatform();

    private boolean userAgreed;
    private int payResult = -18003;

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
    }

    public void miLogin(final Activity activity, final OnLoginProcessListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!userAgreed) {
                    listener.finishLoginProcess(-102, null);
                    return;
                }
                SharedPreferences sp = activity.getSharedPreferences("mi_account", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                if (uid.isEmpty()) {
                    uid = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000L));
                    sp.edit().putString("uid", uid).apply();
                }
                listener.finishLoginProcess(0, new MiAccountInfo(uid, UUID.randomUUID().toString()));
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.onExit(10001);
            }
        });
    }

    public void miUniPay(Activity activity, final MiBuyInfo info, final OnPayProcessListener listener) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(payResult);
            }
        });
    }

    /**
     * For tests only: the code the next payments answer (0 = paid).
     */
    public void setPayResult(int code) {
        payResult = code;
    }
}
