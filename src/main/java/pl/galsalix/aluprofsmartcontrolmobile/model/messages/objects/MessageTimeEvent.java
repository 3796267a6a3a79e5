/*
 * Describes a scheduled event: an id, a name, an enabled flag, a weekly fire time and a list of
 * device actions to run. The byte form is a 4-byte id, the length-prefixed name, one enabled byte,
 * the week-time block, one action-count byte and then that many fixed-size action records. The
 * payload constructor reads these fields in order, deriving each offset from the previous field's
 * length, and getBytes writes them back in the same order. Both directions take a
 * supportsRadioSystems flag because it sets the size of each action record.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.ArrayList;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class MessageTimeEvent implements Serializable {
	private static final long serialVersionUID = 7814130691247506537L;

	private long id;
	private MessageString name;
	private boolean enabled;
	private MessageWeekTime fireTime;
	private ArrayList<MessageDeviceIdActionSystem> actionsToPerform;

	/**
	 * This form leaves the action list null until addActionToPerform creates it.
	 */
	public MessageTimeEvent(long id, String name, boolean enabled, MessageWeekTime fireTime) {
		this.id = id;
		this.name = new MessageString(name);
		this.enabled = enabled;
		this.fireTime = fireTime;
	}

	public MessageTimeEvent(long id, String name, boolean enabled, MessageWeekTime fireTime,
			ArrayList<MessageDeviceIdActionSystem> actionsToPerform) {
		this.id = id;
		this.name = new MessageString(name);
		this.enabled = enabled;
		this.fireTime = fireTime;
		this.actionsToPerform = actionsToPerform;
	}

	public MessageTimeEvent(byte[] payload, boolean supportsRadioSystems) {
		// Payloads that are null or shorter than nine bytes are ignored and leave every field at
		// its default.
		if (payload != null && payload.length >= 9) {
			try {
				this.id = MessageConversions.getLongFromArray(payload, 0, 4);
				// The name slice runs to the end of the payload; MessageString keeps only the
				// prefixed number of bytes.
				byte[] nameArray = new byte[payload.length - 4];
				System.arraycopy(payload, 4, nameArray, 0, payload.length - 4);
				this.name = new MessageString(nameArray);
				// The enabled byte follows the name, so its index is 4 plus the name's encoded
				// length. For example, a name "ab" encodes to 3 bytes, putting the flag at index 7
				// and the week time at index 8.
				int enabledIdx = 4 + name.getBytes().length;
				this.enabled = payload[enabledIdx] != 0;
				int weekTimeIdx = enabledIdx + 1;
				byte[] weekTimeArray = new byte[MessageWeekTime.getBytesLength()];
				System.arraycopy(payload, weekTimeIdx, weekTimeArray, 0, weekTimeArray.length);
				this.fireTime = new MessageWeekTime(weekTimeArray);
				int actionsCountIdx = weekTimeIdx + MessageWeekTime.getBytesLength();
				int actionsArrayIdx = actionsCountIdx + 1;
				// The count is read as unsigned, so up to 255 actions can be decoded.
				int actionsCount = 0xff & payload[actionsCountIdx];
				ArrayList<MessageDeviceIdActionSystem> tmpActions = new ArrayList<MessageDeviceIdActionSystem>();
				for (int counter = 0; counter < actionsCount; counter++) {
					// The record size depends on supportsRadioSystems, so the flag must be the same one
					// used when encoding.
					byte[] tmpArray = new byte[MessageDeviceIdActionSystem.getBytesLength(supportsRadioSystems)];
					System.arraycopy(payload, actionsArrayIdx, tmpArray, 0, tmpArray.length);
					tmpActions.add(new MessageDeviceIdActionSystem(tmpArray, supportsRadioSystems));
					actionsArrayIdx += MessageDeviceIdActionSystem.getBytesLength(supportsRadioSystems);
				}
				// The list is assigned only after every record has been read, so an exception
				// partway through leaves actionsToPerform unset while earlier fields keep their
				// values.
				this.actionsToPerform = tmpActions;
			} catch (Exception e) {

			}
		}
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name.toString();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public MessageWeekTime getFireTime() {
		return fireTime;
	}

	public ArrayList<MessageDeviceIdActionSystem> getActionsToPerform() {
		return actionsToPerform;
	}

	public void addActionToPerform(MessageDevice device, GroupDeviceAction action) {
		if (this.actionsToPerform == null)
			this.actionsToPerform = new ArrayList<MessageDeviceIdActionSystem>();
		// Each record takes the device's id and radio system together with the chosen action.
		this.actionsToPerform.add(new MessageDeviceIdActionSystem(device.getId(), action, device.getRadioSystem()));
	}

	@Override
	public String toString() {
		return "MessageTimeEvent [id=" + id + ", name=" + name + ", enabled=" + enabled + ", fireTime=" + fireTime
				+ ", actionsToPerform=" + actionsToPerform + "]";
	}

	public byte[] getBytes(boolean supportsRadioSystems) {
		byte[] idByteArray = MessageConversions.getBytesForValue(id, 4);
		byte[] nameByteArray = name.getBytes();
		// A missing fire time is replaced by MessageWeekTime.getEmptyWeekTime(), so the layout
		// keeps its week-time block.
		byte[] fireTimeByteArray = (fireTime != null) ? fireTime.getBytes() : MessageWeekTime.getEmptyWeekTime();
		// The count byte keeps only the low 8 bits of the list size, which matches the unsigned
		// read in the payload constructor.
		byte actionsCount = (byte) actionsToPerform.size();
		byte[] actionsToPerformByteArray = new byte[MessageDeviceIdActionSystem.getBytesLength(supportsRadioSystems)
				* actionsToPerform.size()];
		for (int counter = 0; counter < actionsToPerform.size(); counter++) {
			byte[] tmpArray = actionsToPerform.get(counter).getBytes(supportsRadioSystems);
			// Records are placed end to end at multiples of one record's length; for example, the
			// third record of size n starts at 2n.
			System.arraycopy(tmpArray, 0, actionsToPerformByteArray, tmpArray.length * counter, tmpArray.length);
		}
		// The 2 extra bytes are the enabled flag and the action count.
		byte[] result = new byte[idByteArray.length + 2 + nameByteArray.length + fireTimeByteArray.length
				+ actionsToPerformByteArray.length];
		System.arraycopy(idByteArray, 0, result, 0, idByteArray.length);
		System.arraycopy(nameByteArray, 0, result, idByteArray.length, nameByteArray.length);
		result[idByteArray.length + nameByteArray.length] = (byte) (enabled ? 1 : 0);
		System.arraycopy(fireTimeByteArray, 0, result, idByteArray.length + nameByteArray.length + 1,
				fireTimeByteArray.length);
		// The count byte sits right after the week-time block and before the first record.
		result[idByteArray.length + nameByteArray.length + 1 + fireTimeByteArray.length] = actionsCount;
		System.arraycopy(actionsToPerformByteArray, 0, result,
				idByteArray.length + nameByteArray.length + 1 + fireTimeByteArray.length + 1,
				actionsToPerformByteArray.length);
		return result;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((actionsToPerform == null) ? 0 : actionsToPerform.hashCode());
		// Uses the same 1231 and 1237 constants that Boolean.hashCode uses for true and false.
		result = prime * result + (enabled ? 1231 : 1237);
		result = prime * result + ((fireTime == null) ? 0 : fireTime.hashCode());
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
		MessageTimeEvent other = (MessageTimeEvent) obj;
		if (actionsToPerform == null) {
			if (other.actionsToPerform != null)
				return false;
		} else if (!actionsToPerform.equals(other.actionsToPerform))
			return false;
		if (enabled != other.enabled)
			return false;
		if (fireTime == null) {
			if (other.fireTime != null)
				return false;
		} else if (!fireTime.equals(other.fireTime))
			return false;
		if (id != other.id)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		return true;
	}

}
