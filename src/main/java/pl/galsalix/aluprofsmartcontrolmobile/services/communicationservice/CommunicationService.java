package pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;

/**
 * Service responsible for communication with central.
 */
public class CommunicationService extends Service implements Runnable {

    /**
     * Action and extra keys for local broadcasts of results; receivers must register for these
     * exact strings.
     */
    public static class IntentMessages {
        /**
         * Identifier of intent message about new data received.
         */
        public static final String NEW_DATA_RECEIVED = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService.newDataReceived";

        /**
         * Identifier of extra which holds new data code.
         */
        public static final String NEW_DATA_RECEIVED_CODE = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService.newDataReceivedCode";

        /**
         * Identifier of extra which holds new data itself.
         */
        public static final String NEW_DATA_RECEIVED_DATA = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.CommunicationService.newDataReceivedData";
    }

    /**
     * Binder giving access to the communication service.
     */
    public class CommunicationServiceBinder extends Binder {

        /**
         * Send request to server.
         *
         * @param message message to send.
         * @return true if request was queued, false otherwise.
         */
        public boolean sendRequest(final RequestMessage message) {
            return CommunicationService.this.sendRequest(message);
        }

        /**
         * Send request to server.
         *
         * @param message message to send.
         * @param tag     tag to use in messages.
         * @return true if request was queued, false otherwise.
         */
        public boolean sendRequest(final RequestMessage message, final int tag) {
            return CommunicationService.this.sendRequest(message, tag);
        }

        /**
         * Sets information to use remote server.
         *
         * @param deviceId     device identifier.
         * @param androidToken android token.
         */
        public void useRemoteServer(final MessageMacAddress deviceId, final MessageMacAddress androidToken) {
            CommunicationService.this.useRemoteServer(deviceId, androidToken);
        }

        /**
         * Checks if client is using remote server.
         *
         * @return true if using remote server.
         */
        public boolean isUsingRemoteServer() {
            return CommunicationService.this.isUsingRemoteServer();
        }

        /**
         * Reloads configuration and restarts client.
         */
        public void reloadConfiguration() {
            CommunicationService.this.reloadConfiguration();
        }
    }

    /**
     * Tag used in broadcast messages.
     */
    public final static String TAG = "pl.galsalix.zenprosmartcontrolmobile.services.communicationservice.tag";

    /**
     * Port of central server.
     */
    public final static int SERVER_PORT = 11220;

    /**
     * Connection client.
     */
    private ICentralConnectionClient connectionClient;

    /**
     * Synchronization object for connection client.
     */
    private final Object connectionClientSync = new Object();

    /**
     * Binder for this service.
     */
    private Binder binder = new CommunicationServiceBinder();

    /**
     * List of messages remaining to send.
     */
    private final ArrayList<Pair<RequestMessage, Integer>> messagesToSend = new ArrayList<>();

    /**
     * Device mac address when remote connection is used.
     */
    private MessageMacAddress deviceMacAddress;

    /**
     * Unique identifier of mobile device, when remote connection is used.
     */
    private MessageMacAddress androidMacAddress;

    /**
     * Thread responsible for processing messages from queue.
     */
    private Thread processMessagesThread;

    /**
     * Flag indicating that service has been interrupted or finished and thread should finish processing.
     */
    private boolean interrupted;

    /**
     * Sends request to server.
     *
     * @param message message to send.
     * @return true if request was queued, false otherwise.
     */
    private boolean sendRequest(final RequestMessage message) {
        // Null is refused, so every entry this class queues holds a request.
        if(message == null) {
            return false;
        }

        synchronized (messagesToSend) {
            // Tag 0 marks an untagged request; run() then adds no TAG extra to the broadcast.
            messagesToSend.add(new Pair<>(message, 0));
            // Wakes the worker blocked in run(); notify is enough because only that one thread
            // waits on this list.
            messagesToSend.notify();
            return true;
        }
    }

    /**
     * Sends request to server.
     *
     * @param message message to send.
     * @param tag     tag to use in messages.
     * @return true if request was queued, false otherwise.
     */
    private boolean sendRequest(final RequestMessage message, final int tag) {
        // 0 is reserved to mean untagged, so a tagged request must use a non-zero tag.
        if(message == null || tag == 0) {
            return false;
        }

        synchronized (messagesToSend) {
            messagesToSend.add(new Pair<>(message, tag));
            messagesToSend.notify();
            return true;
        }
    }

    /**
     * Sets information to use remote server.
     *
     * @param deviceId     device identifier.
     * @param androidToken android token.
     */
    private void useRemoteServer(final MessageMacAddress deviceId, final MessageMacAddress androidToken) {
        // Both must be non-null for remote mode; passing null for either switches back to the
        // local client, here and on later reloads.
        deviceMacAddress = deviceId;
        androidMacAddress = androidToken;

        // The lock keeps run() from sending through a client while it is being closed and
        // replaced.
        synchronized (connectionClientSync) {
            if(connectionClient != null) {
                connectionClient.close();
            }

            if (deviceId == null || androidToken == null) {
                String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
                connectionClient = new LocalCentralConnectionClient(ipAddress, SettingsService.getAuthorizationKey());
            }
            else {
                connectionClient = new RemoteCentralConnectionClient(this, deviceId, SettingsService.getAuthorizationKey(), androidToken);
            }
        }
    }

    /**
     * Checks if client is using remote server.
     *
     * @return true if using remote server.
     */
    private boolean isUsingRemoteServer() {
        return deviceMacAddress != null && androidMacAddress != null;
    }

    /**
     * Reloads configuration and restarts client.
     */
    private void reloadConfiguration() {
        // Rebuilds the client from current settings so changed address or key take effect; local
        // or remote is chosen by the stored identifiers.
        synchronized (connectionClientSync) {
            if(connectionClient != null) {
                connectionClient.close();
            }

            if (deviceMacAddress == null || androidMacAddress == null) {
                String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
                connectionClient = new LocalCentralConnectionClient(ipAddress, SettingsService.getAuthorizationKey());
            }
            else {
                connectionClient = new RemoteCentralConnectionClient(this, deviceMacAddress, SettingsService.getAuthorizationKey(), androidMacAddress);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The service always starts in local mode; remote mode needs useRemoteServer with both
        // identifiers.
        String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
        connectionClient = new LocalCentralConnectionClient(ipAddress, SettingsService.getAuthorizationKey());

        processMessagesThread = new Thread(this);
        // Reset before start so the new thread's loop runs.
        interrupted = false;
        processMessagesThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before interrupt() so that once wait() is woken the loops see the flag and the
        // thread ends instead of waiting again.
        interrupted = true;
        processMessagesThread.interrupt();

        synchronized (connectionClientSync) {
            if (connectionClient != null) {
                connectionClient.close();
            }
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void run() {
        Pair<RequestMessage, Integer> message = null;
        ResponseMessage response;
        ResponseStatus responseStatus;

        while (!interrupted) {
            message = null;

            synchronized (messagesToSend) {
                // The loop re-checks after each wake-up, so spurious wakeups do not dequeue from
                // an empty list.
                while(messagesToSend.isEmpty() && !interrupted) {
                    try {
                        messagesToSend.wait();
                    } catch (InterruptedException e) {
                        interrupted = true;
                    }
                }

                // Once interrupted, at most one queued message is still sent; the remaining
                // entries are left unprocessed.
                if(!messagesToSend.isEmpty()) {
                    // Oldest request first, so requests are sent in the order they were queued.
                    message = messagesToSend.remove(0);
                }
            }

            if(message != null) {
                RequestMessage requestMessage = message.first;
                int tag = message.second;

                if(requestMessage != null) {
                    // Send and status are read under one lock so the status belongs to this
                    // request and the client cannot be swapped between the two calls.
                    synchronized (connectionClientSync) {
                        response = connectionClient.send(requestMessage);
                        responseStatus = connectionClient.getResponseStatus();
                    }
                }
                else {
                    Intent intent = new Intent(IntentMessages.NEW_DATA_RECEIVED);
                    intent.putExtra(IntentMessages.NEW_DATA_RECEIVED_CODE, ResponseStatus.ERROR_UNKNOWN.byteValue());
                    if(tag != 0) {
                        intent.putExtra(TAG, tag);
                    }
                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

                    return;
                }

                Intent intent = new Intent(IntentMessages.NEW_DATA_RECEIVED);
                // A broadcast goes out for every request, failures included; the data extra is
                // present only when a response was received.
                intent.putExtra(IntentMessages.NEW_DATA_RECEIVED_CODE, responseStatus);
                if(response != null) {
                    intent.putExtra(IntentMessages.NEW_DATA_RECEIVED_DATA, response);
                }
                // Receivers match broadcasts to their own requests by TAG; untagged requests carry
                // no TAG extra.
                if(tag != 0) {
                    intent.putExtra(TAG, tag);
                }
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            }
        }

    }
}
