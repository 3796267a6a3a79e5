package stubs.central;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import stubs.mqtt.Broker;

/**
 * The central's side of remote access: while it is on, the central is an MQTT client of the
 * server (stubs.mqtt.Broker). It takes the app's requests from "zenpro_smartcontrol/" + its own MAC,
 * [N u32][type][ver][key u32][phone MAC 6][payload], answers them with CentralStandIn.handle and
 * publishes the answer, [type + 1][status][body], to "zenpro_smartcontrol/" + the phone's MAC.
 */
class RemoteLink implements MqttCallback {
    private static final String TOPIC = "zenpro_smartcontrol/";

    private final CentralStandIn central;
    private final MqttClient client;
    // Answers go out from a thread of their own, not from Paho's callback thread.
    private final ExecutorService answers = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "central-stand-in-remote-link");
        thread.setDaemon(true);
        return thread;
    });

    /** Connects and subscribes; if the server can't be reached, the link just stays down. */
    RemoteLink(CentralStandIn central, MessageMacAddress mac) {
        this.central = central;
        try {
            client = new MqttClient("ssl://" + Broker.ADDRESS + ":" + Broker.PORT, "central-" + mac, new MemoryPersistence());
        } catch (MqttException e) {
            throw new IllegalStateException(e);
        }
        client.setCallback(this);
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName(Broker.USERNAME);
        options.setPassword(Broker.PASSWORD);
        options.setSocketFactory(trustingTheServer());
        try {
            client.connect(options);
            client.subscribe(TOPIC + mac, 1);
            System.out.println("REMOTE LINK up: " + TOPIC + mac);
        } catch (MqttException e) {
            System.out.println("REMOTE LINK down: " + e);
        }
    }

    boolean isConnected() {
        return client.isConnected();
    }

    void stop() {
        answers.shutdown();
        try {
            if (client.isConnected())
                client.disconnect(0);
            client.close();
        } catch (MqttException ignored) {
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        byte[] request = message.getPayload();
        if (request.length >= 16)
            answers.execute(() -> answer(request));
    }

    private void answer(byte[] request) {
        byte[] header = Arrays.copyOfRange(request, 4, 10);
        byte[] message = new byte[request.length - 10];
        System.arraycopy(header, 0, message, 0, 6);
        System.arraycopy(request, 16, message, 6, request.length - 16);
        MessageMacAddress phone = new MessageMacAddress(Arrays.copyOfRange(request, 10, 16));
        try {
            client.publish(TOPIC + phone, central.handle(message), 1, false);
        } catch (MqttException e) {
            System.out.println("REMOTE LINK no answer sent: " + e);
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /** Trusts the server's certificate, the one the app ships. */
    private static javax.net.SocketFactory trustingTheServer() {
        try (InputStream in = new FileInputStream("src/main/assets/mqtt_ca.crt")) {
            KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
            trusted.load(null, null);
            trusted.setCertificateEntry("server", CertificateFactory.getInstance("X.509").generateCertificate(in));
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(trusted);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, factory.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
