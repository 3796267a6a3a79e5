/*
 * In-memory copy of the stored connection and app settings, one string per setting, plus an
 * integer key derived from the password. The constructor and setPassword both recompute the key,
 * so it always matches the current password; the other setters only replace their field.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class SettingsCache {
    private String ipAddress;
    private String password;
    /**
     * Derived from password by calculateKeyFromString; 0 when the password is null or empty.
     */
    private int passwordKey;
    private String centralMacAddress;
    private String deviceId;
    private String updateVersionDisplayInfoTime;
    private String updateVersionSoftwareInfoString;
    private String lastSelectedManufacturerType;
    private String androidMacAddress;

    public SettingsCache(String ipAddress,
                         String password,
                         String centralMacAddress,
                         String deviceId,
                         String updateVersionDisplayInfoTime,
                         String updateVersionSoftwareInfoString,
                         String lastSelectedManufacturerType,
                         String androidMacAddress
    ) {
        this.ipAddress = ipAddress;
        this.password = password;
        this.passwordKey = calculateKeyFromString(password);
        this.centralMacAddress = centralMacAddress;
        this.deviceId = deviceId;
        this.updateVersionDisplayInfoTime = updateVersionDisplayInfoTime;
        this.updateVersionSoftwareInfoString = updateVersionSoftwareInfoString;
        this.lastSelectedManufacturerType = lastSelectedManufacturerType;
        this.androidMacAddress = androidMacAddress;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getPassword() {
        return password;
    }

    public int getKey() {
        return passwordKey;
    }

    public String getCentralMacAddress() {
        return centralMacAddress;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUpdateVersionDisplayInfoTime() {
        return updateVersionDisplayInfoTime;
    }

    public String getUpdateVersionSoftwareInfoString() {
        return updateVersionSoftwareInfoString;
    }

    public String getLastSelectedManufacturerType() {
        return lastSelectedManufacturerType;
    }

    public String getAndroidMacAddress() {
        return androidMacAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setPassword(String password) {
        this.password = password;
        this.passwordKey = calculateKeyFromString(password);
    }

    public void setCentralMacAddress(String centralMacAddress) {
        this.centralMacAddress = centralMacAddress;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUpdateVersionDisplayInfoTime(String updateVersionDisplayInfoTime) {
        this.updateVersionDisplayInfoTime = updateVersionDisplayInfoTime;
    }

    public void setUpdateVersionSoftwareInfoString(String updateVersionSoftwareInfoString) {
        this.updateVersionSoftwareInfoString = updateVersionSoftwareInfoString;
    }

    public void setLastSelectedManufacturerType(String lastSelectedManufacturerType) {
        this.lastSelectedManufacturerType = lastSelectedManufacturerType;
    }

    public void setAndroidMacAddress(String androidMacAddress) {
        this.androidMacAddress = androidMacAddress;
    }

    /**
     * Hashes the string's bytes in the platform default charset with MD5 and packs the last four
     * of the 16 digest bytes into an int, with the last byte lowest: bytes 12 to 15 equal to 0x12,
     * 0x34, 0x56 and 0x78 give 0x12345678.
     */
    private static int calculateKeyFromString(String theString) {
        int result = 0;
        // Null or empty input gives 0 without hashing.
        if (theString == null || theString.isEmpty()) return result;
        byte[] passwordInBytes = theString.getBytes();
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            byte[] hash = digester.digest(passwordInBytes);
            int counter = hash.length - 1;
            int multiplier = 0;
            // With a 16-byte digest the loop runs for counter 15, 14, 13 and 12, shifting by 0, 8,
            // 16 and 24 bits; the counter >= 0 test only matters for digests shorter than four
            // bytes.
            while (counter > (hash.length - 5) && counter >= 0) {
                // Masking with 0xFF stops a negative byte from sign-extending over the higher bits
                // already set; when byte 12 is 0x80 or more the result is negative.
                result |= ((0xFF & ((int) hash[counter])) << multiplier);
                counter--;
                multiplier += 8;
            }
        } catch (NoSuchAlgorithmException ignored) {
        }
        return result;
    }

}
