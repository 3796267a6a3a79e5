/*
 * Holds an IPv4 address as four parts from 0 to 255 and moves it between dotted text and four wire
 * bytes. A null parts array marks an invalid address: isValid reports it, toString gives an empty
 * string, and getBytes writes four zero bytes.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

public class MessageIpAddress implements Serializable {
    
    private static final long serialVersionUID = -5729587140964363741L;
    
    /**
     * Byte (short) parts of an IP address. If the ip address is invalid (or not set), this array is null. For example:
     * 255.255.255.255
     */
    private short[] ipAddressParts;
    
    public static MessageIpAddress createFromString (String ipAddressString) {
        // Fewer than 7 characters cannot hold four numbers and three dots, as in 0.0.0.0.
        if (ipAddressString == null || ipAddressString.length() < 7)
            return null;
        
        String[] ipAddressParts = ipAddressString.split("\\.");
        if (ipAddressParts.length != 4)
            return null;
        
        short[] ipParts = new short[4];
        
        short part;
        for (int i=0; i < ipAddressParts.length; i++) {
            try {
                part = Short.parseShort (ipAddressParts[i]);
                // A part such as 256 or -1 parses but is rejected here.
                if (part < 0 || part > 255)
                    return null;
            }
            catch (NumberFormatException e) {
                return null;
            }
            
            ipParts[i] = part;
        }
        
        return new MessageIpAddress (ipParts);
    }
    
    public MessageIpAddress () {
        this.ipAddressParts = new short[] {0, 0, 0, 0};
    }
    
    private MessageIpAddress (short[] ipParts) {
        this.ipAddressParts = ipParts;
    }

    public MessageIpAddress (byte[] serializedBytes) {
        if (serializedBytes == null || serializedBytes.length < 4)
            this.ipAddressParts = null;
        else {
            this.ipAddressParts = new short[4];
            for (int i=0; i < 4; i++) {
                // Masking with 0xff reads each byte as unsigned, so byte -1 becomes 255.
                this.ipAddressParts[i] = (short) (serializedBytes[i] & 0xff);
            }
        }
    }
    
    @Override
    public String toString () {
        if (ipAddressParts == null)
            return "";
        else
            return ipAddressParts[0] + "." + ipAddressParts[1] + "." + ipAddressParts[2] + "." + ipAddressParts[3];
    }
    
    public boolean isValid() {
        return this.ipAddressParts != null;
    }
    
    public byte[] getBytes () {
        if (ipAddressParts == null)
            return new byte[] {0, 0, 0, 0};
        else
            return new byte[] {(byte)ipAddressParts[0], (byte)ipAddressParts[1], (byte)ipAddressParts[2], (byte)ipAddressParts[3]};
    }
    
    public static int getBytesLength () {
        return 4;
    }
}
