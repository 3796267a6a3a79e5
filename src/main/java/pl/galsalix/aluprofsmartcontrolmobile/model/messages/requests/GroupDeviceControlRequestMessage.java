/*
 * Builds a control command aimed at either a group or a single device. The constructor classifies
 * the target once. For a group it records the GROUP type and an UNKNOWN radio system. For any
 * other object it takes the device type and radio system from the device. getBytes then writes
 * that type byte, followed by the id, action and radio-system block. The block's length depends on
 * whether the version is 2 or more.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageObject;

public class GroupDeviceControlRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -3711531218833840006L;
	/**
	 * The target type, written as the first payload byte. It is assigned only in the constructor.
	 */
	GroupDeviceType objectType;
	MessageDeviceIdActionSystem action;

	public GroupDeviceControlRequestMessage(MessageObject object, GroupDeviceAction action, int version)
	{
		super(version);
		if (object instanceof MessageGroup)
		{
			objectType = GroupDeviceType.GROUP;
			this.action = new MessageDeviceIdActionSystem(object.getId(), action, RadioSystem.UNKNOWN);
		}
		else
		{
			// Any object that is not a MessageGroup must be a MessageDevice, or this cast throws
			// ClassCastException.
			MessageDevice device = (MessageDevice) object;
			objectType = device.getDeviceType();
			this.action = new MessageDeviceIdActionSystem(object.getId(), action, device.getRadioSystem());
		}
	}

	@Override
	public byte[] getBytes()
	{
		boolean extUnitSupport = version >= 2;
		// The size is one type byte plus the block length for the chosen flag. The static
		// getBytesLength(version) computes the same sum, so the two agree for every version.
		byte[] result = new byte[1 + (MessageDeviceIdActionSystem.getBytesLength(extUnitSupport))];

		result[0] = objectType.byteValue();

		byte[] actionBytes = action.getBytes(extUnitSupport);
		// Exactly getBytesLength(extUnitSupport) bytes are copied, so action.getBytes must return
		// at least that many for the same flag.
		System.arraycopy(actionBytes, 0, result, 1, MessageDeviceIdActionSystem.getBytesLength(extUnitSupport));

		return result;
	}

	public static int getBytesLength(int version)
	{
		return 1 + MessageDeviceIdActionSystem.getBytesLength(version >= 2);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.GROUP_DEVICE_CONTROL_REQUEST;
	}
}
