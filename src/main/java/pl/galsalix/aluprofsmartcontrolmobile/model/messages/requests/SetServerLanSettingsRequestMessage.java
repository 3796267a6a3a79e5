/*
 * Sends new LAN settings for the server at version 1. The payload is the IP settings object's
 * encoding, passed through unchanged.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;

public class SetServerLanSettingsRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -5401260843921986742L;
	private MessageIpSettings newLanSettings;

	public SetServerLanSettingsRequestMessage(MessageIpSettings ipSettings)
	{
		super(1);
		this.newLanSettings = ipSettings;
	}

	@Override
	public byte[] getBytes()
	{
		// The length is whatever MessageIpSettings.getBytes returns, while getBytesLength reports
		// MessageIpSettings.getBytesLength(). A null settings object fails here, not in the
		// constructor.
		return newLanSettings.getBytes();
	}

	@Override
	public MessageType getType()
	{
		return MessageType.SET_SERVER_LAN_SETTINGS_REQUEST;
	}

	public static int getBytesLength()
	{
		return MessageIpSettings.getBytesLength();
	}
}
