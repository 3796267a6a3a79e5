/*
 * Listens for the communication service's new-data broadcast and handles only a successful
 * central-info response: it stores the central's details, passes them to the listener and decides
 * whether to prompt for a software update. sendRequest starts the cycle by asking the listener to
 * send a GetCentralInfoRequestMessage, and the answer arrives later through onReceive. The
 * listener is held weakly, so each callback first checks that one was given and is still alive,
 * and is skipped silently otherwise. The update prompt needs a non-zero update version that
 * differs from the central's current one, and it repeats at most once a day for a version already
 * saved in SettingsService.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.showupdatebroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Date;

import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationContext;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetCentralInfoRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetCentralInfoResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;

/**
 * Klasa pozwalająca wyświetlić dialog z aktualizacją
 */
public class ShowUpdateBroadcastReceiver extends BroadcastReceiver {
    /**
     * Minimum gap, in seconds, between repeated prompts for the same update version: 60 * 60 * 24
     * = 86400, one day, compared against Unix-second timestamps.
     */
    private static final int SHOW_UPDATE_INFO_TIME = 60 * 60 * 24;

    /**
     * Stays null when the constructor gets null, so each use checks both the field and its
     * referent.
     */
    private WeakReference<IShowUpdateBroadcastReceiverListener> listener;

    /**
     * @param listener - listener zdarzeń
     */
    public ShowUpdateBroadcastReceiver(IShowUpdateBroadcastReceiverListener listener) {
        if (listener != null) {
            // A weak reference does not keep the listener reachable; once it is collected, get()
            // returns null and the callbacks stop.
            this.listener = new WeakReference<>(listener);
        }
    }

    /**
     *
     * @return intent filter
     */
    public IntentFilter getIntentFilter() {
        // Only the new-data action is registered; onReceive then filters by status and response
        // type itself.
        return new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
    }

    /**
     * Wysłanie zapytania o informacje o centrali
     */
    public void sendRequest() {
        // The request carries this device's id from settings; the listener is what actually sends
        // it.
        MessageMacAddress deviceId = new MessageMacAddress(SettingsService.get(SettingsService.Key.DEVICE_ID));

        if (this.listener == null) {
            return;
        }
        IShowUpdateBroadcastReceiverListener listenerTmp = this.listener.get();
        if (listenerTmp != null) {
            listenerTmp.sendRequest(new GetCentralInfoRequestMessage(deviceId));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();

        //nie wyswietlamy informacji o aktualizacji
        if (extras == null || !extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) ||
                (ResponseStatus) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) != ResponseStatus.OK ||
                !extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
            // Anything other than an OK response with a data payload is ignored, including
            // broadcasts with no extras.
            return;
        }

        // Other response types fail the instanceof check below and are ignored.
        ResponseMessage responseMessage = (ResponseMessage) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);

        //jest to informacja o centrali
        if (responseMessage instanceof GetCentralInfoResponseMessage) {
            GetCentralInfoResponseMessage getCentralInfoResponseMessage = (GetCentralInfoResponseMessage) responseMessage;

            //zapisujemy informacje o centrali
            ConfigService.setConfig(getCentralInfoResponseMessage.getSerialNumber(),
                    getCentralInfoResponseMessage.getCentralEthMacAddress(), getCentralInfoResponseMessage.getCentralWifiMacAddress(),
                    getCentralInfoResponseMessage.getUcSoftwareVersion(), getCentralInfoResponseMessage.getCentralSoftwareInfo(),
                    getCentralInfoResponseMessage.getUpdateSoftwareInfo());

            // The config is saved before the version id is reported, and the report is skipped
            // when the central sent no software info.
            if (getCentralInfoResponseMessage.getCentralSoftwareInfo() != null) {
                ApplicationConfig.softwareVersionReceived(ApplicationContext.getContext(), getCentralInfoResponseMessage.getCentralSoftwareInfo().getVersionId());
            }

            //przekazujemy informacje o centrali do listenera
            if (this.listener != null) {
                IShowUpdateBroadcastReceiverListener listenerTmp = this.listener.get();
                if (listenerTmp != null) {
                    // dataUpdated runs even when the central's software info is null; only the
                    // steps after it depend on that info.
                    listenerTmp.dataUpdated(getCentralInfoResponseMessage.getSerialNumber(), getCentralInfoResponseMessage.getCentralEthMacAddress(),
                            getCentralInfoResponseMessage.getCentralWifiMacAddress(), getCentralInfoResponseMessage.getUcSoftwareVersion(),
                            getCentralInfoResponseMessage.getCentralSoftwareInfo(), getCentralInfoResponseMessage.getUpdateSoftwareInfo());
                }
            }

            //jest to informacja, co ustawiliśmy
            MessageSoftwareInfo centralSoftwareInfo = getCentralInfoResponseMessage.getCentralSoftwareInfo();
            // Without the central's software info there is neither a configuration refresh nor an
            // update prompt.
            if (centralSoftwareInfo == null) {
                return;
            } else if (this.listener != null) {
                IShowUpdateBroadcastReceiverListener listenerTmp = this.listener.get();
                if (listenerTmp != null) {
                    listenerTmp.updateConfiguration();
                }
            }


            MessageSoftwareInfo updateSoftwareInfo = getCentralInfoResponseMessage.getUpdateSoftwareInfo();
            if (centralSoftwareInfo == null || updateSoftwareInfo == null) {
                return;
            }

            // No prompt when the offered update is the version already running, e.g. both version
            // ids 5.
            if (centralSoftwareInfo.getVersionId() == updateSoftwareInfo.getVersionId()) {
                return;
            }

            // An update version id of 0 never triggers a prompt.
            if (updateSoftwareInfo.getVersionId() == 0) {
                return;
            }


            String softwareVersion = updateSoftwareInfo.getSoftwareVersion();
            String wwwPageVersion = updateSoftwareInfo.getWwwPageVersion();

            // Seconds since the epoch, the same unit as SHOW_UPDATE_INFO_TIME and the stored
            // display time.
            long timestamp = (new Date().getTime())/1000;

            // jest informacja o ustawieniach
            if (softwareVersion != null && wwwPageVersion != null) {
                // Rebuilds the last prompted update from the string that toString() stored below;
                // this branch is reached only when both version strings are non-null.
                MessageSoftwareInfo lastUpdateSoftwareInfo = new MessageSoftwareInfo(SettingsService.get(SettingsService.Key.UPDATE_VERSION_SOFTWARE_INFO_STRING));

                //jest inna wersja zapisana
                long savedVersionId = lastUpdateSoftwareInfo.getVersionId();
                // A first or different version is prompted at once, and its info and time are
                // saved so later broadcasts for it fall into the rate-limited branch.
                if (savedVersionId == 0 || savedVersionId != updateSoftwareInfo.getVersionId()) {
                    SettingsService.set(SettingsService.Key.UPDATE_VERSION_SOFTWARE_INFO_STRING, updateSoftwareInfo.toString());
                    SettingsService.set(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME, Long.toString(timestamp));
                    //pokazujemy okno
                    if (this.listener != null) {
                        IShowUpdateBroadcastReceiverListener listenerTmp = this.listener.get();
                        if (listenerTmp != null) {
                            listenerTmp.showUpdateActivity(updateSoftwareInfo, centralSoftwareInfo);
                        }
                    }
                } else {
                    // mamy już zapisaną wersje
                    long time;
                    try {
                        // A stored time that does not parse counts as 0, which makes the gap huge,
                        // so the prompt shows.
                        time = Long.parseLong(SettingsService.get(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME));
                    } catch (NumberFormatException e) {
                        time = 0;
                    }

                    //minęło ileś czasu
                    if (timestamp - time > SHOW_UPDATE_INFO_TIME) {
                        // The time is refreshed before the callback, which restarts the one-day
                        // wait.
                        SettingsService.set(SettingsService.Key.UPDATE_VERSION_DISPLAY_INFO_TIME, Long.toString(timestamp));
                        //pokazujemy okno
                        if (this.listener != null) {
                            IShowUpdateBroadcastReceiverListener listenerTmp = this.listener.get();
                            if (listenerTmp != null) {
                                listenerTmp.showUpdateActivity(updateSoftwareInfo, centralSoftwareInfo);
                            }
                        }
                    }
                }
            }
        }
    }
}
