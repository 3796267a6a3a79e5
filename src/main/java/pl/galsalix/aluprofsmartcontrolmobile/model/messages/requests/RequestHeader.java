/*
 * Produces the six-byte header that carries a request's message type, its version and a four-byte
 * authentication key. The type and version are read from the RequestMessage once, at construction.
 * Later changes to the message do not reach the header.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class RequestHeader
{
	private MessageType messageType;
	private int messageVersion;
	private long authenticationKey;

	public RequestHeader(RequestMessage requestMessage, int authenticationKey)
	{
		this.messageType = requestMessage.getType();
		this.messageVersion = requestMessage.getVersion();
		this.authenticationKey = authenticationKey;
	}

	public byte[] getBytes()
	{
		byte[] result = new byte[1 + 1 + 4];

		result[0] = messageType.byteValue();

		// Only the low 8 bits of the version are kept; for example, 258 becomes 2.
		result[1] = (byte) (messageVersion & 0xff);

		// The int key was widened to long at construction, so a negative int stays negative before
		// getBytesForValue encodes it into four bytes.
		byte[] authenticationKeyBytes = MessageConversions.getBytesForValue(authenticationKey, 4);
		System.arraycopy(authenticationKeyBytes, 0, result, 2, authenticationKeyBytes.length);

		return result;
	}
}
