/*
 * Maps the add, remove and modify operation codes to and from their wire byte; any other byte,
 * including 0, decodes as UNKNOWN.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

public enum ControlAction {
	
	UNKNOWN(0),
	
	ADD(1),
	REMOVE(2),
	MODIFY(3);
	
	private byte value;
	
	private ControlAction(int value) {
		this.value = (byte) value;
	}
	
	public byte byteValue() {
		return value;
	}
	
	public static ControlAction fromByte(byte value) {
		switch (value) {
			case 1:
				return ADD;
			case 2:
				return REMOVE;
			case 3:
				return MODIFY;
			default:
				return UNKNOWN;
		}
	}
}
