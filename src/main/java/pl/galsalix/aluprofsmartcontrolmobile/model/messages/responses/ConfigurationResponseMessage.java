/*
 * Decodes a full configuration snapshot from one payload. The payload holds a four-byte change
 * timestamp, then a count byte followed by that many device records, then group records and then
 * time event records in the same pattern. The software version decides the record layout used for
 * devices, groups and time events. Each group's member list is rebuilt from the parsed device
 * objects. Any failure while walking the records makes createFromBytes return null instead of a
 * partial message.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import java.util.ArrayList;
import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;

public class ConfigurationResponseMessage extends ResponseMessage
{
	private static final long serialVersionUID = -8989213089342965043L;
	

	private long changeConfigurationTimestamp;
	
	private ArrayList<MessageGroup> groups;
	private ArrayList<MessageDevice> devices;
	private ArrayList<MessageTimeEvent> timeEvents;

	public static ResponseMessage createFromBytes(byte[] data, long softwareVersionId)
	{
		long changeConfigurationTimestamp = 0;
		short devicesCount = 0;
		short groupsCount = 0;
		short timeEventsCount = 0;
		boolean radioMultisystemDevice = false;
		
		// Seven bytes is the floor: four timestamp bytes plus three count bytes. For example, a
		// 7-byte payload whose counts are all zero yields three empty lists.
		if (data == null || data.length < 7)
			return null;
		
		changeConfigurationTimestamp = MessageConversions.getLongFromArray(data, 0, 4);
		// The same flag is passed to the record constructors and to getBytes when each record is
		// measured, so parsing and measuring use one layout.
		radioMultisystemDevice = ApplicationConfig.isRadioMultisystemDevice(softwareVersionId);
		
		try
		{
			ArrayList<MessageGroup> groups = new ArrayList<MessageGroup>();
			ArrayList<MessageDevice> devices = new ArrayList<MessageDevice>();
			ArrayList<MessageTimeEvent> timeEvents = new ArrayList<MessageTimeEvent>();
			
			int bytePosition = 4;
			
			// The mask turns the signed byte into 0..255, so 0xC8 gives 200 devices instead of
			// -56.
			devicesCount = (short)(data[bytePosition++] & 0xFF);
			
			for (int i = 0; i < devicesCount; i++)
			{
				// Each record gets the rest of the array from its offset. The offset then advances
				// by the length of the re-encoded record, so the advance is correct only if
				// getBytes emits as many bytes as the constructor consumed.
				byte[] devicesData = Arrays.copyOfRange(data, bytePosition, data.length);
				MessageDevice messageDevice = new MessageDevice(devicesData, radioMultisystemDevice);
				// Records of UNKNOWN type are dropped, but the offset still advances past them, so
				// the records after them stay aligned.
				if (messageDevice.getDeviceType() != GroupDeviceType.UNKNOWN)
					devices.add(messageDevice);
				bytePosition += messageDevice.getBytes(radioMultisystemDevice).length;
			}

			groupsCount = (short)(data[bytePosition++] & 0xFF);
			
			for (int i = 0; i < groupsCount; i++)
			{
				byte[] groupsData = Arrays.copyOfRange(data, bytePosition, data.length);
				// The group is measured before setDevices replaces its member list, so the advance
				// counts every id that was sent with the group.
				MessageGroup messageGroup = new MessageGroup(groupsData);
				// Measured while the group still lists every id it was sent with.
				bytePosition += messageGroup.getBytes(radioMultisystemDevice).length;
				
				ArrayList<MessageDevice> groupDevices = new ArrayList<MessageDevice>();
				
				// Each member id is swapped for the matching parsed device, with the first match
				// winning. Ids with no match, such as a device dropped as UNKNOWN, simply vanish
				// from the group.
				for (MessageDevice groupDevice : messageGroup.getDevices())
				{
					for (MessageDevice device : devices)
					{
						if (groupDevice.getId() == device.getId())
						{
							groupDevices.add(device);
							break;
						}
					}
				}
				
				messageGroup.setDevices(groupDevices);
				groups.add(messageGroup);
			}

			// If records run past the end of the array, this read or a record constructor throws,
			// and the catch turns that into null.
			timeEventsCount = (short)(data[bytePosition++] & 0xFF);
			
			for (int i = 0; i < timeEventsCount; i++)
			{
				byte[] timeEventData = Arrays.copyOfRange(data, bytePosition, data.length);
				MessageTimeEvent timeEvent = new MessageTimeEvent(timeEventData, radioMultisystemDevice);
				timeEvents.add(timeEvent);
				
				bytePosition += timeEvent.getBytes(radioMultisystemDevice).length;
			}
			
			return new ConfigurationResponseMessage(changeConfigurationTimestamp, groups, devices, timeEvents);
		}
		catch (Exception e)
		{
			// A truncated or malformed record discards the whole message, the same result as a
			// payload shorter than seven bytes.
			return null;
		}
	}

	private ConfigurationResponseMessage(long changeConfigurationTimestamp, ArrayList<MessageGroup> groups, ArrayList<MessageDevice> devices, 
			ArrayList<MessageTimeEvent> timeEvents)
	{
		this.changeConfigurationTimestamp = changeConfigurationTimestamp;
		
		this.groups = groups;
		this.devices = devices;
		this.timeEvents = timeEvents;
	}
	
	public long getChangeConfigurationTimestamp()
	{
		return changeConfigurationTimestamp;
	}

	/**
	 * Returns the stored list itself, so a caller that edits it changes this message's state.
	 */
	public ArrayList<MessageGroup> getGroups()
	{
		return groups;
	}

	public ArrayList<MessageDevice> getDevices()
	{
		return devices;
	}

	public ArrayList<MessageTimeEvent> getTimeEvents()
	{
		return timeEvents;
	}

	@Override
	public MessageType getType()
	{
		return MessageType.CONFIGURATION_RESPONSE;
	}
}
