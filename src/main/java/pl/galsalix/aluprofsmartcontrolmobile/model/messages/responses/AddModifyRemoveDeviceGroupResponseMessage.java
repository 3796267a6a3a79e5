/*
 * Decodes the reply to an add, modify or remove device group request into one object id, read from
 * the first four payload bytes. Instances come only from createFromBytes, because the constructor
 * is private.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class AddModifyRemoveDeviceGroupResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 8807628008620850886L;
	

	private long objectId;
	
	public static ResponseMessage createFromBytes(byte[] data)
	{
		long objectId = 0;
		
		// A missing or too short payload yields an object id of 0
		if (data != null && data.length >= 4)
			objectId = MessageConversions.getLongFromArray(data, 0, 4);
		
		return new AddModifyRemoveDeviceGroupResponseMessage(objectId);
	}
	
	private AddModifyRemoveDeviceGroupResponseMessage(long objectId)
	{
		this.objectId = objectId;
	}
	
	public MessageType getType()
	{
		return MessageType.ADD_MODIFY_REMOVE_DEVICE_GROUP_RESPONSE;
	}

	public long getObjectId()
	{
		return objectId;
	}
	
	/**
	 * Reports four bytes even when the payload was short and the id fell back to 0.
	 */
	public int getBytesLength()
	{
		return 4;
	}
}
