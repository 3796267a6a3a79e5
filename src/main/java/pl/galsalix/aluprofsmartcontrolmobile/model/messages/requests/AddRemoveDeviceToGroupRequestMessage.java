/*
 * Encodes a request to add a device to a group or remove it from one. The payload is a fixed nine
 * bytes, and the protocol version is always 1.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * 1 byte Action 4 bytes GroupID 4 bytes DeviceID
 */
public class AddRemoveDeviceToGroupRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -313277611815433800L;
	private ControlAction action;
	private long groupId;
	private long deviceId;

	public AddRemoveDeviceToGroupRequestMessage(ControlAction action, long groupId, long deviceId)
	{
		super(1);
		this.action = action;
		this.groupId = groupId;
		this.deviceId = deviceId;
	}

	@Override
	public byte[] getBytes()
	{
		// Index 0 holds the action, indices 1 to 4 the group id, and indices 5 to 8 the device id.
		// The copy offsets below depend on this layout.
		byte[] result = new byte[1 + 4 + 4];
		result[0] = action.byteValue();

		// The length argument 4 must match the four-byte slots reserved in result. A longer array
		// would make arraycopy throw IndexOutOfBoundsException, and a shorter one would leave zero
		// gaps.
		byte[] groupIdBytes = MessageConversions.getBytesForValue(groupId, 4);
		byte[] deviceIdBytes = MessageConversions.getBytesForValue(deviceId, 4);
		System.arraycopy(groupIdBytes, 0, result, 1, groupIdBytes.length);
		System.arraycopy(deviceIdBytes, 0, result, 1 + 4, deviceIdBytes.length);

		return result;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.ADD_REMOVE_DEVICE_TO_GROUP_REQUEST;
	}
}
