/*
 * Represents a six-part MAC address stored as unsigned values from 0 to 255. It can be built from
 * six shorts, six raw bytes or a colon-separated hex string, and is rendered back as lowercase
 * "aa:bb:..." text or as six bytes. A null parts array marks an invalid address: isValid reports
 * it, toString gives an empty string and getBytes gives six zero bytes.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

public class MessageMacAddress implements Serializable {
	private static final long serialVersionUID = -3380960056799200784L;
	private short[] macAddressParts;

	public MessageMacAddress(short s0, short s1, short s2, short s3, short s4, short s5) {
		// Out-of-range parts are replaced by 0 rather than rejecting the whole address, so this
		// form is always valid.
		macAddressParts = new short[6];
		if (s0 >= 0 && s0 <= 255)
			macAddressParts[0] = s0;
		else
			macAddressParts[0] = 0;
		if (s1 >= 0 && s1 <= 255)
			macAddressParts[1] = s1;
		else
			macAddressParts[1] = 0;
		if (s2 >= 0 && s2 <= 255)
			macAddressParts[2] = s2;
		else
			macAddressParts[2] = 0;
		if (s3 >= 0 && s3 <= 255)
			macAddressParts[3] = s3;
		else
			macAddressParts[3] = 0;
		if (s4 >= 0 && s4 <= 255)
			macAddressParts[4] = s4;
		else
			macAddressParts[4] = 0;
		if (s5 >= 0 && s5 <= 255)
			macAddressParts[5] = s5;
		else
			macAddressParts[5] = 0;
	}

	public MessageMacAddress() {
		macAddressParts = new short[] { 0, 0, 0, 0, 0, 0 };
	}

	public MessageMacAddress(byte[] macAddress) {
		if (macAddress != null && macAddress.length >= 6) {
			this.macAddressParts = new short[6];
			for (int idx = 0; idx < 6; idx++)
				this.macAddressParts[idx] = (short) (macAddress[idx] & 0xff);
		} else {
			macAddressParts = null;
		}
	}

	public MessageMacAddress(String macAddress) {
		boolean isValid = false;

		if (macAddress != null) {
			String parts[] = macAddress.split(":");

			// Exactly six parts are required, so "00:11:22:33:44" or a seven-part string stays
			// invalid.
			if (parts != null && parts.length == 6) {
				macAddressParts = new short[6];
				isValid = true;

				for (int idx = 0; idx < 6 && isValid; idx++) {
					try {
						// Text such as "1ff" parses but fails the range test, and "zz" throws;
						// either one makes the whole address invalid.
						macAddressParts[idx] = Short.parseShort(parts[idx], 16);
						// Each part is one byte, 00 to ff.
						isValid = macAddressParts[idx] >= 0 && macAddressParts[idx] <= 255;
					} catch (NumberFormatException nfe) {
						isValid = false;
					}
				}
			}
		}

		if (!isValid)
			macAddressParts = null;
	}

	@Override
	public String toString() {
		if (macAddressParts == null)
			return "";

		return String.format("%02x:", macAddressParts[0]) + String.format("%02x:", macAddressParts[1])
				+ String.format("%02x:", macAddressParts[2]) + String.format("%02x:", macAddressParts[3])
				+ String.format("%02x:", macAddressParts[4]) + String.format("%02x", macAddressParts[5]);
	}

	public boolean isValid() {
		return macAddressParts != null;
	}

	public byte[] getBytes() {
		if (macAddressParts == null)
			return new byte[] { 0, 0, 0, 0, 0, 0 };

		// The casts narrow the values back to signed bytes, reversing the masking done in the byte
		// constructor.
		return new byte[] { (byte) macAddressParts[0], (byte) macAddressParts[1], (byte) macAddressParts[2],
				(byte) macAddressParts[3], (byte) macAddressParts[4], (byte) macAddressParts[5] };
	}

	public static int getBytesLength() {
		return 6;
	}

}
