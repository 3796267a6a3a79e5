/*
 * Base for outgoing messages: each subclass names its MessageType and builds its own byte
 * encoding, while the protocol version is fixed at construction.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages;

import java.io.Serializable;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

public abstract class RequestMessage implements Serializable {
	private static final long serialVersionUID = -4742067285909607071L;
	
	protected int version;
	
	public RequestMessage(int version) {
		this.version = version;
	}
	
	public final int getVersion() {
		return version;
	}
	
	public abstract MessageType getType();
	public abstract byte[] getBytes();
}
