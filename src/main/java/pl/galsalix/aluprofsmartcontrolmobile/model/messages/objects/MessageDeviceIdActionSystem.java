/*
 * Carries a device id, the action to perform on it and its radio system, packed as four big-endian
 * id bytes, one action byte and, only when radio systems are supported, one radio byte.
 * getBytesLength gives that size, 5 or 6, and the byte-array constructor uses it to reject short
 * input. Two instances are equal when id, action and radio system all match, and hashCode covers
 * the same three fields.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class MessageDeviceIdActionSystem implements Serializable {
    
    private static final long serialVersionUID = -798944460119388078L;
    
    private long deviceId;
    private GroupDeviceAction actionToPerform;

    private RadioSystem radioSystem;
    
    public MessageDeviceIdActionSystem (long deviceId, GroupDeviceAction actionToPerform, RadioSystem radioSystem) {
        this.deviceId = deviceId;
        this.actionToPerform = actionToPerform;
        this.radioSystem = radioSystem;
    }
    
    /**
     * This constuctor uses DOOYA as a default
     * @param deviceId
     * @param actionToPerform
     */
    public MessageDeviceIdActionSystem (long deviceId, GroupDeviceAction actionToPerform) {
        this.deviceId = deviceId;
        this.actionToPerform = actionToPerform;
        this.radioSystem = RadioSystem.DOOYA;
    }
    
    public MessageDeviceIdActionSystem (byte[] data, boolean supportsRadioSystems) {
        // Data shorter than the record leaves deviceId at 0 and both enum fields null, since
        // nothing is assigned.
        if (data != null && data.length >= getBytesLength(supportsRadioSystems)) {
            // For example, leading bytes 0, 0, 1, 2 give id 258.
            this.deviceId = MessageConversions.getLongFromArray (data, 0, 4);
            this.actionToPerform = GroupDeviceAction.fromByte (data[4]);
            
            // Without radio-system support the record has no sixth byte, so DOOYA is assumed,
            // matching the two-argument constructor.
            if (supportsRadioSystems)
                this.radioSystem = RadioSystem.fromByte(data[5]);
            else
                this.radioSystem = RadioSystem.DOOYA;
        }
    }

    public long getDeviceId () {
        return deviceId;
    }
    
    public GroupDeviceAction getActionToPerform () {
        return actionToPerform;
    }
    
    public RadioSystem getRadioSystem () {
        return radioSystem;
    }
    
    /**
     * Id 258 with radio support packs as {0, 0, 1, 2, action, radio}; without it the radio byte is
     * left off and the array has 5 bytes.
     */
    public byte[] getBytes (boolean supportsRadioSystems) {
        byte[] deviceIdBytes = MessageConversions.getBytesForValue (deviceId, 4);
        
        byte[] ret;
        if (supportsRadioSystems) {
            ret = new byte[6];
            ret[ret.length - 1] = radioSystem.byteValue();
        }
        else {
            ret = new byte[5];
        }
        
        System.arraycopy (deviceIdBytes, 0, ret, 0, deviceIdBytes.length);
        ret[4] = actionToPerform.byteValue();

        return ret;
    }

    @Override
    public String toString() {
        return "MessageDeviceIdActionSystem ["
                + "deviceId=" + deviceId
                + ", actionToPerform="+ actionToPerform
                + ", radioSystem=" + radioSystem
                + "]";
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((actionToPerform == null) ? 0 : actionToPerform.hashCode());
        // Folds the 64-bit id into an int by XORing its high and low halves, as Long.hashCode
        // does.
        result = prime * result + (int) (deviceId ^ (deviceId >>> 32));
        result = prime * result + ((radioSystem == null) ? 0 : radioSystem.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        MessageDeviceIdActionSystem other = (MessageDeviceIdActionSystem) obj;
        // Enum fields compare by identity, which is exact for enum constants and also treats two
        // nulls as equal.
        if (actionToPerform != other.actionToPerform)
            return false;
        if (deviceId != other.deviceId)
            return false;
        if (radioSystem != other.radioSystem)
            return false;
        return true;
    }
    
    public static int getBytesLength (boolean supportsRadioSystems) {
        return supportsRadioSystems ? 6 : 5;
    }
}
