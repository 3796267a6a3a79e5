/*
 * Describes one controllable device for messages, adding a device type, a radio system and an
 * impulse-mode flag to the id and name handled by MessageObject. Parsing and packing share one
 * layout: the superclass bytes with the type stored at index 4, then a radio-system byte only when
 * radio systems are supported, then a flags byte. The supportsRadioSystems argument must be the
 * same when packing and parsing, since it shifts where the flags byte sits.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.DeviceFlag;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;

public class MessageDevice extends MessageObject implements Serializable {

    private static final long serialVersionUID = -768966055990260216L;

    /**
     * Type of a group for this device
     */
    private GroupDeviceType deviceType;
    
    /**
     * A radio system (protocol)
     */
    private RadioSystem radioSystem;
    
    /**
     * Indicates if device works is impulse mode (for doors), if this is true, only impulse actions will be performed
     */
    private boolean impulseModeEnabled;

    public MessageDevice (long deviceId, String name, GroupDeviceType deviceType, RadioSystem radio, boolean impulseModeEnabled) {
        super (deviceId, name);
        this.deviceType = deviceType;
        this.radioSystem = radio;
        this.impulseModeEnabled = impulseModeEnabled;
    }
    
    /**
     * This constructor uses Dooya protocol as default
     * @param deviceId
     * @param name
     * @param deviceType
     * @param impulseModeEnabled
     */
    public MessageDevice (long deviceId, String name, GroupDeviceType deviceType, boolean impulseModeEnabled) {
        super (deviceId, name);
        this.deviceType = deviceType;
        this.radioSystem = RadioSystem.DOOYA;
        this.impulseModeEnabled = impulseModeEnabled;
    }

    public MessageDevice (byte[] data, boolean supportsRadioSystems) {
        super (data);
        
        // The type is only read when at least 6 bytes arrived; otherwise deviceType stays null.
        if (data != null && data.length >= 6)
            this.deviceType = GroupDeviceType.fromByte (data[4]);
        
        // The tail offset is found by re-encoding the id and name the superclass just parsed, then
        // stepping over the radio byte when present; the flags byte sits at startIndex and the
        // radio byte just before it.
        int startIndex = super.getBytes (supportsRadioSystems).length + (supportsRadioSystems ? 1 : 0);
        
        // If the data ends before the flags byte, radioSystem stays null and impulse mode stays
        // false.
        if (startIndex < data.length) {
            if (supportsRadioSystems)
                this.radioSystem = RadioSystem.fromByte(data[startIndex - 1]);
            else
                this.radioSystem = RadioSystem.DOOYA;
            
            this.impulseModeEnabled = DeviceFlag.IMPULSE_MODE_ENABLED.isSetInValue (data[startIndex]);
        }
    }
    
    public GroupDeviceType getDeviceType () {
        return deviceType;
    }

    public RadioSystem getRadioSystem () {
        return radioSystem;
    }
    
    public boolean isImpulseModeEnabled () {
        return impulseModeEnabled;
    }

    @Override
    public byte[] getBytes(boolean supportsRadioSystems) {
        byte[] ret = super.getBytes(supportsRadioSystems);
        
        if (deviceType != null)
            ret[4] = deviceType.byteValue();
        else
            ret[4] = (byte)0;
        
        byte[] deviceData;
        if (supportsRadioSystems) {
            deviceData = new byte[ret.length + 2];
            // With radio systems the record ends with the radio byte and then the flags byte;
            // without them only the flags byte is appended.
            deviceData[deviceData.length - 2] = this.radioSystem.byteValue();
        }
        else {
            deviceData = new byte[ret.length + 1];
        }
        
        System.arraycopy (ret, 0, deviceData, 0, ret.length);
        
        // Flags start from zero, so only the impulse-mode bit can be set here.
        byte flags = (byte)0;
        if (impulseModeEnabled)
            flags = DeviceFlag.IMPULSE_MODE_ENABLED.addToValue(flags);
        deviceData[deviceData.length-1] = flags;
        
        return deviceData;
    }

    @Override
    public String toString() {
        return "MessageDevice [deviceType=" + deviceType + ", radioSystem="
                + radioSystem + ", impulseModeEnabled=" + impulseModeEnabled
                + "]";
    }
    
}
