/*
 * Asks the server to run a time event, identified by its id, at version 1. The id forms the entire
 * four-byte payload.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * 4 bytes time event id
 */
public class RunTimeEventRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 8858716769600679777L;
	private long timeEventId;

	public RunTimeEventRequestMessage(long timeEventId)
	{
		super(1);
		this.timeEventId = timeEventId;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.RUN_TIMEEVENT_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// getBytesForValue is given length 4, matching getBytesLength, so both must change
		// together if the id width changes.
		return MessageConversions.getBytesForValue(timeEventId, 4);
	}

	public static int getBytesLength()
	{
		return 4;
	}
}
