package pl.galsalix.aluprofsmartcontrolmobile.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationContext;

public class NetworkUtils {

    /**
     * Returns the phone's Wi-Fi IPv4 address, e.g. "192.168.1.20", or null when there is none.
     */
    public static String getDeviceIpAddress() {
        WifiManager wifiManager = (WifiManager) ApplicationContext.getContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (wifiInfo == null || wifiInfo.getIpAddress() == 0)
            return null;

        // The address is held in network order in a little-endian int.
        int ip = wifiInfo.getIpAddress();
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    public static boolean isWifiOn(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }
}
