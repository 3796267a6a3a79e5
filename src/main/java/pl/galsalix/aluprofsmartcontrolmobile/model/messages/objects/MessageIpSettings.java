/*
 * Holds a device's network settings, a DHCP flag plus an address and a mask, and converts them to
 * and from a fixed byte layout. The layout is one flag byte, then the address bytes, then the mask
 * bytes, each block MessageIpAddress.getBytesLength() long. The getters hide the address and mask
 * while DHCP is on, yet getBytes still writes whatever is stored.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

public class MessageIpSettings implements Serializable {
	private static final long serialVersionUID = -7980836857282249849L;

	private boolean isDhcp;
	private MessageIpAddress ipAddress;
	private MessageIpAddress mask;

	public MessageIpSettings(boolean isDhcp, MessageIpAddress ipAddress, MessageIpAddress mask) {
		this.isDhcp = isDhcp;
		this.ipAddress = ipAddress;
		this.mask = mask;
	}

	public MessageIpSettings(byte[] payload) {
		// A null or too short payload leaves every field at its default: DHCP off, with a null
		// address and mask.
		if (payload != null && payload.length >= getBytesLength()) {
			this.isDhcp = payload[0] != 0;
			// Each copy runs to the end of the payload, so MessageIpAddress is handed the tail
			// that starts at its own block.
			this.ipAddress = new MessageIpAddress(Arrays.copyOfRange(payload, 1, payload.length));
			this.mask = new MessageIpAddress(Arrays.copyOfRange(payload, 1 + MessageIpAddress.getBytesLength(),
					payload.length));
		}
	}

	public boolean isDhcp() {
		return isDhcp;
	}

	public MessageIpAddress getIpAddress() {
		return isDhcp ? null : ipAddress;
	}

	public MessageIpAddress getMask() {
		return isDhcp ? null : mask;
	}

	public byte[] getBytes() {
		byte[] result = new byte[MessageIpAddress.getBytesLength() * 2 + 1];
		result[0] = (byte) (isDhcp ? 1 : 0);
		// A missing address or mask is written as the bytes of a no-argument MessageIpAddress, so
		// the output length stays fixed.
		byte[] ipAddressArray = (ipAddress != null) ? ipAddress.getBytes() : new MessageIpAddress().getBytes();
		System.arraycopy(ipAddressArray, 0, result, 1, ipAddressArray.length);
		byte[] maskArray = (mask != null) ? mask.getBytes() : new MessageIpAddress().getBytes();
		System.arraycopy(maskArray, 0, result, 1 + MessageIpAddress.getBytesLength(), maskArray.length);
		return result;
	}

	@Override
	public String toString() {
		return "MessageIpSettings [isDhcp=" + isDhcp + ", ipAddress=" + ipAddress + ", mask=" + mask + "]";
	}

	public static int getBytesLength() {
		return 9;
	}

}
