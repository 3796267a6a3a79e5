/*
 * Decodes the reply to a group or device control command into the configuration change timestamp
 * carried in its first four bytes. Unlike the device group reply, which falls back to 0, a short
 * or null payload gives null here.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class GroupDeviceControlResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = -7934991935420822791L;
	

	private long changeConfigurationTimestamp;
	
	public static ResponseMessage createFromBytes(byte[] data)
	{
		long changeConfigurationTimestamp = 0;
		
		if (data == null || data.length < 4)
			return null;
		
		// Reads four bytes from offset 0; anything after them is ignored.
		changeConfigurationTimestamp = MessageConversions.getLongFromArray(data, 0, 4);
		
		return new GroupDeviceControlResponseMessage(changeConfigurationTimestamp);
	}
	
	private GroupDeviceControlResponseMessage(long changeConfigurationTimestamp)
	{
		this.changeConfigurationTimestamp = changeConfigurationTimestamp;
	}

	public long getChangeConfigurationTimestamp()
	{
		return changeConfigurationTimestamp;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.GROUP_DEVICE_CONTROL_RESPONSE;
	}
	
	/**
	 * Matches the four timestamp bytes read by createFromBytes.
	 */
	public int getBytesLength()
	{
		return 4;
	}
}
