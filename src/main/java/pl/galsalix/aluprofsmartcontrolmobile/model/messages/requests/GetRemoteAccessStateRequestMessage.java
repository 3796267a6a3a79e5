/*
 * Asks for the remote access state at protocol version 1. The payload is empty, so only the
 * message type in the header tells this request apart.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class GetRemoteAccessStateRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 8509269607544346179L;

	public GetRemoteAccessStateRequestMessage()
	{
		super(1);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.GET_REMOTE_ACCESS_STATE_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// Returns a new zero-length array, which matches the 0 returned by getBytesLength.
		return new byte[] {};
	}

	public static int getBytesLength()
	{
		return 0;
	}
}
