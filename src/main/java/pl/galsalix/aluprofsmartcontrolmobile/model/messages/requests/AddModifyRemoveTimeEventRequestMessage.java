/*
 * Builds the payload for a request that adds, modifies or removes a time event. The action byte
 * comes first, and the event's encoding is copied in right after it. The base class keeps the
 * constructor's version, and getBytes reads it to choose the event's encoding form.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;

public class AddModifyRemoveTimeEventRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = -8009319785804273651L;
	private ControlAction action;
	private MessageTimeEvent timeEvent;

	public AddModifyRemoveTimeEventRequestMessage(ControlAction action, MessageTimeEvent timeEvent, int version)
	{
		super(version);
		this.action = action;
		this.timeEvent = timeEvent;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.ADD_MODIFY_REMOVE_TIMEEVENT_REQUEST;
	}

	@Override
	public byte[] getBytes()
	{
		// The flag is true from version 2 on. For example, a 20-byte event encoding gives a
		// 21-byte payload, with the action at index 0 and the event at indices 1 to 20.
		byte[] timeEventBytes = timeEvent.getBytes(version >= 2);
		byte[] result = new byte[1 + timeEventBytes.length];
		result[0] = action.byteValue();

		System.arraycopy(timeEventBytes, 0, result, 1, timeEventBytes.length);

		return result;
	}
}
