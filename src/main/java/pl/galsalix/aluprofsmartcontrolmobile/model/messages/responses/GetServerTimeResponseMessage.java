/*
 * Decodes the server time reply: a synchronization flag byte followed by a four-byte timestamp in
 * seconds. The constructor turns the timestamp into a Calendar. Payloads shorter than five bytes
 * give null.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import java.util.Calendar;
import java.util.Date;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

public class GetServerTimeResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = 6611061920905353999L;

	private boolean timeSynchronizationEnabled;
	private Calendar serverTime;
	
	public static ResponseMessage createFromBytes(byte[] data)
	{
		boolean timeSynchronizationEnabled = false;
		long timestamp = 0;
		if (data == null || data.length < GetServerTimeResponseMessage.getBytesLength())
		{
			return null;
		}
		
		// Any nonzero byte means synchronization is enabled.
		timeSynchronizationEnabled = data[0] != 0;
		// Reads from offset 1 for 5 - 1 = 4 bytes, so the timestamp always fills bytes 1 through
		// 4.
		timestamp = MessageConversions.getLongFromArray(data, 1, GetServerTimeResponseMessage.getBytesLength() - 1);
		
		return new GetServerTimeResponseMessage(timeSynchronizationEnabled, timestamp);
	}
	
	private GetServerTimeResponseMessage(boolean timeSynchronizationEnabled, long timestamp)
	{
		this.timeSynchronizationEnabled = timeSynchronizationEnabled;
		// Calendar.getInstance uses the device's default time zone and locale, so the fields shown
		// depend on where the app runs.
		this.serverTime = Calendar.getInstance();
		// Seconds become milliseconds in long arithmetic. For example, 1000 s gives 1,000,000 ms
		// and cannot overflow int.
		this.serverTime.setTime(new Date(timestamp * 1000));
	}

	public boolean isTimeSynchronizationEnabled()
	{
		return timeSynchronizationEnabled;
	}

	public Calendar getServerTime()
	{
		return serverTime;
	}
	
	public MessageType getType()
	{
		return MessageType.GET_SERVER_TIME_RESPONSE;
	}

	public static int getBytesLength()
	{
		return 5;
	}
}
