/*
 * Carries a version id and two version strings. It is built either from a payload (a 4-byte id,
 * then two length-prefixed strings back to back) or from the text form "id;software;page", which
 * toString also produces.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class MessageSoftwareInfo implements Serializable {
	private static final long serialVersionUID = 1354656686637079303L;

	private long versionId;
	private MessageString softwareVersion;
	private MessageString wwwPageVersion;

	public MessageSoftwareInfo(byte[] payload) {
		if (payload != null && payload.length >= 6) {
			this.versionId = MessageConversions.getLongFromArray(payload, 0, 4);
			// The second string starts right after the first, so its offset comes from the first
			// string's encoded length. For example, a 3-character version takes 4 bytes, putting
			// the second string at index 8.
			this.softwareVersion = new MessageString(Arrays.copyOfRange(payload, 4, payload.length));
			this.wwwPageVersion = new MessageString(Arrays.copyOfRange(payload, 4 + softwareVersion.getBytes().length,
					payload.length));
		}
	}

	public MessageSoftwareInfo(String softwareVersionString) {
		if (softwareVersionString != null) {
			String[] versionParts = softwareVersionString.split(";");
			// String.split drops trailing empty parts, so "1;2.0;" gives two parts and leaves
			// every field unset.
			if (versionParts != null && versionParts.length == 3) {
				try {
					this.versionId = Long.parseLong(versionParts[0]);
				} catch (NumberFormatException nfe) {
					// An id that cannot be parsed falls back to 0, while both strings are still
					// kept.
					this.versionId = 0;
				}
				this.softwareVersion = new MessageString(versionParts[1]);
				this.wwwPageVersion = new MessageString(versionParts[2]);
			}
		}
	}

	public long getVersionId() {
		return versionId;
	}

	public String getSoftwareVersion() {
		return (softwareVersion != null) ? softwareVersion.toString() : "";
	}

	public String getWwwPageVersion() {
		return (wwwPageVersion != null) ? wwwPageVersion.toString() : "";
	}

	public int getBytesLength() {
		// Counts the 4 id bytes plus each string's length byte and content; for example, "1.2" and
		// "3" give 4 + 4 + 2 = 10.
		int result = 4;
		if (softwareVersion != null)
			result += softwareVersion.getBytes().length;
		if (wwwPageVersion != null)
			result += wwwPageVersion.getBytes().length;
		return result;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append(versionId);
		result.append(";");
		if (softwareVersion != null) {
			result.append(softwareVersion.toString());
		} else {
			// Missing strings print as "0" so that the output still splits into three parts.
			result.append("0");
		}
		result.append(";");
		if (wwwPageVersion != null) {
			result.append(wwwPageVersion.toString());
		} else {
			result.append("0");
		}

		return result.toString();
	}

}
