/*
 * Represents the empty acknowledgement for running a time event. createFromBytes never reads its
 * data argument, even when it is null, and getBytesLength reports zero.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class RunTimeEventResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = -3035199123826312511L;

	public static ResponseMessage createFromBytes(byte[] data)
	{
		return new RunTimeEventResponseMessage();
	}
	
	private RunTimeEventResponseMessage()
	{
	}
	
	public MessageType getType()
	{
		return MessageType.RUN_TIMEEVENT_RESPONSE;
	}

	public static int getBytesLength()
	{
		return 0;
	}
}
