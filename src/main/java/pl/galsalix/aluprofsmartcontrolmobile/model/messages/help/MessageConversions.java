/*
 * Converts between long values and fixed-width big-endian byte runs, most significant byte first,
 * as used when message fields are packed and parsed.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.help;

public class MessageConversions {
    public static long getLongFromArray (byte[] array, int startIndex, int length) {
        long value = 0L;
        
        // A null array or an out-of-range span yields 0 rather than throwing; for bytes {1, 2}
        // with length 2 the loop gives 1, shifts to 256, then ORs in 2 for 258.
        if (array != null && startIndex < array.length && startIndex + length <= array.length) {
            for (int i=startIndex; i<startIndex + length; i++) {
                value |= array[i] & 0xff;
                if (i != startIndex + length - 1)
                    value <<= 8;
            }
        }
        
        return value;
    }
    
    public static byte[] getBytesForValue (long value, int numberOfBytes) {
        if (numberOfBytes < 0)
            return null;
        
        byte[] bytes = new byte[numberOfBytes];
        
        // For 4 bytes the shift starts at 24, so 258 is written as {0, 0, 1, 2}; bits above the
        // chosen width are dropped, and a width of 0 returns an empty array.
        int bitPosition = (numberOfBytes - 1) * 8;
        int bytesIndex = 0;
        
        while (bitPosition >= 0) {
            long singleByteValue = (value >> bitPosition) & 0xff;
            bytes[bytesIndex] = (byte)singleByteValue;
            
            bitPosition -= 8;
            bytesIndex++;
        }
        
        return bytes;
    }
}
