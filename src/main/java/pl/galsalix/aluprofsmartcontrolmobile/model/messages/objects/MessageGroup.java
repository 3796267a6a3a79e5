/*
 * Represents a named group of devices with a symbol image and converts it to and from the message
 * byte layout. A group is encoded as the MessageObject bytes with the type byte at index 4 set to
 * GROUP, then the image byte, then a device count and four big-endian bytes per device id. Parsing
 * yields placeholder devices that hold only ids, with empty names and UNKNOWN type and radio
 * system; setDevices replaces the list and sorts it.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class MessageGroup extends MessageObject implements Serializable {

    private static final long serialVersionUID = -2282289158593604201L;

    private SymbolImage image;
    
    private ArrayList<MessageDevice> devices;
    
    /**
     * Orders devices by the byte code of their type, lower first, and by name within the same
     * type; both devices need a non-null type and name.
     */
    private static final Comparator<MessageDevice> devicesComparator = new Comparator<MessageDevice>() {
        public int compare(MessageDevice object1, MessageDevice object2) {
            GroupDeviceType type1 = object1.getDeviceType();
            GroupDeviceType type2 = object2.getDeviceType();
            
            if (type1 != type2) {
                if (type1.byteValue() < type2.byteValue())
                    return -1;
                else
                    return 1;
            }
                
            return object1.getName().compareTo (object2.getName());
        }
    };

    /**
     * This constructor is used to create group without devices. When sending group info to server, add devices
     * @param groupId
     * @param name
     * @param image
     */
    public MessageGroup (long groupId, String name, SymbolImage image) {
        super(groupId, name);
        this.image = image;
    }

    public MessageGroup (long groupId, String name, SymbolImage image, ArrayList<MessageDevice> devices) {
        super(groupId, name);
        this.image = image;
        this.devices = devices;
    }
    
    public MessageGroup (byte[] data) {
        super(data);
        
        // The image byte follows the encoded superclass part, so its index is that part's length
        // in the layout without radio systems.
        int imageIndex = super.getBytes(false).length;
        
        this.image = SymbolImage.fromByte (data[imageIndex]);
        
        this.devices = new ArrayList<MessageDevice>();
        
        if (data != null && data.length >= 7) {
            try {
                // The count byte sits at the name's byte length plus 6 and is read as 0 to 255;
                // device i's id then starts at dataIndex + 1 + 4*i.
                int dataIndex = this.name.getBytes().length + 6;
                int deviceCount = data[dataIndex] & 0xff;
                
                for (int i=0; i < deviceCount; i++) {
                    long deviceId = MessageConversions.getLongFromArray (data, dataIndex + i*4 + 1, 4);
    
                    MessageDevice messageDevice = new MessageDevice (deviceId, "", GroupDeviceType.UNKNOWN, RadioSystem.UNKNOWN, false);
                    
                    devices.add (messageDevice);
                }
            }
            catch (Exception e) {
                // A failure while reading, such as a count byte beyond the end of data, discards
                // any partial list and leaves the group with no devices.
                devices = new ArrayList<MessageDevice>();
            }
        }
    }
    
    public SymbolImage getImage () {
        return image;
    }
    
    /**
     * Returns the stored list itself, so callers' changes reach the group; a fresh empty list is
     * returned when none is set.
     */
    public ArrayList<MessageDevice> getDevices () {
        if (devices == null)
            return new ArrayList<MessageDevice>();
        else
            return devices;
    }
    
    public void setDevices (ArrayList<MessageDevice> devices) {
        this.devices = devices;
        // Sorting is in place on the list passed in, so the caller's list is reordered too.
        Collections.sort (this.devices, devicesComparator);
    }
    
    @Override
    public byte[] getBytes(boolean supportsRadioSystems) {
        byte[] groupBytes = super.getBytes(supportsRadioSystems);
        groupBytes[4] = GroupDeviceType.GROUP.byteValue();
        
        // The structure is [deviceNo][deviceId]...[deviceId]
        byte[] devicesBytes = new byte[devices.size() * 4 + 1];
        
        // The count takes one byte, so for example 3 devices give 13 bytes here: the count, then
        // three 4-byte ids.
        devicesBytes[0] = (byte)devices.size();
        for (int i=0; i < devices.size(); i++) {
            byte[] deviceIdBytes = MessageConversions.getBytesForValue (devices.get(i).getId(), 4);
            System.arraycopy (deviceIdBytes, 0, devicesBytes, i*4 + 1, 4);
        }
        
        // The extra 1 makes room for the image byte between the group part and the device block.
        byte[] ret = new byte[groupBytes.length + 1 + devicesBytes.length];
        System.arraycopy (groupBytes, 0, ret, 0, groupBytes.length);
        
        ret[groupBytes.length] = image.byteValue();
        System.arraycopy (devicesBytes, 0, ret, groupBytes.length + 1, devicesBytes.length);
        
        return ret;
    }

    @Override
    public String toString() {
        return "MessageGroup [image=" + image + ", devices=" + devices + "]";
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((image == null) ? 0 : image.hashCode());
        result = prime * result
                + ((devices == null) ? 0 : devices.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        MessageGroup other = (MessageGroup) obj;
        if (image != other.image)
            return false;
        if (devices == null) {
            if (other.devices != null)
                return false;
        } else if (!devices.equals(other.devices))
            return false;
        return true;
    }
    
}
