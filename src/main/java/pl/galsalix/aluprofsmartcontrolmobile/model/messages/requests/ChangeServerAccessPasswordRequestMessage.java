/*
 * Turns a new server access password into a four-byte value, always at version 1. The value is the
 * last four bytes of the MD5 digest of the password. When no password is given, it is four zero
 * bytes instead. The static getBytesLength reports that fixed size without needing an instance.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;

/**
 * 4 bytes
 */
public class ChangeServerAccessPasswordRequestMessage extends RequestMessage
{
	private static final long serialVersionUID = 1937734579828462366L;
	private String password;

	public ChangeServerAccessPasswordRequestMessage(String password)
	{
		super(1);
		this.password = password;
	}

	@Override
	public byte[] getBytes()
	{
		// Null and empty passwords both map to four zero bytes instead of a digest.
		if ((password == null) || (password.length() <= 0))
			return new byte[] { 0x00, 0x00, 0x00, 0x00 };

		// String.getBytes() uses the platform default charset, so a non-ASCII password hashes to
		// bytes that depend on that setting.
		byte[] passwordBytes = password.getBytes();
		byte[] hash = null;

		try
		{
			MessageDigest digester = MessageDigest.getInstance("MD5");
			hash = digester.digest(passwordBytes);
		}
		catch (NoSuchAlgorithmException e)
		{
		}

		// An MD5 digest is 16 bytes, so this copies indices 12 to 15.
		return Arrays.copyOfRange(hash, (hash.length - 4), hash.length);
	}

	@Override
	public MessageType getType()
	{
		return MessageType.CHANGE_SERVER_ACCESS_PASSWORD_REQUEST;
	}

	public static int getBytesLength()
	{
		return 4;
	}
}
