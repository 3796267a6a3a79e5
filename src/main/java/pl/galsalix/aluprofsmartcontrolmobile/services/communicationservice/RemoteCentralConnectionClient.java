/*
 * Carries requests to a central through an MQTT broker over TLS and waits for each reply. The
 * constructor builds the client, a TLS socket factory from a bundled CA certificate and the
 * connect options, then starts itself as a background thread. That thread connects and subscribes,
 * checks the link every 5 s and reconnects after a drop. send publishes to the central's topic,
 * then blocks on synchronizationObject until messageArrived or connectionLost notifies it or the
 * wait times out. serverResponse and responseStatus are shared between the caller's thread and the
 * MQTT callbacks under that lock. close ends the thread, which then disconnects and closes the
 * client.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttClient;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.MessageType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.RemoteAccessRequestHeader;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.ResponseHeader;
import pl.galsalix.aluprofsmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.aluprofsmartcontrolmobile.utils.MessageUtils;

class RemoteCentralConnectionClient extends Thread implements MqttCallback, ICentralConnectionClient
{
	private final static String SSL_CERTIFICATE_FILE_NAME = "mqtt_ca.crt";
	/**
	 * Each topic is this prefix followed by a MAC address string; requests are published on the
	 * central's topic.
	 */
	private final static String TOPIC_CONSTANT_PART = "zenpro_smartcontrol/";
	private final static String REMOTE_SERVER_ADDRESS = "ssl://remote-access.example:8884";
	private final static String REMOTE_ACCESS_USERNAME = "<REMOTE_ACCESS_USERNAME>";
	private final static char [] REMOTE_ACCESS_PASSWORD = "<REMOTE_ACCESS_PASSWORD>".toCharArray();
	/**
	 * In milliseconds: the longest time send waits for a reply after publishing.
	 */
	private final static int WAIT_FOR_RESPONSE_TIMEOUT = 10000;


	/**
	 * send checks only for CONNECTED; run treats every other state like DISCONNECTED and tries to
	 * connect again on each cycle.
	 */
	private enum ConnectionState {DISCONNECTED, CONNECTED, ERROR_CANNOT_CONNECT, ERROR_CANNOT_SUBSCRIBE, ERROR_SSL}

	private String sendTopic;
	/**
	 * This includes sendTopic itself, so messages published there can also come back to this
	 * client; messageArrived drops any payload whose header does not parse or has type UNKNOWN.
	 */
	private String[] receiveTopics;
	private int authenticationKey;

	private MessageMacAddress androidMacAddress;
	private ResponseMessage serverResponse;
	private ResponseStatus responseStatus;
	private final Object synchronizationObject;
	private ConnectionState connectionState;

	private IMqttClient connectionClient;
	private SocketFactory sslSocketsFactory;
	private MqttConnectOptions connectionOptions;
	/**
	 * Ends the loop in run once it is true; it stays true from the start when the client cannot be
	 * built, and then the thread is never started.
	 */
	private boolean interrupted;


	//=============================================================================================
	RemoteCentralConnectionClient(Context context, MessageMacAddress centralMacAddress, int authenticationKey, MessageMacAddress androidMacAddress)
	{
		sendTopic = TOPIC_CONSTANT_PART + centralMacAddress.toString();
		receiveTopics = new String[]{sendTopic, TOPIC_CONSTANT_PART + androidMacAddress.toString()};
		this.authenticationKey = authenticationKey;
		this.androidMacAddress = androidMacAddress;
		serverResponse = null;
		synchronizationObject = new Object();
		connectionState = ConnectionState.DISCONNECTED;

		try
		{
			// The Android MAC string serves as the MQTT client id; MemoryPersistence keeps
			// in-flight delivery state only in memory.
			connectionClient = new MqttClient(REMOTE_SERVER_ADDRESS, androidMacAddress.toString(), new MemoryPersistence());
			connectionClient.setCallback(this);
			// Returns null if the certificate cannot be loaded. The options are then null,
			// connectClient returns ERROR_SSL on every cycle, and send gives up after about 3 s
			// with UNKNOWN_HOST.
			sslSocketsFactory = getSslSocketFactory(context.getResources().getAssets());
			connectionOptions = getConnectionOptions();
			interrupted = false;
			// The thread starts only after the client, factory and options are set, because run
			// uses all three.
			start();
		}
		catch (MqttException ignored)
		{
			connectionClient = null;
			interrupted = true;
		}
	}


	@Override
	public ResponseMessage send(RequestMessage requestMessage)
	{
		byte[] dataToSend = prepareBytesToSend(requestMessage);
		if (dataToSend == null)
		{
			responseStatus = ResponseStatus.NO_DATA_TO_SEND;
			return null;
		}
		// This happens when the constructor could not build the client; no connection is ever
		// tried in that case.
		if (connectionClient == null)
		{
			responseStatus = ResponseStatus.UNKNOWN;
			return null;
		}

		// If the connection is not active wait for a short time to connect with server
		if (connectionState != ConnectionState.CONNECTED)
		{
			// Polls up to three times, one second apart, which gives the background thread a
			// chance to finish a connect attempt it has already started.
			for (int i = 0; i < 3 && connectionState != ConnectionState.CONNECTED; i++)
			{
				try
				{
					TimeUnit.SECONDS.sleep(1);
				}
				catch (InterruptedException e)
				{
					// Ignore
				}
			}

			if (connectionState != ConnectionState.CONNECTED)
			{
				// Every state other than CONNECTED is reported as UNKNOWN_HOST.
				responseStatus = ResponseStatus.UNKNOWN_HOST;
				return null;
			}
		}

		// Locking the client serialises concurrent sends, so each one publishes and waits for its
		// reply before the next publishes.
		synchronized (connectionClient)
		{
			synchronized (synchronizationObject)
			{
				// Cleared under the same lock that the callbacks use, so a reply to an earlier
				// request is not returned for this one.
				serverResponse = null;
				// Stays SERVER_TIMEOUT unless a callback replaces it, during the publish or the wait.
				responseStatus = ResponseStatus.SERVER_TIMEOUT;
			}

			try
			{
				// Published with the exactly-once QoS value and not retained.
				connectionClient.publish(sendTopic, dataToSend, QoS.QoS_EXACTLY_ONCE.getValue(), false);
			}
			catch (MqttException e)
			{
				responseStatus = ResponseStatus.CONNECTION_ERROR;
				return null;
			}

			synchronized (synchronizationObject)
			{
				try
				{
					// Returns on notify from messageArrived or connectionLost, or after 10 s.
					// serverResponse is still null if nothing arrived. A reply that came while
					// publishing has already set the status, so there is nothing to wait for.
					if (responseStatus == ResponseStatus.SERVER_TIMEOUT)
						synchronizationObject.wait(WAIT_FOR_RESPONSE_TIMEOUT);
				}
				catch (InterruptedException ignored)
				{
				}
			}

			// Null after a timeout, a lost connection or a non-OK status; getResponseStatus tells
			// these cases apart.
			return serverResponse;
		}
	}


	@Override
	public void run()
	{
		while (!interrupted)
		{
			// Only a client that has dropped after connecting is marked DISCONNECTED here; it is
			// reconnected on the next cycle, 5 s later.
			if (connectionState == ConnectionState.CONNECTED)
			{
				if (!connectionClient.isConnected())
				{
					connectionState = ConnectionState.DISCONNECTED;
				}
			}
			else
			{
				connectionState = connectClient(connectionClient);
			}

			try
			{
				TimeUnit.SECONDS.sleep(5);
			}
			catch (InterruptedException e)
			{
				// An interrupt from close ends the sleep early, so shutdown does not wait out the
				// full 5 s.
				interrupted = true;
			}
		}

		// After the loop the client is disconnected and then closed, and failures in either step
		// are ignored.
		connectionState = ConnectionState.DISCONNECTED;
		try
		{
			connectionClient.disconnect();
		}
		catch (MqttException ignored) {}

		try
		{
			connectionClient.close();
		}
		catch (MqttException ignored) {}
	}


	@Override
	public ResponseStatus getResponseStatus()
	{
		return responseStatus;
	}


	@Override
	public void close()
	{
		// The flag is set before interrupt so that the loop ends even if the thread was not
		// sleeping; join waits at most 1 s, and close returns even if the thread is still running.
		interrupted = true;
		interrupt();
		try
		{
			join(1000); // Wait for the thread to finish
		}
		catch (InterruptedException ignored) {}
	}


	@Override
	public void connectionLost(Throwable cause)
	{
		// Wakes a waiting send, which then returns null with CONNECTION_ERROR; run sees
		// isConnected as false on its next check and reconnects.
		synchronized (synchronizationObject)
		{
			responseStatus = ResponseStatus.CONNECTION_ERROR;
			serverResponse = null;

			synchronizationObject.notifyAll();
		}
	}


	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception
	{
		byte[] messagePayload = message.getPayload();
		ResponseHeader responseHeader = ResponseHeader.createResponseHeader(messagePayload);
		if (responseHeader == null || responseHeader.getMessageType() == MessageType.UNKNOWN)
		{
			return;
		}

		long softwareVersionId = 1;
		if (ConfigService.getCentralSoftwareInfo() != null)
			softwareVersionId = ConfigService.getCentralSoftwareInfo().getVersionId();

		synchronized (synchronizationObject)
		{
			// Status and response are both set under the lock before notifyAll, so the waiting
			// send reads a matching pair.
			responseStatus = responseHeader.getResponseStatus();

			if (responseHeader.getResponseStatus() == ResponseStatus.OK)
			{
				serverResponse = ResponseMessage.create(Arrays.copyOfRange(messagePayload, ResponseHeader.getBytesLength(), messagePayload.length),
						responseHeader.getMessageType(), softwareVersionId);
			}
			else
			{
				serverResponse = null;
			}

			synchronizationObject.notifyAll();
		}
	}


	@Override
	public void deliveryComplete(IMqttDeliveryToken token)
	{

	}


	//=============================================================================================
	private ConnectionState connectClient(IMqttClient clientToConnect)
	{
		// Null options mean the TLS setup failed, so no connect is tried.
		if (connectionOptions == null)
		{
			return ConnectionState.ERROR_SSL;
		}

		try
		{
			clientToConnect.connect(connectionOptions);
		}
		catch (MqttException e)
		{
			return ConnectionState.ERROR_CANNOT_CONNECT;
		}

		try
		{
			// Subscribing again on every connect is needed because the options ask for a clean
			// session, in which the broker keeps no subscriptions across connections.
			clientToConnect.subscribe(receiveTopics);
		}
		catch (MqttException e)
		{
			return ConnectionState.ERROR_CANNOT_SUBSCRIBE;
		}

		return ConnectionState.CONNECTED;
	}


	private MqttConnectOptions getConnectionOptions()
	{
		if (sslSocketsFactory == null)
		{
			return null;
		}

		MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(true);
		// The connect timeout is 10 s and the keep-alive interval is 30 s, and the TLS factory is
		// used for the socket.
		options.setConnectionTimeout(10);
		options.setKeepAliveInterval(30);
		options.setSocketFactory(sslSocketsFactory);
		options.setUserName(REMOTE_ACCESS_USERNAME);
		options.setPassword(REMOTE_ACCESS_PASSWORD);

		return options;
	}


	private byte[] prepareBytesToSend(RequestMessage message)
	{
		byte[] loadBytes = message.getBytes();
		// Unlike the local header, this one also carries androidMacAddress.
		RemoteAccessRequestHeader header = new RemoteAccessRequestHeader(message, authenticationKey, androidMacAddress);
		byte[] headerBytes = header.getBytes();

		if (loadBytes == null || headerBytes == null)
		{
			return null;
		}

		byte[] returnArray = new byte[headerBytes.length + loadBytes.length];

		System.arraycopy(headerBytes, 0, returnArray, 0, headerBytes.length);
		System.arraycopy(loadBytes, 0, returnArray, headerBytes.length, loadBytes.length);

		returnArray = MessageUtils.addSizeInfo(returnArray);

		return returnArray;
	}


	private SocketFactory getSslSocketFactory(AssetManager assetManager)
	{
		// The trust store holds only the bundled CA, so the broker's certificate must chain to it.
		// Any failure returns null, which turns off connecting.
		Certificate caCrt = null;
		InputStream inputStream = null;
		try
		{
			CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
			inputStream = assetManager.open(SSL_CERTIFICATE_FILE_NAME);
			caCrt = certificateFactory.generateCertificate(inputStream);
		}
		catch (CertificateException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException ignored) {}
			}
		}

		try
		{
			KeyStore caKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with null arguments creates an empty key store to which the single CA entry
			// is then added.
			caKeyStore.load(null, null);
			caKeyStore.setCertificateEntry("ca", caCrt);

			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(caKeyStore);

			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, trustManagerFactory.getTrustManagers(), null);
			return context.getSocketFactory();
		}
		catch (KeyStoreException e)
		{
			return null;
		}
		catch (CertificateException e)
		{
			return null;
		}
		catch (NoSuchAlgorithmException e)
		{
			return null;
		}
		catch (KeyManagementException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
	}
}
