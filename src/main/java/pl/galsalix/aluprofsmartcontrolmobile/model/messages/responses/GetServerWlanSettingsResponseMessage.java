/*
 * Decodes the server's WLAN reply as a WLAN settings block followed directly by an IP settings
 * block. The IP block starts where the re-encoded WLAN block ends. The up-front length check is
 * only a floor and does not guarantee that the WLAN block's real size fits.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWlanSettings;

public class GetServerWlanSettingsResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = -3595672630865569335L;
	

	private MessageWlanSettings wlanSettings;
	private MessageIpSettings ipLayerSettings;
	
	public static ResponseMessage createFromBytes(byte[] data)
	{
		// Requires four bytes more than one IP settings block.
		if (data == null || data.length < MessageIpSettings.getBytesLength() + 4)
			return null;
		
		MessageWlanSettings wlanSettings = new MessageWlanSettings(data);
		
		// The offset is the length of the re-encoded WLAN settings, so this relies on getBytes
		// reproducing exactly the bytes that MessageWlanSettings consumed.
		MessageIpSettings ipLayerSettings = new MessageIpSettings(Arrays.copyOfRange(data, wlanSettings.getBytes().length, data.length));
		
		return new GetServerWlanSettingsResponseMessage(wlanSettings, ipLayerSettings);
	}
	
	private GetServerWlanSettingsResponseMessage(MessageWlanSettings wlanSettings, MessageIpSettings ipLayerSettings)
	{
		this.wlanSettings = wlanSettings;
		this.ipLayerSettings = ipLayerSettings;
	}
	
	public MessageWlanSettings getWlanSettings()
	{
		return wlanSettings;
	}

	public MessageIpSettings getIpLayerSettings()
	{
		return ipLayerSettings;
	}
	
	public MessageType getType()
	{
		return MessageType.GET_SERVER_WLAN_SETTINGS_RESPONSE;
	}
}
