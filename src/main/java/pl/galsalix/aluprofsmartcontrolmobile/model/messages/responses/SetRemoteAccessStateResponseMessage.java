package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

/**
 * Response with no payload; receiving this message type is the whole answer to the request.
 */
public class SetRemoteAccessStateResponseMessage extends ResponseMessage {

    private static final long serialVersionUID = -2848417218077743037L;

    /**
     * Creates object from bytes array.
     *
     * @param bytes bytes array with data.
     * @return created object.
     */
    public static ResponseMessage createFromBytes(final byte[] bytes) {
        // The bytes are never read, so null or input of any length still yields a message.
        return new SetRemoteAccessStateResponseMessage();
    }

    /**
     * Creates new object.
     */
    private SetRemoteAccessStateResponseMessage() {
    }

    @Override
    public MessageType getType() {
        return MessageType.SET_REMOTE_ACCESS_STATE_RESPONSE;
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
