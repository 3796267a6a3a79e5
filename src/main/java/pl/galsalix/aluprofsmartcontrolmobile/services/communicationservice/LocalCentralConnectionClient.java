/*
 * Sends one request to a central over a plain TCP socket and reads back one reply that starts with
 * a 4-byte size prefix. send builds the frame with prepareBytesToSend (header carrying the
 * authorization key, then the payload, then size info from MessageUtils) and opens a new socket
 * for each call. It writes the frame, reads until the declared body size has arrived, then passes
 * the body to tryToCreateResponse. Every path records its outcome in responseStatus, so a null
 * result from send is explained by calling getResponseStatus afterwards.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.RequestHeader;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.ResponseHeader;
import pl.galsalix.aluprofsmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.aluprofsmartcontrolmobile.utils.MessageUtils;

class LocalCentralConnectionClient implements ICentralConnectionClient
{
	/**
	 * In seconds, multiplied by 1000 for the socket API: the connect waits at most 4 s, and each
	 * later read blocks at most 10 s before a SocketTimeoutException.
	 */
	private static final int CONNECT_TIMEOUT = 4;
	private static final int READ_TIMEOUT = 10;
	/**
	 * Replies longer than this arrive over several passes of the read loop in send.
	 */
	private static final int READ_BUFFER_SIZE = 2048;

	private String centralIpAddress;
	private int authorizationKey;

	/**
	 * Describes only the most recent send, because each call resets it at the start.
	 */
	private ResponseStatus responseStatus;

	//=============================================================================================
	public LocalCentralConnectionClient(String centralIpAddress, int authorizationKey)
	{
		this.centralIpAddress = centralIpAddress;
		this.authorizationKey = authorizationKey;
	}


	@Override
	public ResponseMessage send(RequestMessage requestMessage)
	{
		// Reset first so that a status left from an earlier call is never reported for this one.
		responseStatus = ResponseStatus.UNKNOWN;

		byte[] dataToSend = prepareBytesToSend(requestMessage);
		if (dataToSend == null)
		{
			responseStatus = ResponseStatus.NO_DATA_TO_SEND;
			return null;
		}

		InputStream inputStream = null;
		OutputStream outputStream = null;
		Socket socket = null;
		ByteArrayOutputStream responseByteStream = new ByteArrayOutputStream();
		try
		{
			socket = new Socket();
			socket.connect(new InetSocketAddress(centralIpAddress, CommunicationService.SERVER_PORT), CONNECT_TIMEOUT * 1000);
			socket.setSoTimeout(READ_TIMEOUT * 1000);
			outputStream = socket.getOutputStream();
			inputStream = socket.getInputStream();

			// Send data
			outputStream.write(dataToSend);

			// Read response; the first 4 bytes carry the size info
			int currentRead;
			int responseSize = 0;
			int allRead = 0;

			byte[] readBuffer = new byte[READ_BUFFER_SIZE];
			// A first read shorter than 4 bytes, including -1 at end of stream, counts as a
			// connection error; there is no retry to collect the rest of the prefix.
			currentRead = inputStream.read(readBuffer);
			if (currentRead < 4)
			{
				responseStatus = ResponseStatus.CONNECTION_ERROR;
				return null;
			}
			else
			{
				// The body size is decoded from the first 4 bytes of the buffer, and a size of
				// zero or less is rejected.
				responseSize = MessageUtils.getSizeInfo(readBuffer);
				if (responseSize <= 0)
				{
					responseStatus = ResponseStatus.CONNECTION_ERROR;
					return null;
				}
			}

			allRead += currentRead;
			// Keeps everything after the prefix; for example, a first read of 100 bytes stores 96
			// body bytes and leaves allRead at 100.
			responseByteStream.write(readBuffer, 4, allRead - 4);

			// Compares the body bytes received so far with the declared size. With a size of 3000
			// and a first read of 2048, 2044 body bytes are held, so at least one more read is
			// needed. Any bytes beyond the declared size are also kept.
			while (allRead - 4 < responseSize)
			{
				readBuffer = new byte[READ_BUFFER_SIZE];
				currentRead = inputStream.read(readBuffer);
				// A result of -1 means the peer closed the connection before the whole body
				// arrived.
				if (currentRead < 0)
				{
					responseStatus = ResponseStatus.CONNECTION_ERROR;
					return null;
				}
				allRead += currentRead;
				responseByteStream.write(readBuffer, 0, currentRead);
			}

			// OK is set before parsing, and tryToCreateResponse then replaces it with the header's
			// status or ERROR_UNKNOWN.
			responseStatus = ResponseStatus.OK;
			return tryToCreateResponse(responseByteStream.toByteArray());
		}
		catch (UnknownHostException e)
		{
			// This catch comes before the IOException one because it is a subclass, and the same
			// holds for ConnectException and SocketTimeoutException; otherwise they would all be
			// reported as CONNECTION_ERROR.
			responseStatus = ResponseStatus.UNKNOWN_HOST;
		}
		catch (ConnectException e)
		{
			responseStatus = ResponseStatus.SERVER_NOT_LISTENING;
		}
		catch (SocketTimeoutException e)
		{
			responseStatus = ResponseStatus.SERVER_TIMEOUT;
		}
		catch (IOException e)
		{
			responseStatus = ResponseStatus.CONNECTION_ERROR;
		}
		catch (Exception e)
		{
			responseStatus = ResponseStatus.ERROR_UNKNOWN;
		}
		finally
		{
			// Also runs on the early returns inside try, so the streams and the socket are closed
			// on every path.
			try
			{
				responseByteStream.close();
			}
			catch (IOException ignored)	{}
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException ignored) {}
			}
			if (outputStream != null)
			{
				try
				{
					outputStream.close();
				}
				catch (IOException ignored) {}
			}
			if (socket != null)
			{
				try
				{
					socket.close();
				}
				catch (IOException ignored) {}
			}
		}
		// Reached only after one of the catch blocks has set the status.
		return null;
	}


	@Override
	public ResponseStatus getResponseStatus()
	{
		return responseStatus;
	}


	/**
	 * Nothing is held between calls, because each send opens and closes its own socket.
	 */
	@Override
	public void close()
	{
	}


	//=============================================================================================
	private byte[] prepareBytesToSend(RequestMessage message)
	{
		byte[] loadBytes = message.getBytes();
		RequestHeader header = new RequestHeader(message, authorizationKey);
		byte[] headerBytes = header.getBytes();

		// A null part makes send report NO_DATA_TO_SEND without opening a socket.
		if (loadBytes == null || headerBytes == null)
		{
			return null;
		}

		byte[] returnArray = new byte[headerBytes.length + loadBytes.length];

		System.arraycopy(headerBytes, 0, returnArray, 0, headerBytes.length);
		System.arraycopy(loadBytes, 0, returnArray, headerBytes.length, loadBytes.length);

		// The size info covers the header and payload together, not the payload alone.
		returnArray = MessageUtils.addSizeInfo(returnArray);

		return returnArray;
	}


	private ResponseMessage tryToCreateResponse(byte[] dataReceived)
	{
		// Parsed from the body with the 4-byte prefix already removed; null means the header could
		// not be parsed.
		ResponseHeader responseHeader = ResponseHeader.createResponseHeader(dataReceived);
		if (responseHeader == null)
		{
			responseStatus = ResponseStatus.ERROR_UNKNOWN;
			return null;
		}

		ResponseMessage responseMessage;
		responseStatus = responseHeader.getResponseStatus();

		// Falls back to version 1 when ConfigService has no software info for the central.
		long softwareVersionId = 1;
		if (ConfigService.getCentralSoftwareInfo() != null)
			softwareVersionId = ConfigService.getCentralSoftwareInfo().getVersionId();

		if (responseHeader.getResponseStatus() == ResponseStatus.OK)
		{
			// The body after the fixed header length is the payload. For a non-OK status, null is
			// returned and responseStatus keeps the header's status.
			responseMessage = ResponseMessage.create(Arrays.copyOfRange(dataReceived, ResponseHeader.getBytesLength(), dataReceived.length),
					responseHeader.getMessageType(), softwareVersionId);
		}
		else
		{
			responseMessage = null;
		}

		return responseMessage;
	}
}
