/*
 * Switches remote access on or off with a one-byte payload at version 1.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class SetRemoteAccessStateRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -2723776632771136609L;
	private boolean newState;

	public SetRemoteAccessStateRequestMessage(boolean newState)
	{
		super(1);
		this.newState = newState;
	}

	@Override
	public byte[] getBytes()
	{
		// False encodes as 0x00 and true as 0x01; no other byte value is produced.
		if (!newState)
			return new byte[] { 0x00 };

		return new byte[] { 0x01 };
	}

	@Override
	public MessageType getType()
	{
		return MessageType.SET_REMOTE_ACCESS_STATE_REQUEST;
	}

	public static int getBytesLength()
	{
		return 1;
	}
}
