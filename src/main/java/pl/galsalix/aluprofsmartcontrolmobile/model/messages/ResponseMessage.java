/*
 * Turns received bytes into typed response objects. A caller that already knows the MessageType
 * and the software version id calls create. create checks that the type is a response, then hands
 * the bytes to the matching response class's own createFromBytes parser. The returned object then
 * reports its kind through getType.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages;

import java.io.Serializable;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.AddModifyRemoveDeviceGroupResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.AddModifyRemoveTimeEventResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.AddRemoveDeviceToGroupResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.ChangeServerAccessPasswordResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.ConfigurationResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetCentralInfoResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetRemoteAccessStateResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetServerLanSettingsResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetServerTimeResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetServerWlanSettingsResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GroupDeviceControlResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.RunTimeEventResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SetRemoteAccessStateResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SetServerLanSettingsResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SetServerTimeResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SetServerWlanSettingsResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SoftwareUpdateResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.TestRemoteAccessResponseMessage;

public abstract class ResponseMessage implements Serializable {
	/**
	 * A fixed serial id keeps serialized instances readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 5991863871035318024L;
	
	public static ResponseMessage createFromBytes(byte[] bytes) {
		return null;
	}
	
	/**
	 * Returns null when bytes is null, or when type is not a response, which covers UNKNOWN and
	 * every odd-valued request type. type must not be null once bytes is non-null, because
	 * isResponse is called on it.
	 */
	public static ResponseMessage create(byte[] bytes, MessageType type, long softwareVersionId) {
		if (bytes == null || !type.isResponse())
			return null;
		
		// Each of the eighteen response constants in MessageType has its own case here. A response
		// constant added later without a case falls to default and yields null.
		switch (type) {
			case CONFIGURATION_RESPONSE:
				// The configuration response is the only parser that receives the software version id;
				// every other parser takes just the bytes.
				return ConfigurationResponseMessage.createFromBytes(bytes, softwareVersionId);
			case TEST_REMOTE_ACCESS_RESPONSE:
				return TestRemoteAccessResponseMessage.createFromBytes(bytes);
			case GROUP_DEVICE_CONTROL_RESPONSE:
				return GroupDeviceControlResponseMessage.createFromBytes(bytes);
			case ADD_MODIFY_REMOVE_DEVICE_GROUP_RESPONSE:
				return AddModifyRemoveDeviceGroupResponseMessage.createFromBytes(bytes);
			case ADD_REMOVE_DEVICE_TO_GROUP_RESPONSE:
				return AddRemoveDeviceToGroupResponseMessage.createFromBytes(bytes);
			case RUN_TIMEEVENT_RESPONSE:
				return RunTimeEventResponseMessage.createFromBytes(bytes);
			case ADD_MODIFY_REMOVE_TIMEEVENT_RESPONSE:
				return AddModifyRemoveTimeEventResponseMessage.createFromBytes(bytes);
			case CHANGE_SERVER_ACCESS_PASSWORD_RESPONSE:
				return ChangeServerAccessPasswordResponseMessage.createFromBytes(bytes);
			case SET_REMOTE_ACCESS_STATE_RESPONSE:
				return SetRemoteAccessStateResponseMessage.createFromBytes(bytes);
			case GET_REMOTE_ACCESS_STATE_RESPONSE:
				return GetRemoteAccessStateResponseMessage.createFromBytes(bytes);
			case GET_SERVER_TIME_RESPONSE:
				return GetServerTimeResponseMessage.createFromBytes(bytes);
			case SET_SERVER_TIME_RESPONSE:
				return SetServerTimeResponseMessage.createFromBytes(bytes);
			case SET_SERVER_LAN_SETTINGS_RESPONSE:
				return SetServerLanSettingsResponseMessage.createFromBytes(bytes);
			case GET_SERVER_LAN_SETTINGS_RESPONSE:
				return GetServerLanSettingsResponseMessage.createFromBytes(bytes);
			case SET_SERVER_WLAN_SETTINGS_RESPONSE:
				return SetServerWlanSettingsResponseMessage.createFromBytes(bytes);
			case GET_SERVER_WLAN_SETTINGS_RESPONSE:
				return GetServerWlanSettingsResponseMessage.createFromBytes(bytes);
			case GET_CENTRAL_INFO_RESPONSE:
				return GetCentralInfoResponseMessage.createFromBytes(bytes);
			case SOFTWARE_UPDATE_RESPONSE:
				return SoftwareUpdateResponseMessage.createFromBytes(bytes);
			// Only reached by a response type with no case above, because the guard at the top
			// already returns null for every non-response type.
			default:
				return null;
		}
	}
	
	/**
	 * Implemented by each concrete response to name the MessageType it stands for.
	 */
	public abstract MessageType getType();
}
