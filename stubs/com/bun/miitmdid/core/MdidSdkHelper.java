/*
 * STAND-IN for the device's OAID service (MSA), reached by reflection from OaidHelper. Its OAID is
 * derived from the device's ANDROID_ID; a device without one supports no OAID.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.Charset;
import java.util.UUID;

public class MdidSdkHelper {
    public static boolean InitCert(Context context, String cert) {
        // Any non-empty cert passes in this stub, unlike the MSA SDK, which verifies the
        // certificate itself.
        return !TextUtils.isEmpty(cert);
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String oaid = TextUtils.isEmpty(androidId) ? ""
                : UUID.nameUUIDFromBytes(androidId.getBytes(Charset.forName("UTF-8"))).toString();
        listener.OnSupport(oaid.length() > 0, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        // This stub always returns 0, unlike the MSA SDK, which returns error codes on failure.
        return 0;
    }
}
