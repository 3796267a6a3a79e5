/*
 * Holds the Wi-Fi settings carried in a message (mode, channel, network name, encryption mode and
 * password) and converts them to and from a byte layout. The layout is a mode byte, a channel
 * byte, the name's bytes, an encryption byte, then the password's bytes. The name and password are
 * encoded by MessageString, so the variable-length offsets depend on the length of the bytes it
 * produces.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import java.io.Serializable;
import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ServerWlanMode;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.WlanEncryptionMode;

public class MessageWlanSettings implements Serializable {

	/**
	 * The byte-array constructor clamps the channel into this range; the other constructors store
	 * it unchecked.
	 */
	private static final int MIN_WIFI_CHANNEL	= 1;
	private static final int MAX_WIFI_CHANNEL	= 11;
	private static final long serialVersionUID = 4642626207549078248L;
	// wlan_mode (1) + channel (1) + name + encryptionMode (1) + password
	
	// Wlan mode
	private ServerWlanMode wlanMode;
	// Channel
	private int channel;
	// Name
	private MessageString name;	
	// Encryption type
	private WlanEncryptionMode encryptionMode;	
	// Password
	private MessageString password;
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("MessageWlanSettings [wlanMode=");
		builder.append(wlanMode);
		builder.append(", channel=");
		builder.append(channel);
		builder.append(", name=");
		builder.append(name);
		builder.append(", encryptionMode=");
		builder.append(encryptionMode);
		builder.append(", password=");
		builder.append(password);
		builder.append("]");
		return builder.toString();
	}
	
	/**	Initializes new MessageWlanSettings object with default value.
	 */
	public MessageWlanSettings() {
		wlanMode = ServerWlanMode.WLAN_TURNED_OFF;
		channel = MIN_WIFI_CHANNEL;
		name = new MessageString("");
		encryptionMode = WlanEncryptionMode.WLAN_NO_ENCRYPTION;
		password = new MessageString("");
	}
	
	/**
	 * Stores the channel as given, without the clamp that the byte-array constructor applies.
	 */
	public MessageWlanSettings(ServerWlanMode wlanMode, int channel, String name, WlanEncryptionMode encryptionMode, String password) {
		this.wlanMode = wlanMode;
		this.channel = channel;
		this.name = new MessageString(name);
		this.encryptionMode = encryptionMode;
		this.password = new MessageString(password);
	}
	
	/**
	 * Input that is null or shorter than 5 bytes leaves every reference field null and the channel
	 * at 0.
	 */
	public MessageWlanSettings(byte[] data) {
		if (data != null && data.length >= 5) {
			
			// Any exception is swallowed, so fields parsed before a failure keep their values and
			// the rest stay null or 0.
			try {
				wlanMode = ServerWlanMode.fromByte(data[0]);
				
				// The byte is signed, so a wire value of 200 reads as -56 and is clamped to 1; a
				// channel of 14 becomes 11.
				channel = data[1];
				if (channel < MIN_WIFI_CHANNEL) channel = MIN_WIFI_CHANNEL;
				else if (channel > MAX_WIFI_CHANNEL) channel = MAX_WIFI_CHANNEL;
				
				// The name is given the whole rest of the array, and the encryption byte is
				// located from the length of the name's re-encoded bytes; parsing only lines up if
				// that length equals the number of bytes the name took in data.
				name = new MessageString(Arrays.copyOfRange(data, 2, data.length));
				encryptionMode = WlanEncryptionMode.fromByte(data[2 + name.getBytes().length]);
				password = new MessageString(Arrays.copyOfRange(data, 3 + name.getBytes().length, data.length));
			} catch (Exception e) {
			}
		}
	}

	public ServerWlanMode getWlanMode() {
		return wlanMode;
	}

	public int getChannel() {
		return channel;
	}

	public MessageString getName() {
		return name;
	}

	public WlanEncryptionMode getEncryptionMode() {
		return encryptionMode;
	}

	public MessageString getPassword() {
		return password;
	}
	
	/**
	 * The output length is 3 plus the name and password byte lengths; with 5 name bytes and 4
	 * password bytes it is 12, with the encryption byte at index 7 and the password starting at
	 * index 8.
	 */
	public byte[] getBytes()
	{
		
		// A missing name or password is written as the single byte 0.
		byte[] nameBytes = name != null ? name.getBytes() : new byte[] { 0 };
		byte[] passwordBytes = password != null ? password.getBytes() : new byte[] { 0 };
		
		byte[] toReturn = new byte[1 + 1 + nameBytes.length + 1 + passwordBytes.length];
		toReturn[0] = wlanMode.byteValue();
		toReturn[1] = (byte)channel;
		System.arraycopy(nameBytes, 0, toReturn, 2, nameBytes.length);
		toReturn[2 + nameBytes.length] = encryptionMode.byteValue();
		System.arraycopy(passwordBytes, 0, toReturn, 3 + nameBytes.length, passwordBytes.length);
		
		return toReturn;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + channel;
		result = prime * result + ((encryptionMode == null) ? 0 : encryptionMode.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((password == null) ? 0 : password.hashCode());
		result = prime * result + ((wlanMode == null) ? 0 : wlanMode.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageWlanSettings other = (MessageWlanSettings) obj;
		if (channel != other.channel)
			return false;
		if (encryptionMode != other.encryptionMode)
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (wlanMode != other.wlanMode)
			return false;
		return true;
	}

}
