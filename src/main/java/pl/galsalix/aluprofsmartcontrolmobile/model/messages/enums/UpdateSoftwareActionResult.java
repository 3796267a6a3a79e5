/*
 * Maps the one-byte result of a software update request to a named constant and back, so a
 * received code can be shown as an update state.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

public enum UpdateSoftwareActionResult {
    UNKNOWN (0),
    SOFTWARE_IS_UP_TO_DATE (1),
    NEW_SOFTWARE_AVAILABLE (2),
    UPDATE_STARTED (3),
    UPDATE_IN_PROGRESS (4),
    LOCAL_PROBLEM (5),
    NO_SERVER_PROBLEM (6);
    
    private byte value;
    
    private UpdateSoftwareActionResult(int value) {
        this.value = (byte)value;
    }

    public byte byteValue() {
        return value;
    }
    
    /**
     * Codes outside 1 to 6 decode to UNKNOWN rather than failing.
     */
    public static UpdateSoftwareActionResult fromByte (byte value) {
        switch (value) {
        case 1: return SOFTWARE_IS_UP_TO_DATE;
        case 2: return NEW_SOFTWARE_AVAILABLE;
        case 3: return UPDATE_STARTED;
        case 4: return UPDATE_IN_PROGRESS;
        case 5: return LOCAL_PROBLEM;
        case 6: return NO_SERVER_PROBLEM;
        
        default: return UNKNOWN;
        }
    }
}
