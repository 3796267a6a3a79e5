/*
 * Send-success callback; impulse-mode views reschedule their resend from it.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups;

public interface IMainActivityMessageSentListener {

    void messageSentProperly();

}
