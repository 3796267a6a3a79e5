/*
 * Holds process-wide static flags about the connected device and the remote mode.
 * softwareVersionReceived derives the multisystem flag from the reported version, marks data as
 * received, and then broadcasts DEVICE_CONFIG_RECEIVED locally, so that listeners reading the
 * getters see the new values.
 */
package pl.galsalix.aluprofsmartcontrolmobile.applicationcontext;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ApplicationConfig {
    public final static String DEFAULT_CENTRAL_IP_ADDRESS = "192.168.1.1";
    public final static String DEFAULT_SMARTCONTROL_WIFI_NET_NAME = "SmartControl";
    /**
     * Action of the local broadcast sent once the version has been processed.
     */
    public final static String DEVICE_CONFIG_RECEIVED = "pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig.deviceConfigReceived";

    /**
     * Versions at or above this count as multisystem: 999 gives false, 1000 gives true.
     */
    private static final int RADIO_MULTISYSTEM_SUPPORT_MINIMAL_VERSION = 1000;

    /**
     * Static state shared across the process; it resets only when the process restarts.
     */
    private static boolean isRemoteModeActive = false;
    private static boolean isRadioMultisystemDevice = false;

    private static boolean dataReceived = false;

    public static boolean isDataReceived() {
        return dataReceived;
    }

    public static boolean isRemoteModeActive() {
        return isRemoteModeActive;
    }

    public static boolean isRadioMultisystemDevice() {
        return isRadioMultisystemDevice;
    }

    public static void setRemoteModeActive(boolean remoteModeActive) {
        isRemoteModeActive = remoteModeActive;
    }

    public static void softwareVersionReceived(Context context, long softwareVersion) {
        // The flags are set before the broadcast, so receivers never see stale values.
        isRadioMultisystemDevice = (softwareVersion >= RADIO_MULTISYSTEM_SUPPORT_MINIMAL_VERSION);
        dataReceived = true;

        Intent intent = new Intent(DEVICE_CONFIG_RECEIVED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * The same comparison as above, but without touching the stored flags or sending a broadcast.
     */
    public static boolean isRadioMultisystemDevice(long softwareVersion) {
        return (softwareVersion >= RADIO_MULTISYSTEM_SUPPORT_MINIMAL_VERSION);
    }
}
