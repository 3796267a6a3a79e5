/*
 * Extends the plain request header for remote access. It appends the Android device's MAC address
 * after the six header bytes produced by RequestHeader.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;

public class RemoteAccessRequestHeader extends RequestHeader
{
	private MessageMacAddress androidMacAddress;

	public RemoteAccessRequestHeader(RequestMessage requestMessage, int authenticationKey, MessageMacAddress androidMacAddress)
	{
		super(requestMessage, authenticationKey);
		this.androidMacAddress = androidMacAddress;
	}

	@Override
	public byte[] getBytes()
	{
		// The parent's bytes come first and keep their layout. The MAC bytes start at offset
		// requestHeader.length; for example, a 6-byte address would start at index 6 and give 12
		// bytes in total.
		byte[] requestHeader = super.getBytes();

		// androidMacAddress must be non-null here. There is no zero substitution like the one in
		// GetCentralInfoRequestMessage.
		byte[] macAddressBytes = androidMacAddress.getBytes();

		byte[] result = new byte[requestHeader.length + macAddressBytes.length];

		System.arraycopy(requestHeader, 0, result, 0, requestHeader.length);
		System.arraycopy(macAddressBytes, 0, result, requestHeader.length, macAddressBytes.length);

		return result;
	}
}
