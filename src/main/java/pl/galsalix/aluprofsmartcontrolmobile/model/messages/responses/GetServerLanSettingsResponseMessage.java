/*
 * Wraps the server's LAN IP settings, decoded from the whole payload. The minimum length is
 * delegated to MessageIpSettings.getBytesLength, so the length check and the parser use one size.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;

public class GetServerLanSettingsResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 5308278909711668430L;

	private MessageIpSettings lanSettings;
	
	public static ResponseMessage createFromBytes(byte[] data)
	{
		if (data == null || data.length < GetServerLanSettingsResponseMessage.getBytesLength())
		{
			return null;
		}
		
		// The parser gets the full array from offset 0; any trailing bytes are handed on with it.
		MessageIpSettings lanSettings = new MessageIpSettings(data);
		
		return new GetServerLanSettingsResponseMessage(lanSettings);
	}
	
	private GetServerLanSettingsResponseMessage(MessageIpSettings lanSettings)
	{
		this.lanSettings = lanSettings;
	}
	
	public MessageIpSettings getLanSettings()
	{
		return lanSettings;
	}
	
	/**
	 * Mirrors MessageIpSettings, so createFromBytes rejects anything shorter than one IP settings
	 * block.
	 */
	public static int getBytesLength()
	{
		return MessageIpSettings.getBytesLength();
	}

	@Override
	public MessageType getType() {
		return MessageType.GET_SERVER_LAN_SETTINGS_RESPONSE;
	}
}
