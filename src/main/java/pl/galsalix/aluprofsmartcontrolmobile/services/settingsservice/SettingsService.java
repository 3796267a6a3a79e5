/*
 * Static front for the app's persisted settings. On first use of the class a static block reads
 * every setting from a private SharedPreferences file into a SettingsCache. After that, get reads
 * only the cache, while set updates the cache, writes the value to the file and broadcasts
 * SETTINGS_CHANGED locally with the key as extra. generateAndroidMacIfNecessary uses set to create
 * and store a random MAC-style identifier once.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Random;

import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationContext;

public class SettingsService {
    private static final String SHARED_PREFERENCES_NAME = "pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.sharedPreferencesName";
    /**
     * Built once by the static block and only changed through set afterwards.
     */
    private static SettingsCache appSettings;

    static {
        // Runs when the class is first used, so ApplicationContext.getContext() must already
        // return a usable context then; missing entries load as null.
        SharedPreferences settings = ApplicationContext.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        final String ipAddress = settings.getString(SettingsService.Key.IP_ADDRESS, null);
        final String password = settings.getString(SettingsService.Key.PASSWORD, null);
        final String centralMacAddress = settings.getString(SettingsService.Key.CENTRAL_MAC_ADDRESS, null);
        final String deviceId = settings.getString(SettingsService.Key.DEVICE_ID, null);
        final String androidMacAddress = settings.getString(SettingsService.Key.ANDROID_MAC_ADDRESS, null);
        final String updateVersionDisplayInfoTime = settings.getString(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME, null);
        final String updateVersionSoftwareInfoString = settings.getString(SettingsService.Key.UPDATE_VERSION_SOFTWARE_INFO_STRING, null);
        final String lastSelectedManufacturerType = settings.getString(SettingsService.Key.LAST_SELECTED_MANUFACTURER_TYPE, null);
        appSettings = new SettingsCache(ipAddress, password, centralMacAddress, deviceId, updateVersionDisplayInfoTime,
                updateVersionSoftwareInfoString, lastSelectedManufacturerType, androidMacAddress);
    }

    /**
     * Keys match case-insensitively; an unknown key returns null, and a null key throws
     * NullPointerException.
     */
    public static String get(String key) {
        if (key.equalsIgnoreCase(Key.IP_ADDRESS)) {
            return appSettings.getIpAddress();
        } else if (key.equalsIgnoreCase(Key.PASSWORD)) {
            return appSettings.getPassword();
        } else if (key.equalsIgnoreCase(Key.CENTRAL_MAC_ADDRESS)) {
            return appSettings.getCentralMacAddress();
        } else if (key.equalsIgnoreCase(Key.DEVICE_ID)) {
            return appSettings.getDeviceId();
        } else if (key.equalsIgnoreCase(Key.UPDATE_VERSION_DISPLAY_INFO_TIME)) {
            return appSettings.getUpdateVersionDisplayInfoTime();
        } else if (key.equalsIgnoreCase(Key.UPDATE_VERSION_SOFTWARE_INFO_STRING)) {
            return appSettings.getUpdateVersionSoftwareInfoString();
        } else if (key.equalsIgnoreCase(Key.LAST_SELECTED_MANUFACTURER_TYPE)) {
            return appSettings.getLastSelectedManufacturerType();
        } else if (key.equalsIgnoreCase(Key.ANDROID_MAC_ADDRESS)) {
            return appSettings.getAndroidMacAddress();
        }
        return null;
    }

    /**
     * Integer derived from the cached password, 0 when none is set.
     */
    public static int getAuthorizationKey() {
        return appSettings.getKey();
    }

    public static void set(String key, String value) {
        // Null values are dropped, so a setting can never be cleared through set.
        if (value == null) {
            return;
        }

        // An empty IP address matches no branch and falls through to the final return, leaving the
        // old value and writing nothing.
        if (key.equalsIgnoreCase(Key.IP_ADDRESS) && value.length() > 0) {
            appSettings.setIpAddress(value);
        } else if (key.equalsIgnoreCase(Key.PASSWORD)) {
            appSettings.setPassword(value);
        } else if (key.equalsIgnoreCase(Key.CENTRAL_MAC_ADDRESS)) {
            appSettings.setCentralMacAddress(value);
        } else if (key.equalsIgnoreCase(Key.DEVICE_ID)) {
            appSettings.setDeviceId(value);
        } else if (key.equalsIgnoreCase(Key.UPDATE_VERSION_DISPLAY_INFO_TIME)) {
            appSettings.setUpdateVersionDisplayInfoTime(value);
        } else if (key.equalsIgnoreCase(Key.UPDATE_VERSION_SOFTWARE_INFO_STRING)) {
            appSettings.setUpdateVersionSoftwareInfoString(value);
        } else if (key.equalsIgnoreCase(Key.LAST_SELECTED_MANUFACTURER_TYPE)) {
            appSettings.setLastSelectedManufacturerType(value);
        } else if (key.equalsIgnoreCase(Key.ANDROID_MAC_ADDRESS)) {
            appSettings.setAndroidMacAddress(value);
        } else {
            // Unknown keys are neither stored nor broadcast.
            return;
        }


        SharedPreferences settings = ApplicationContext.getContext().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Written under the key as the caller spelled it; apply saves asynchronously while the
        // cache already holds the new value.
        editor.putString(key, value);
        editor.apply();

        // Listeners receive the changed key under the same name as the action.
        Intent intent = new Intent(SettingsService.IntentMessages.SETTINGS_CHANGED);
        intent.putExtra(SettingsService.IntentMessages.SETTINGS_CHANGED, key);
        LocalBroadcastManager.getInstance(ApplicationContext.getContext()).sendBroadcast(intent);
    }

    public static boolean isDataSet() {
        // True if either an IP address or a password has been stored.
        return appSettings.getIpAddress() != null || appSettings.getPassword() != null;
    }

    public static void generateAndroidMacIfNecessary() {
        // Runs only while no Android MAC address is stored, so the identifier is made once and
        // then kept.
        if (appSettings.getAndroidMacAddress() == null) {
            Random rand = new Random();
            byte[] rndBytes = new byte[6];
            rand.nextBytes(rndBytes);
            StringBuilder macBuilder = new StringBuilder();
            for (int i = 0; i < 6; i++) {
                // Masking gives 0 to 255 so a byte of -1 prints as FF; six bytes give a
                // 17-character string such as 0A:1B:2C:3D:4E:5F.
                macBuilder.append(String.format("%02X", (rndBytes[i] & 0xFF)));
                if (i != 5) {
                    macBuilder.append(":");
                }
            }
            set(SettingsService.Key.ANDROID_MAC_ADDRESS, macBuilder.toString());
            set(SettingsService.Key.DEVICE_ID, macBuilder.toString());
        }
    }

    public static class Key {
        public static final String IP_ADDRESS = "ipAddress";
        public static final String PASSWORD = "password";
        public static final String CENTRAL_MAC_ADDRESS = "centralMacAddress";
        public static final String DEVICE_ID = "deviceId";
        public static final String ANDROID_MAC_ADDRESS = "androidMacAddress";
        public static final String UPDATE_VERSION_DISPLAY_INFO_TIME = "updateVersionDisplayInfoTime";
        public static final String UPDATE_VERSION_SOFTWARE_INFO_STRING = "updateVersionSoftwareInfoString";
        public static final String LAST_SELECTED_MANUFACTURER_TYPE = "lastSelectedManufacturerTime";
        public static final String KEY = "key";
    }

    public static class IntentMessages {
        public static final String SETTINGS_CHANGED = "pl.galsalix.zenprosmartcontrolmobile.services.settingsservice.settingsChanged";
    }
}
