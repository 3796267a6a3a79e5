/*
 * Android service that keeps the latest device, group and time-event lists from the central unit
 * and hands them to bound clients. Reads through the binder return the cached list at once. When
 * the last configuration response is at least five minutes old, a read also sends a configuration
 * request through the bound CommunicationService. Answers come back as local broadcasts: a
 * configuration response with a new change timestamp replaces all three lists and broadcasts
 * DATA_SOURCE_SERVICE, while a control response or a DEVICE_CONFIG_RECEIVED broadcast can trigger
 * a fresh request. Requests are spaced at least ten seconds apart unless a response has arrived in
 * between.
 */
package pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.ConfigurationRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.ConfigurationResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GroupDeviceControlResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;

public class DataSourceService extends Service implements ServiceConnection {
    private IBinder binder = new DataSourceServiceBinder();
    /**
     * Null until onServiceConnected and again after onServiceDisconnected;
     * forceUpdateConfiguration sends nothing while it is null.
     */
    private CommunicationService.CommunicationServiceBinder communicationServiceBinder;

    /**
     * Each configuration response replaces these list objects rather than filling them, so a
     * caller holding a list returned earlier keeps the old contents.
     */
    private ArrayList<MessageDevice> devices;
    private ArrayList<MessageGroup> groups;
    private ArrayList<MessageTimeEvent> timeEvents;

    /**
     * Time of the last configuration response; null until the first one, which makes every read
     * ask for data until then.
     */
    private Calendar updateDataCalendar;

    /**
     * Millisecond time of the last request sent, used to hold back repeats for ten seconds; set to
     * 0 when a response arrives so the next request can go at once.
     */
    private long lastConfigurationUpdateTimestamp;
    /**
     * Change timestamp of the configuration held now; 0 before any response, and sent in each
     * request.
     */
    private long configurationTimestamp;

    public static final String DATA_SOURCE_SERVICE = "pl.galsalix.zenprosmartcontrolmobile.services.datasourceservice.DataSourceService.dataSourceService";

    private static final int UPDATE_TIME_INTERVAL = 5;
    private static final int WAIT_FOR_RESPONSE_TIME_INTERVAL = 10; // time in seconds

    public class DataSourceServiceBinder extends Binder {
        public ArrayList<MessageDevice> getDevices() {
            return DataSourceService.this.getDevices();
        }

        public ArrayList<MessageGroup> getGroups() {
            return DataSourceService.this.getGroups();
        }

        public ArrayList<MessageTimeEvent> getTimeEvents() { return DataSourceService.this.getTimeEvents(); }

        public void newConfigurationTimestampReceived(long timestamp) {
            DataSourceService.this.newConfigurationTimestampReceived(timestamp);
        }

        public void forceUpdateConfiguration() {
            DataSourceService.this.forceUpdateConfiguration();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Zero lets the first ten-second check pass, because the current time is far above 10000
        // ms.
        lastConfigurationUpdateTimestamp = 0;
        configurationTimestamp = 0;

        devices = new ArrayList<>();
        groups = new ArrayList<>();
        timeEvents = new ArrayList<>();

        // Intent filter for data received from central unit
        IntentFilter filter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        filter.addAction(ApplicationConfig.DEVICE_CONFIG_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        Intent intentForBind = new Intent(this, CommunicationService.class);
        // Binding completes asynchronously, so reads made before onServiceConnected return the
        // empty lists and request nothing.
        bindService(intentForBind, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        unbindService(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        this.communicationServiceBinder = (CommunicationService.CommunicationServiceBinder)service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        communicationServiceBinder = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Returns the cached list immediately; any request started here only updates the lists later,
     * when the response broadcast arrives; the two getters below work the same way.
     */
    public ArrayList<MessageDevice> getDevices() {
        askForDataIfNeeded();
        return devices;
    }

    public ArrayList<MessageGroup> getGroups() {
        askForDataIfNeeded();
        return groups;
    }

    public ArrayList<MessageTimeEvent> getTimeEvents() {
        askForDataIfNeeded();
        return timeEvents;
    }

    public void forceUpdateConfiguration() {
        // Example: last request at 1,000,000 ms and now 1,008,000 ms gives 8000, not above 10 *
        // 1000, so nothing is sent; at 1,010,001 ms the request goes out.
        long currentTimestamp = new Date().getTime();
        // Nothing is asked, and no wait starts, while CommunicationService is not bound.
        if ((currentTimestamp-lastConfigurationUpdateTimestamp) > (WAIT_FOR_RESPONSE_TIME_INTERVAL*1000) &&
                ApplicationConfig.isDataReceived() && communicationServiceBinder != null) {
            // Stamped before sending so calls within the next ten seconds are skipped even if no
            // response comes back.
            lastConfigurationUpdateTimestamp = currentTimestamp;

            // The request carries system type 2 for a radio multisystem device and 1 otherwise,
            // along with the held change timestamp.
            int systemType = ApplicationConfig.isRadioMultisystemDevice() ? 2 : 1;
            communicationServiceBinder.sendRequest(new ConfigurationRequestMessage(this.configurationTimestamp, systemType));
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with extras and a status code are handled, and any status other than
            // OK is ignored.
            if (intent.getAction() == CommunicationService.IntentMessages.NEW_DATA_RECEIVED && intent.getExtras() != null) {
                Bundle intentMessage = intent.getExtras();
                if (!intentMessage.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) return;
                ResponseStatus code = (ResponseStatus) intentMessage.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);

                if (code == ResponseStatus.OK) {
                    if (intentMessage.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
                        ResponseMessage receivedData = (ResponseMessage)intentMessage.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                        if(receivedData instanceof ConfigurationResponseMessage){
                            ConfigurationResponseMessage response = (ConfigurationResponseMessage) receivedData;
                            long newTimestamp = response.getChangeConfigurationTimestamp();
                            // An unchanged timestamp keeps the current lists and sends no
                            // broadcast, but still counts as a fresh response below.
                            if(newTimestamp != configurationTimestamp){
                                groups = response.getGroups();
                                devices = response.getDevices();
                                timeEvents = response.getTimeEvents();

                                configurationTimestamp = newTimestamp;

                                Intent intent_out = new Intent(DataSourceService.DATA_SOURCE_SERVICE);
                                LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent_out);
                            }
                            // Restarts the five-minute window that askForDataIfNeeded checks.
                            updateDataCalendar = Calendar.getInstance();
                            lastConfigurationUpdateTimestamp = 0; // this line makes possibility of configuration update forcing
                        }
                        else if (receivedData instanceof GroupDeviceControlResponseMessage) {
                            long newTimestamp = ((GroupDeviceControlResponseMessage) receivedData).getChangeConfigurationTimestamp();
                            // A zero timestamp is skipped; any other value triggers a request only
                            // when it differs from the held configuration timestamp.
                            if(newTimestamp != 0) newConfigurationTimestampReceived(newTimestamp);
                        }
                    }
                }
            }
            else if(intent.getAction() == ApplicationConfig.DEVICE_CONFIG_RECEIVED){
                // Asks for fresh data, still subject to the ten-second spacing, the data-received
                // check and the binding check.
                forceUpdateConfiguration();
            }
        }
    };

    private void askForDataIfNeeded() {
        Calendar timeNow = Calendar.getInstance();
        // Elapsed time is cut to whole minutes: 299,999 ms gives 4 and returns early, while
        // 300,000 ms gives 5 and forces an update.
        if (updateDataCalendar != null && ((timeNow.getTimeInMillis() - updateDataCalendar.getTimeInMillis()) / (1000 * 60)) < UPDATE_TIME_INTERVAL) {
            return;
        } else {
            forceUpdateConfiguration();
        }
    }

    private void newConfigurationTimestampReceived(long newTimestamp) {
        if(configurationTimestamp != newTimestamp)
            forceUpdateConfiguration();
    }
}
