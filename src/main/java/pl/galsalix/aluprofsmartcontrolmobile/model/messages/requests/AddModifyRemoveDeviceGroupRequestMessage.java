/*
 * Builds the payload for a request that adds, modifies or removes a device group. The payload is
 * one action byte followed by the object's own encoding. The version given at construction decides
 * which form of that encoding is produced, through the flag passed to the object's getBytes.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageObject;

public class AddModifyRemoveDeviceGroupRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -6814494131691254372L;
	private ControlAction action;
	private MessageObject object;

	public AddModifyRemoveDeviceGroupRequestMessage(ControlAction action, MessageObject object, int version)
	{
		super(version);
		this.action = action;
		this.object = object;
	}

	@Override
	public byte[] getBytes()
	{
		// Version 2 and above passes true, and version 1 passes false. The payload length follows
		// whatever the object returns, so it has no fixed size and no static getBytesLength.
		byte[] objectBytes = object.getBytes(version >= 2);
		byte[] result = new byte[1 + objectBytes.length];
		result[0] = action.byteValue();

		System.arraycopy(objectBytes, 0, result, 1, objectBytes.length);

		return result;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.ADD_MODIFY_REMOVE_DEVICE_GROUP_REQUEST;
	}
}
