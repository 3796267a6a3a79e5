/*
 * Sends new wireless settings for the server at version 1. The payload is the WLAN settings
 * encoding followed directly by the IP layer settings encoding. Its size is not fixed here; it is
 * the sum of the two encodings' lengths at call time.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWlanSettings;

public class SetServerWlanSettingsRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -8101237812967830685L;
	private MessageWlanSettings wlanSettings;
	private MessageIpSettings ipLayerSettings;

	public SetServerWlanSettingsRequestMessage(MessageWlanSettings wlanSettings, MessageIpSettings ipLayerSettings)
	{
		super(1);
		this.wlanSettings = wlanSettings;
		this.ipLayerSettings = ipLayerSettings;
	}

	@Override
	public byte[] getBytes()
	{
		byte[] wlanSettingsBytes = wlanSettings.getBytes();
		byte[] ipSettingsBytes = ipLayerSettings.getBytes();

		// For example, a 40-byte WLAN block and a 20-byte IP block give 60 bytes, with the IP
		// block starting at index 40. There is no separator, so the receiver must know the WLAN
		// block's length to split the two.
		byte[] result = new byte[wlanSettingsBytes.length + ipSettingsBytes.length];

		System.arraycopy(wlanSettingsBytes, 0, result, 0, wlanSettingsBytes.length);
		System.arraycopy(ipSettingsBytes, 0, result, wlanSettingsBytes.length, ipSettingsBytes.length);

		return result;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.SET_SERVER_WLAN_SETTINGS_REQUEST;
	}
}
