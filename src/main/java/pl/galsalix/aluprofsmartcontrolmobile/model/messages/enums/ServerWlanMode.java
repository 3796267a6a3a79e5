/*
 * Converts the server's WLAN mode between its one-byte code and an enum constant.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

public enum ServerWlanMode {
    WLAN_TURNED_OFF(0),
    WLAN_IN_SERVER_MODE(1),
    WLAN_IN_CLIENT_MODE(2);

    private byte value;
    
    private ServerWlanMode(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }
    
    /**
     * Any byte other than 1 or 2 decodes as WLAN_TURNED_OFF, which also covers code 0.
     */
    public static ServerWlanMode fromByte (byte value) {
        switch (value) {
        case 1:  return WLAN_IN_SERVER_MODE;
        case 2:  return WLAN_IN_CLIENT_MODE;
        
        default: return WLAN_TURNED_OFF;
        }
    }
}
