/*
 * Represents the empty acknowledgement for a server access password change. createFromBytes never
 * reads its data argument, even when it is null, and always returns a new instance; the private
 * constructor leaves it as the only way to build one.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class ChangeServerAccessPasswordResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = -8259964214727126216L;

	public static ResponseMessage createFromBytes(byte[] data)
	{
		return new ChangeServerAccessPasswordResponseMessage();
	}
	
	private ChangeServerAccessPasswordResponseMessage()
	{
	}
	
	public MessageType getType()
	{
		return MessageType.CHANGE_SERVER_ACCESS_PASSWORD_RESPONSE;
	}

	/**
	 * Zero because no payload field is parsed.
	 */
	public int getBytesLength()
	{
		return 0;
	}
}
