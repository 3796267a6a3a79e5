/*
 * Represents the empty acknowledgement for a time event add, modify or remove request.
 * createFromBytes never reads its data argument, even when it is null, and always returns a new
 * instance; the private constructor leaves it as the only way to build one.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class AddModifyRemoveTimeEventResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 8190688886815766061L;

	public static ResponseMessage createFromBytes(byte[] data)
	{
		return new AddModifyRemoveTimeEventResponseMessage();
	}
	
	private AddModifyRemoveTimeEventResponseMessage()
	{
	}
	
	public MessageType getType()
	{
		return MessageType.ADD_MODIFY_REMOVE_TIMEEVENT_RESPONSE;
	}

	/**
	 * Zero because no payload field is parsed.
	 */
	public int getBytesLength()
	{
		return 0;
	}
}
