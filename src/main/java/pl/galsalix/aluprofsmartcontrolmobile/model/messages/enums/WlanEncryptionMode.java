/*
 * Converts a WLAN encryption mode between its one-byte wire code and an enum constant, and gives a
 * short label for display.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

public enum WlanEncryptionMode {
    WLAN_NO_ENCRYPTION (0),
    WLAN_ENCRYPTION_WEP (1),
    WLAN_ENCRYPTION_WPA_PSK (2),
    WLAN_ENCRYPTION_WPA2_PSK (3);
    
    private byte value;
    
    private WlanEncryptionMode(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }
    
    /**
     * Every byte other than 1, 2 or 3 decodes to WLAN_NO_ENCRYPTION.
     */
    public static WlanEncryptionMode fromByte (byte value) {
        switch (value) {
        case 1: return WLAN_ENCRYPTION_WEP; 
        case 2: return WLAN_ENCRYPTION_WPA_PSK;
        case 3: return WLAN_ENCRYPTION_WPA2_PSK;
        
        default: return WLAN_NO_ENCRYPTION;
        }
    }
    
    /**
     * WLAN_NO_ENCRYPTION yields an empty string, so the label can be shown as-is with nothing for
     * an open network.
     */
    @Override
    public String toString () {
        switch (this) {
        case WLAN_ENCRYPTION_WEP: return "WEP";
        case WLAN_ENCRYPTION_WPA_PSK: return "WPA-PSK";
        case WLAN_ENCRYPTION_WPA2_PSK: return "WPA2-PSK";
            
        default: return "";
        }
    }
}
