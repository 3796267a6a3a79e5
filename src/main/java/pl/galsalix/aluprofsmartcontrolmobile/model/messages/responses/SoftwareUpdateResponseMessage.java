package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.UpdateSoftwareActionResult;

/**
 * Response whose only data is a one-byte software action result.
 */
public class SoftwareUpdateResponseMessage extends ResponseMessage {

    /**
     * Software action result.
     */
    private UpdateSoftwareActionResult result;

    private static final long serialVersionUID = 7437750511724259325L;

    /**
     * Creates object from bytes array.
     *
     * @param bytes bytes array with data.
     * @return created object.
     */
    public static ResponseMessage createFromBytes(final byte[] bytes) {
        // Null or too-short input returns null instead of throwing on bytes[0]; any bytes beyond
        // the first are ignored.
        if(bytes == null || bytes.length < SoftwareUpdateResponseMessage.getBytesLength()) {
            return null;
        }

        // Only the first byte is decoded; unknown values are handled by
        // UpdateSoftwareActionResult.fromByte.
        return new SoftwareUpdateResponseMessage(UpdateSoftwareActionResult.fromByte(bytes[0]));
    }

    /**
     * Creates new object with specified fields.
     *
     * @param result           software action result.
     */
    private SoftwareUpdateResponseMessage(final UpdateSoftwareActionResult result) {
        this.result = result;
    }

    public UpdateSoftwareActionResult getResult() {
        return result;
    }

    @Override
    public MessageType getType() {
        return MessageType.SOFTWARE_UPDATE_RESPONSE;
    }

    /**
     * Gets number of bytes used to hold data of this message.
     *
     * @return number of bytes.
     */
    public static int getBytesLength() {
        // Must match the number of bytes read in createFromBytes.
        return 1;
    }
}
