package com.msa.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the MSA device-id SDK, which asks the phone's system service for the
 * advertising id (OAID). No such service exists off a real phone, so this stand-in plays the
 * device: it gives each installation one random OAID, kept in its own preferences file.
 */
public final class DeviceIdSdk {

    public interface Listener {
        /**
         * @param supported false when the device has no id service
         * @param oaid      the id, or "" when none is given
         */
        void onIds(boolean supported, String oaid);
    }

    private DeviceIdSdk() {
    }

    public static void requestIds(Context context, Listener listener) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences("msa_device_ids", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", "");
        if (oaid.isEmpty()) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        listener.onIds(true, oaid);
    }
}
