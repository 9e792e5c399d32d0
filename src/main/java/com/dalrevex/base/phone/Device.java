/*
 * Returns one device property as a string for a numeric key, using the application that CnApiImpl
 * stores, so initApplication must run first. Keys 3 and 5 both give ANDROID_ID, key 6 gives an
 * IPv4 address and keys 21 to 23 summarise emulator signs. Unknown keys and null properties give
 * "", and any exception is swallowed.
 */
package com.dalrevex.base.phone;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.dalrevex.open.interfaces.CnApiImpl;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;

/**
 * The device's fields by number; "" for what it does not give (advertising id, oaid and imei need
 * services that this library does not bind).
 */
public class Device {

    public static String get(int key) {
        Application app = CnApiImpl.getApplication();
        String value = null;
        try {
            switch (key) {
                case 1:
                    value = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
                    break;
                case 2:
                    value = Locale.getDefault().getLanguage();
                    break;
                case 3:
                case 5:
                    value = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
                    break;
                case 6:
                    // Walks every interface and keeps overwriting, so the last non-loopback 4-byte
                    // (IPv4) address found wins; with none, value stays null and "" is returned.
                    for (NetworkInterface network : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        for (InetAddress address : Collections.list(network.getInetAddresses())) {
                            if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                                value = address.getHostAddress();
                            }
                        }
                    }
                    break;
                case 9:
                    value = Build.SERIAL;
                    break;
                case 21:
                    // Key 21 is "1" when at least one sign is seen; key 22 gives Build.HARDWARE
                    // only then; key 23 gives the count itself, from 0 to 4.
                    value = emulatorSigns() > 0 ? "1" : "0";
                    break;
                case 22:
                    value = emulatorSigns() > 0 ? Build.HARDWARE : "";
                    break;
                case 23:
                    value = String.valueOf(emulatorSigns());
                    break;
                case 24:
                    value = Build.MODEL;
                    break;
                case 25:
                    value = Build.VERSION.RELEASE;
                    break;
            }
        } catch (Exception ignored) {
        }
        return value == null ? "" : value;
    }

    private static int emulatorSigns() {
        int signs = 0;
        // Each sign counts at most once, however often it appears; for example, hardware "ranchu"
        // with a fingerprint containing "generic" gives 2.
        for (String sign : new String[]{"generic", "goldfish", "ranchu", "robolectric"}) {
            if ((Build.FINGERPRINT + Build.HARDWARE + Build.PRODUCT).toLowerCase(Locale.ROOT).contains(sign)) {
                signs++;
            }
        }
        return signs;
    }
}
