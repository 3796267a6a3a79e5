package stubs.mqtt;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

/**
 * The remote-access MQTT server for running and testing the app here: Moquette with TLS on
 * 127.0.0.1:8884, the host that stubs/mqtt/hosts names remote-access.example. Its certificate,
 * for that name and 127.0.0.1, is stubs/mqtt/broker.p12; the app trusts it as
 * src/main/assets/mqtt_ca.crt. It keeps nothing on disk and accepts only the login the app's
 * RemoteCentralConnectionClient is built with, which the stand-in central uses too.
 */
public class Broker {
    public static final String ADDRESS = "127.0.0.1";
    public static final int PORT = 8884;
    public static final String USERNAME = appLogin("REMOTE_ACCESS_USERNAME").toString();
    public static final char[] PASSWORD = (char[]) appLogin("REMOTE_ACCESS_PASSWORD");

    private final Server server = new Server();

    public void start() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("host", ADDRESS);
        properties.setProperty("port", "disabled");
        properties.setProperty("ssl_port", "" + PORT);
        properties.setProperty("jks_path", new File("stubs/mqtt/broker.p12").getAbsolutePath());
        properties.setProperty("key_store_type", "pkcs12");
        properties.setProperty("key_store_password", "smartcontrol");
        properties.setProperty("key_manager_password", "smartcontrol");
        properties.setProperty("allow_anonymous", "false");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(properties), Collections.emptyList(), null,
                (clientId, username, password) -> USERNAME.equals(username)
                        && Arrays.equals(password, new String(PASSWORD).getBytes(StandardCharsets.UTF_8)), null);
        // Moquette only logs a TLS set-up it couldn't make, and then has no listener.
        try (Socket probe = new Socket(ADDRESS, PORT)) {
        } catch (IOException e) {
            server.stopServer();
            throw new IOException("no TLS listener on " + ADDRESS + ":" + PORT, e);
        }
    }

    public void stop() {
        server.stopServer();
    }

    private static Object appLogin(String name) {
        try {
            Field field = Class.forName("pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.RemoteCentralConnectionClient")
                    .getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs until stopped (Ctrl-C). Needs no options. */
    public static void main(String[] args) throws Exception {
        Broker broker = new Broker();
        broker.start();
        Runtime.getRuntime().addShutdownHook(new Thread(broker::stop));
        System.out.println("MQTT server on ssl://" + ADDRESS + ":" + PORT + " (remote-access.example)");
        Thread.currentThread().join();
    }
}
