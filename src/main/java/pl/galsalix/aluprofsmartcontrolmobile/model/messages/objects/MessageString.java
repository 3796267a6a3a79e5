/*
 * Wraps a string in a length-prefixed byte form: one unsigned length byte followed by the string's
 * bytes in the platform default charset. A null or empty string and a zero length byte map to each
 * other, and in that case toString returns null.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

public class MessageString implements Serializable {
	private static final long serialVersionUID = -5484351317625661813L;

	private String string;

	public MessageString(String string) {
		this.string = string;
	}

	public MessageString(byte[] payload) {
		if (payload == null || payload.length <= 0 || payload[0] == 0) {
			this.string = null;
		} else {
			// The mask reads the length as unsigned, so a prefix byte of 0xc8 means 200 bytes, not
			// -56.
			int length = 0xff & payload[0];

			if (payload.length < (length - 1)) {
				this.string = null;
			} else {
				// Reads only the prefixed number of bytes after the length byte and ignores
				// anything that follows, which lets callers pass the rest of a larger payload.
				this.string = new String(Arrays.copyOfRange(payload, 1, length + 1));
			}
		}

	}

	@Override
	public String toString() {
		return string;
	}

	public byte[] getBytes() {
		if (string == null || string.length() <= 0) {
			return new byte[] { 0 };
		} else {
			// The prefix counts encoded bytes, not characters.
			byte[] stringBytes = string.getBytes();
			byte[] result = new byte[stringBytes.length + 1];
			result[0] = (byte) (stringBytes.length & 0xff);
			System.arraycopy(stringBytes, 0, result, 1, stringBytes.length);
			return result;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((string == null) ? 0 : string.hashCode());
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
		MessageString other = (MessageString) obj;
		if (string == null) {
			if (other.string != null)
				return false;
		} else if (!string.equals(other.string))
			return false;
		return true;
	}

}
