/*
 * Radio protocols with their wire byte; only DOOYA permits impulse mode, and unrecognised bytes
 * decode as UNKNOWN.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

public enum RadioSystem {
	
	UNKNOWN(0),
	
	DOOYA(1),
	SOMFY_RTS(2),
	JUWELKRAFT_18BIT(3),
	JUWELKRAFT_12BIT(4),
	CONRAD(5);
	
	private byte value;
	
	private RadioSystem(int value) {
		this.value = (byte) value;
	}
	
	public byte byteValue() {
		return value;
	}
	
	/**
	 * Every other system, including SOMFY_RTS and UNKNOWN, reports false.
	 */
	public boolean isImpulseModeAvailable() {
		return this == DOOYA;
	}
	
	public static RadioSystem fromByte(byte value) {
		switch (value) {
			case 1:
				return DOOYA;
			case 2:
				return SOMFY_RTS;
			case 3:
				return JUWELKRAFT_18BIT;
			case 4:
				return JUWELKRAFT_12BIT;
			case 5:
				return CONRAD;
			default:
				return UNKNOWN;
		}
	}
}
