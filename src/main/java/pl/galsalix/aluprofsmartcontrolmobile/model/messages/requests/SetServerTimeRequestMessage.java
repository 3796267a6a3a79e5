/*
 * Sets the server clock with a five-byte payload at version 1. The first byte is a time
 * synchronization flag. The remaining four bytes hold the new time as whole seconds since the Unix
 * epoch.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import java.util.Arrays;
import java.util.Calendar;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class SetServerTimeRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 3450187223641884291L;
	private boolean timeSynchronizationEnabled;
	private Calendar newServerTime;

	public SetServerTimeRequestMessage(boolean timeSynchronizationEnabled, Calendar newServerTime)
	{
		super(1);
		this.timeSynchronizationEnabled = timeSynchronizationEnabled;
		this.newServerTime = newServerTime;
	}

	@Override
	public byte[] getBytes()
	{
		// Index 0 holds the flag and indices 1 to 4 hold the seconds, matching the 5 returned by
		// getBytesLength.
		byte[] result = new byte[5];
		Arrays.fill(result, (byte) 0);

		if (timeSynchronizationEnabled)
			result[0] = 0x01;
		else
			result[0] = 0x00;

		// Calendar.getTimeInMillis counts from the epoch whatever the calendar's time zone.
		// Integer division drops the milliseconds; for example, 90500 ms becomes 90 seconds.
		long seconds = newServerTime.getTimeInMillis() / 1000;

		byte[] timeBytes = MessageConversions.getBytesForValue(seconds, 4);
		System.arraycopy(timeBytes, 0, result, 1, timeBytes.length);

		return result;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.SET_SERVER_TIME_REQUEST;
	}

	public static int getBytesLength()
	{
		return 5;
	}
}
