package pl.galsalix.aluprofsmartcontrolmobile.utils;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.help.MessageConversions;

/**
 * Size prefix of the frames exchanged with the central: 4 bytes big-endian, counting the bytes
 * that follow it.
 */
public class MessageUtils {
    private static final int SIZE_INFO_LENGTH = 4;

    public static byte[] addSizeInfo(byte[] data) {
        byte[] returnArray = new byte[SIZE_INFO_LENGTH + data.length];

        System.arraycopy(MessageConversions.getBytesForValue(data.length, SIZE_INFO_LENGTH), 0, returnArray, 0, SIZE_INFO_LENGTH);
        System.arraycopy(data, 0, returnArray, SIZE_INFO_LENGTH, data.length);

        return returnArray;
    }

    public static int getSizeInfo(byte[] data) {
        return (int) MessageConversions.getLongFromArray(data, 0, SIZE_INFO_LENGTH);
    }
}
