/*
 * Base type for groups and devices exchanged in messages, holding a numeric id and a
 * length-prefixed name. createFromBytes reads the type byte at index 4 and hands the whole payload
 * to MessageGroup or MessageDevice. The protected byte constructor reads the id from bytes 0 to 3
 * and the name from byte 5 onward. getBytes writes the same positions back, and equality depends
 * on the exact class, the id and the name.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public abstract class MessageObject implements Serializable {
	private static final long serialVersionUID = 4273486521221774406L;

	protected long id;
	protected MessageString name;

	public static MessageObject createFromBytes(byte[] payload, boolean supportsRadioSystems) {
		GroupDeviceType objectType;
		// Six bytes is the shortest payload that holds an id, a type byte and an empty name's
		// length byte.
		if (payload == null || payload.length < 6) {
			return null;
		} else {
			objectType = GroupDeviceType.fromByte(payload[4]);
		}
		MessageObject result = null;

		// An unknown type byte yields null, as does a short or null payload, so callers must check
		// the result.
		if (objectType == GroupDeviceType.UNKNOWN) {
			result = null;
		} else if (objectType == GroupDeviceType.GROUP) {
			result = new MessageGroup(payload);
		} else {
			result = new MessageDevice(payload, supportsRadioSystems);
		}

		return result;
	}

	protected MessageObject() {
		id = 0;
		name = null;
	}

	protected MessageObject(long id, String name) {
		this.id = id;
		this.name = new MessageString(name);
	}

	protected MessageObject(byte[] payload) {
		if (payload == null || payload.length < 6) {
			id = 0;
			name = null;
		} else {
			this.id = MessageConversions.getLongFromArray(payload, 0, 4);
			// The name slice runs to the end of the payload; MessageString reads only as many
			// bytes as its length prefix gives.
			byte[] nameArray = new byte[payload.length - 5];
			System.arraycopy(payload, 5, nameArray, 0, payload.length - 5);
			this.name = new MessageString(nameArray);
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return (name != null) ? name.toString() : "";
	}

	public byte[] getBytes(boolean supportsRadioSystems) {
		// A missing name is written as a single zero length byte.
		byte[] nameByteArray = (name != null) ? name.getBytes() : new byte[] { 0 };
		byte[] idByteArray = MessageConversions.getBytesForValue(id, 4);
		// The extra byte is index 4, which stays zero here; the name starts after it.
		byte[] result = new byte[idByteArray.length + nameByteArray.length + 1];
		System.arraycopy(idByteArray, 0, result, 0, idByteArray.length);
		System.arraycopy(nameByteArray, 0, result, idByteArray.length + 1, nameByteArray.length);
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (id ^ (id >>> 32));
		result = prime * result + ((name == null) ? 0 : name.hashCode());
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
		MessageObject other = (MessageObject) obj;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "MessageObject [id=" + id + ", name=" + name + "]";
	}

}
