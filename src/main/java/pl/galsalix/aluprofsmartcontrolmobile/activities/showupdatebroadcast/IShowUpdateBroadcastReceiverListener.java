/*
 * Callback contract through which ShowUpdateBroadcastReceiver hands work back to its owner: the
 * owner gets the parsed central-unit details, refreshes configuration, shows the update screen,
 * and does the actual sending of the central-info request.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.showupdatebroadcast;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;

public interface IShowUpdateBroadcastReceiverListener
{
    void dataUpdated(String serialNumber, MessageMacAddress centralEthMacAddress, MessageMacAddress centralWifiMacAddress, String ucSoftwareVersion, MessageSoftwareInfo centralSoftwareInfo, MessageSoftwareInfo updateSoftwareInfo);
    void showUpdateActivity(MessageSoftwareInfo updateSoftwareInfo, MessageSoftwareInfo centralSoftwareInfo);
    void updateConfiguration();
    void sendRequest(RequestMessage requestMessage);
}
