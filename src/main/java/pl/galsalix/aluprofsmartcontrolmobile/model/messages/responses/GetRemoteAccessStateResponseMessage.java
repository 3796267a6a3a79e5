/*
 * Decodes the remote access state reply as an on/off flag in the first byte, followed by a device
 * MAC address built from the bytes after it. Payloads shorter than seven bytes give null.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;

public class GetRemoteAccessStateResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 7039063474890280106L;
	

	private boolean state;
	private MessageMacAddress deviceMacAddress;
	
	public static ResponseMessage createFromBytes(byte[] data)
	{
		boolean state = false;
		if (data == null || data.length < GetRemoteAccessStateResponseMessage.getBytesLength())
		{
			return null;
		}
		
		// Any nonzero byte, such as 0x02, counts as enabled.
		state = data[0] != 0;
		
		// All bytes from offset 1 are passed on, including any beyond the seventh.
		MessageMacAddress deviceMacAddress = new MessageMacAddress(Arrays.copyOfRange(data, 1, data.length));
		
		return new GetRemoteAccessStateResponseMessage(state, deviceMacAddress);
	}
	
	private GetRemoteAccessStateResponseMessage(boolean state, MessageMacAddress deviceMacAddress)
	{
		this.state = state;
		this.deviceMacAddress = deviceMacAddress;
	}
	
	public MessageType getType()
	{
		return MessageType.GET_REMOTE_ACCESS_STATE_RESPONSE;
	}

	public boolean getRemoteAccessState()
	{
		return state;
	}

	public MessageMacAddress getDeviceMacAddress()
	{
		return deviceMacAddress;
	}
	
	/**
	 * The minimum length accepted by createFromBytes, counting the state byte at offset 0.
	 */
	public static int getBytesLength()
	{
		return 7;
	}
}
