package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

/**
 * Response with no payload; receiving this message type is the whole answer to the request.
 */
public class SetServerWlanSettingsResponseMessage extends ResponseMessage {

    private static final long serialVersionUID = 7169597666399206104L;

    /**
     * Creates object from bytes array.
     *
     * @param bytes bytes array with data.
     * @return created object.
     */
    public static ResponseMessage createFromBytes(final byte[] bytes) {
        // The bytes are never read, so null or input of any length still yields a message.
        return new SetServerWlanSettingsResponseMessage();
    }

    /**
     * Creates new object.
     */
    private SetServerWlanSettingsResponseMessage() {
    }

    @Override
    public MessageType getType() {
        return MessageType.SET_SERVER_WLAN_SETTINGS_RESPONSE;
    }

    /**
     * Gets number of bytes used to hold data of this message.
     *
     * @return number of bytes.
     */
    public static int getBytesLength() {
        // Zero because this response defines no data fields.
        return 0;
    }
}
