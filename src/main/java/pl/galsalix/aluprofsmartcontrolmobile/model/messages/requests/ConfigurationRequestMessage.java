/*
 * Requests the configuration by sending a single configuration-change timestamp, encoded in four
 * bytes, at a version chosen by the caller. The payload holds no type or version bytes;
 * RequestHeader writes those from getType and getVersion.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * 4 bytes configuration change timestamp
 */
public class ConfigurationRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -160841750729306733L;
	private long changeConfigurationTimestamp;

	public ConfigurationRequestMessage(long changeConfigurationTimestamp, int version)
	{
		super(version);
		this.changeConfigurationTimestamp = changeConfigurationTimestamp;
	}

	@Override
	public byte[] getBytes()
	{
		// The payload is exactly this encoding. Its length therefore equals the 4 that
		// getBytesLength reports, and the two must change together.
		return MessageConversions.getBytesForValue(changeConfigurationTimestamp, 4);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.CONFIGURATION_REQUEST;
	}

	public static int getBytesLength()
	{
		return 4;
	}
}
