/*
 * Asks for the server's WLAN settings at version 1. The payload is empty, and the header's message
 * type carries the whole request.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class GetServerWlanSettingsRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 6823389608865168568L;

	public GetServerWlanSettingsRequestMessage()
	{
		super(1);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.GET_SERVER_WLAN_SETTINGS_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// Returns an empty array; getBytesLength returns 0 to match.
		return new byte[] {};
	}

	public static int getBytesLength()
	{
		return 0;
	}
}
