/*
 * Decodes the two-byte header in front of each response: a message type byte at offset 0 and a
 * status byte at offset 1. It returns null for short input or for an OK status on a type that is
 * not a response.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;

public class ResponseHeader 
{
	private MessageType messageType;
	private ResponseStatus responseStatus;

	public static ResponseHeader createResponseHeader(byte[] data)
	{
		if (data == null || data.length < ResponseHeader.getBytesLength())
			return null;
		
		MessageType messageType = MessageType.fromByte(data[0]);
		ResponseStatus responseStatus = ResponseStatus.fromByte(data[1]);
		
		// A non-OK status overrides the type byte, so callers get UNKNOWN with the error status
		// whatever type was sent.
		if (responseStatus != ResponseStatus.OK)
			return new ResponseHeader(MessageType.UNKNOWN, responseStatus);
		
		if (messageType.isResponse())
			return new ResponseHeader(messageType, responseStatus);
		
		// An OK status on a type that is not a response gives null, the same result as a header
		// that is too short.
		return null;
	}
	
	private ResponseHeader(MessageType messageType, ResponseStatus responseStatus)
	{
		this.messageType = messageType;
		this.responseStatus = responseStatus;
	}

	public MessageType getMessageType()
	{
		return messageType;
	}

	public ResponseStatus getResponseStatus()
	{
		return responseStatus;
	}
	
	public static int getBytesLength()
	{
		return 2;
	}
}
