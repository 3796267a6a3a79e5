/*
 * Implemented by the hosting context, which control views cast to send requests.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;

public interface IGroupDeviceTimeEventActionPerformListener {

    /**
     * Callers pass a null listener when no resend should follow.
     */
    void sendMessage(final RequestMessage message, final IMainActivityMessageSentListener messageSentListener, int delayMs);

}
