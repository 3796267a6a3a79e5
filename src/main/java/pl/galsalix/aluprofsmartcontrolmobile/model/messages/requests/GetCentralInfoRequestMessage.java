/*
 * Requests information about the central unit at version 1. The phone's MAC address is the whole
 * payload.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;

public class GetCentralInfoRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -1940251718265979449L;
	private MessageMacAddress phoneMacAddress;

	public GetCentralInfoRequestMessage(MessageMacAddress phoneMacAddress)
	{
		super(1);
		this.phoneMacAddress = phoneMacAddress;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.GET_CENTRAL_INFO_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// Without an address, the payload is six zero bytes rather than a NullPointerException.
		// getBytesLength still reports MessageMacAddress.getBytesLength().
		if (phoneMacAddress != null)
			return phoneMacAddress.getBytes();

		return new byte[] { 0, 0, 0, 0, 0, 0 };
	}

	public static int getBytesLength()
	{
		return MessageMacAddress.getBytesLength();
	}
}
