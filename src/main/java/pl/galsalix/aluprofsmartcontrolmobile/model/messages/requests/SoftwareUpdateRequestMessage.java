/*
 * Requests a software update at protocol version 1 with an empty payload; the message type alone
 * carries the request.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class SoftwareUpdateRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -2760452847927023801L;

	public SoftwareUpdateRequestMessage()
	{
		super(1);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.SOFTWARE_UPDATE_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// The payload has zero length, consistent with getBytesLength returning 0.
		return new byte[] {};
	}

	public static int getBytesLength()
	{
		return 0;
	}
}
