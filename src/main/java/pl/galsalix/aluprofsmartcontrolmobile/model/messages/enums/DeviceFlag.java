/*
 * Bit flags packed into one device byte: addToValue sets a flag, removeFromValue clears it and
 * isSetInValue tests it. Adding both flags to 0 gives 3; removing IMPULSE_MODE_ENABLED from 3
 * leaves 2.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

public enum DeviceFlag {
	
	IMPULSE_MODE_ENABLED(1),
	OF_SOMFY_RTS_TYPE(2);
	
	private byte value;
	
	private DeviceFlag(int value) {
		this.value = (byte) value;
	}
	
	public byte byteValue() {
		return value;
	}

	public byte addToValue(byte otherValue) {
        return (byte) (otherValue | value);
	}
	
	public byte removeFromValue(byte otherValue) {
		return (byte) (otherValue & ~value);
	}
	
	public boolean isSetInValue(byte otherValue) {
		return (otherValue & value) != 0;
	}
}
