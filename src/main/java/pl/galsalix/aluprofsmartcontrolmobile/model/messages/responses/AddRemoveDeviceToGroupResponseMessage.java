/*
 * Represents the empty acknowledgement for adding or removing a device in a group. createFromBytes
 * never reads its data argument, even when it is null, and always returns a new instance; the
 * private constructor leaves it as the only way to build one.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class AddRemoveDeviceToGroupResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 6382795342433417579L;

	public static ResponseMessage createFromBytes(byte[] data)
	{
		return new AddRemoveDeviceToGroupResponseMessage();
	}
	
	private AddRemoveDeviceToGroupResponseMessage()
	{
	}
	
	public MessageType getType()
	{
		return MessageType.ADD_REMOVE_DEVICE_TO_GROUP_RESPONSE;
	}

	/**
	 * Zero because no payload field is parsed.
	 */
	public int getBytesLength()
	{
		return 0;
	}
}
