/*
 * Asks for the server's LAN settings at version 1 with no payload bytes. The request is identified
 * only by its message type.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class GetServerLanSettingsRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 1647726449042120334L;

	public GetServerLanSettingsRequestMessage()
	{
		super(1);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.GET_SERVER_LAN_SETTINGS_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// The payload is empty, which agrees with the 0 from getBytesLength below.
		return new byte[] {};
	}

	public static int getBytesLength()
	{
		return 0;
	}
}
