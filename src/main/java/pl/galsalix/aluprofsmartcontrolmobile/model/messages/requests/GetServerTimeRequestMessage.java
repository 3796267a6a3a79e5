/*
 * Asks for the server time at version 1 with an empty payload. The message type in the header is
 * all that identifies the request.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class GetServerTimeRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 1647726449042120334L;

	public GetServerTimeRequestMessage()
	{
		super(1);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.GET_SERVER_TIME_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// Returns zero bytes, consistent with getBytesLength returning 0.
		return new byte[] {};
	}

	public static int getBytesLength()
	{
		return 0;
	}
}
