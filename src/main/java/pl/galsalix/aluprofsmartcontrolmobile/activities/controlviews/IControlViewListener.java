/*
 * Callback pair for a held control button: the action when the press begins, and the same action
 * when it ends.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;

public interface IControlViewListener {

    void actionStarted(GroupDeviceAction groupDeviceAction);

    void actionStopped(GroupDeviceAction groupDeviceAction);
}
