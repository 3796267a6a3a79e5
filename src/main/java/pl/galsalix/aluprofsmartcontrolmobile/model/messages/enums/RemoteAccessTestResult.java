/*
 * Outcome codes of a remote access test with their wire byte; any byte other than 1 to 3 decodes
 * as UNKNOWN.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

public enum RemoteAccessTestResult {
	
	UNKNOWN(0),
	
	OK(1),
	ERROR(2),
	TURNED_OFF(3);
	
	private byte value;
	
	private RemoteAccessTestResult(int value) {
		this.value = (byte) value;
	}
	
	public byte byteValue() {
		return value;
	}
	
	public static RemoteAccessTestResult fromByte(byte value) {
		switch (value) {
			case 1:
				return OK;
			case 2:
				return ERROR;
			case 3:
				return TURNED_OFF;
			default:
				return UNKNOWN;
		}		
	}
}
