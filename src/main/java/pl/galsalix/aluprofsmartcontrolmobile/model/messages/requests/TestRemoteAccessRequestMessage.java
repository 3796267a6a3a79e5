/*
 * Builds a test-remote-access request with no payload: getBytes returns an empty array and
 * getBytesLength reports zero, so only its message type sets it apart from other requests.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public class TestRemoteAccessRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 8072346623641989141L;

	public TestRemoteAccessRequestMessage()
	{
		super(1);
	}
	
	public MessageType getType()
	{
		return MessageType.TEST_REMOTE_ACCESS_REQUEST;
	}
	
	public static int getBytesLength()
	{
		return 0;
	}

	@Override
	public byte[] getBytes()
	{
		return new byte[0];
	}
}
