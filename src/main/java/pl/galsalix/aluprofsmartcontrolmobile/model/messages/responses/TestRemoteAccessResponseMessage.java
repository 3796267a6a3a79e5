/*
 * Decodes a remote-access test response whose payload is a single result byte into a message
 * carrying that result, and tags it with its message type; instances come only from
 * createFromBytes, as the constructor is private.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RemoteAccessTestResult;

public class TestRemoteAccessResponseMessage extends ResponseMessage {
    /**
     * Test result.
     */
    private RemoteAccessTestResult testResult;

    private static final long serialVersionUID = 526885717429242115L;

    /**
     * Creates object from bytes array.
     *
     * @param bytes bytes array with data.
     * @return created object.
     */
    public static ResponseMessage createFromBytes(final byte[] bytes) {
        // Null or empty input yields null rather than a message, so callers must check the result;
        // bytes after the first are ignored.
        if(bytes == null || bytes.length < 1) {
            return null;
        }

        // The conversion of the raw byte to a result value is left entirely to
        // RemoteAccessTestResult.fromByte.
        RemoteAccessTestResult remoteAccessTestResult = RemoteAccessTestResult.fromByte(bytes[0]);
        return new TestRemoteAccessResponseMessage(remoteAccessTestResult);
    }

    /**
     * Creates new object with specified fields.
     *
     * @param testResult Test result.
     */
    private TestRemoteAccessResponseMessage(final RemoteAccessTestResult testResult) {
        this.testResult = testResult;
    }

    public RemoteAccessTestResult getTestResult() {
        return testResult;
    }

    @Override
    public MessageType getType() {
        return MessageType.TEST_REMOTE_ACCESS_RESPONSE;
    }
}
