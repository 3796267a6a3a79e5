/*
 * Decodes the central unit's identity reply in a fixed order: serial number string, Ethernet MAC,
 * Wi-Fi MAC, the ucSoftwareVersion string, central software info and an optional update software
 * info. Each field is parsed from the rest of the array at a running offset, and the offset then
 * advances by that field's encoded length. After every field except the last two, at least one
 * byte must remain, otherwise the result is null.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses;

import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageString;

public class GetCentralInfoResponseMessage extends ResponseMessage {

	private static final long serialVersionUID = 8580823106408234140L;

	private String serialNumber;
	private MessageMacAddress centralEthMacAddress;
	private MessageMacAddress centralWifiMacAddress;
	private String ucSoftwareVersion;
	private MessageSoftwareInfo centralSoftwareInfo;
	private MessageSoftwareInfo updateSoftwareInfo;
	
	public static ResponseMessage createFromBytes(byte[] data) {
		// This is only a floor on the length; the checks between fields reject payloads whose
		// contents turn out longer than expected.
		if (data == null || data.length < getMinimumBytesLength()) {
			return null;
		}
		
		MessageString serialNumber = new MessageString(data);
		// The serial string's length is taken from its re-encoded form, so this relies on getBytes
		// reproducing exactly the bytes that were read.
		int usedBytes = serialNumber.getBytes().length;
		
		// The comparison is >=, so a payload that ends exactly after the serial number is
		// rejected, because the MACs must follow.
		if (usedBytes >= data.length) {
			return null;
		}
		
		MessageMacAddress centralEthMacAddress = new MessageMacAddress(Arrays.copyOfRange(data, usedBytes, data.length));
		// MAC fields advance by the fixed MessageMacAddress length, not by what was actually read.
		usedBytes += MessageMacAddress.getBytesLength();
		
		if (usedBytes >= data.length) {
			return null;
		}
		
		MessageMacAddress centralWifiMacAddress = new MessageMacAddress(Arrays.copyOfRange(data, usedBytes, data.length));
		usedBytes += MessageMacAddress.getBytesLength();
		
		if (usedBytes >= data.length) {
			return null;
		}
		
		MessageString ucSoftwareVersion = new MessageString(Arrays.copyOfRange(data, usedBytes, data.length));
		usedBytes += ucSoftwareVersion.getBytes().length;
		
		if (usedBytes >= data.length) {
			return null;
		}
		
		MessageSoftwareInfo centralSoftwareInfo = new MessageSoftwareInfo(Arrays.copyOfRange(data, usedBytes, data.length));
		// Central software info uses its instance length, unlike the MACs, which use the static
		// length.
		usedBytes += centralSoftwareInfo.getBytesLength();
		
		MessageSoftwareInfo updateSoftwareInfo = null;
		// Update software info is optional. When the payload ends right after the central info, it
		// stays null and getUpdateSoftwareInfo returns null.
		if (usedBytes < data.length) {
			updateSoftwareInfo = new MessageSoftwareInfo(Arrays.copyOfRange(data, usedBytes, data.length));
		}
		
		return new GetCentralInfoResponseMessage(serialNumber.toString(), centralEthMacAddress, centralWifiMacAddress, 
				ucSoftwareVersion.toString(), centralSoftwareInfo, updateSoftwareInfo);
	}

	private GetCentralInfoResponseMessage(String serialNumber, MessageMacAddress centralEthMacAddress,
			MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion, MessageSoftwareInfo centralSoftwareInfo,
			MessageSoftwareInfo updateSoftwareInfo) {

		this.serialNumber = serialNumber;
		this.centralEthMacAddress = centralEthMacAddress;
		this.centralWifiMacAddress = centralWifiMacAddress;
		this.ucSoftwareVersion = ucSoftwareVersion;
		this.centralSoftwareInfo = centralSoftwareInfo;
		this.updateSoftwareInfo = updateSoftwareInfo;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public MessageMacAddress getCentralEthMacAddress() {
		return centralEthMacAddress;
	}

	public MessageMacAddress getCentralWifiMacAddress() {
		return centralWifiMacAddress;
	}
	
	public String getUcSoftwareVersion() {
		return ucSoftwareVersion;
	}
	
	public MessageSoftwareInfo getCentralSoftwareInfo() {
		return centralSoftwareInfo;
	}

	public MessageSoftwareInfo getUpdateSoftwareInfo() {
		return updateSoftwareInfo;
	}
	
	public static int getMinimumBytesLength() {
		// One MAC length plus three bytes.
		return MessageMacAddress.getBytesLength() + 3;
	}

	@Override
	public MessageType getType() {
		return MessageType.GET_CENTRAL_INFO_RESPONSE;
	}

}
