/*
 * Turns the communication service's local broadcasts into feedback for one screen: a wait dialog,
 * toasts, navigation to another screen, and listener callbacks. The constructor registers the
 * receiver; showWaitDialog or showCustomWaitDialog is called when a request starts, and onReceive
 * closes that dialog when a broadcast carrying a response status arrives. Depending on the status,
 * it shows a toast and may open the network settings or access password screen, finishing the
 * current activity. destroy must be called when the screen goes away, so that the dialog is
 * dismissed and the receiver unregistered.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.universalintentshandler;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.BaseActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.SetAccessPasswordActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.StartNetworkSettingsActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

// Handler ma za zadanie zapanować nad informacjami wysyłanymi do aktywnoci z serwisu komunikacji.
public class UniversalIntentsHandler {
    /**
     * May be null; both callbacks are guarded, so a null listener only loses the notifications.
     */
    private IUniversalIntentsHandlerListener listener = null;

    /**
     * The single dialog being tracked. It is cleared when a response arrives, so the next request
     * can show a new one.
     */
    private AlertDialog waitDialog;
    /**
     * Set to null by destroy; each toast and navigation path checks it, so nothing touches a
     * torn-down screen.
     */
    private Activity activity;

    // Odbiornik, który odbiera wiadomości rozsyłane przez serwis komunikacji i je przetwarza.
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();

            if (extras == null) {
                return;
            }
            // Broadcasts without the status extra are ignored completely: the dialog stays open
            // and the listener is not called.
            if (!extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)) {
                return;
            }
            // Odpowiedź wpłynęła - zamknięcie okna oczekiwania i pokazanie stosownej informacji na podstawie statusu.
            if (waitDialog != null) {
                waitDialog.cancel();
                waitDialog = null;
            }

            ResponseStatus status = (ResponseStatus) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);

            // Statuses with no case here, such as OK, get no toast or navigation; they only reach
            // the listener callback below.
            switch (status) {
                case ERROR_NOT_AUTHORIZED: {
                    // This finishes the activity but keeps the field set, so the toast below still
                    // shows.
                    showSetAccessPasswordActivity();
                    if (activity != null) {
                        ToastService.showToast(R.string.wrong_access_password, Toast.LENGTH_LONG);
                    }
                    break;
                }
                case UNKNOWN_HOST: {
                    if (activity != null) {
                        ToastService.showToast(R.string.unknown_host, Toast.LENGTH_LONG);
                    }
                    showStartNetworkSettingsActivity(true);
                    break;
                }
                case ERROR_CONFIGURATION_CHANGED: {
                    if (activity != null) {
                        ToastService.showToast(R.string.data_update_in_progress, Toast.LENGTH_LONG);
                    }
                    if (listener != null) {
                        // The listener therefore gets updateConfiguration first and then
                        // communicationFinished(false) from the block below.
                        listener.updateConfiguration();
                    }
                    break;
                }
                case ERROR_UNKNOWN: {
                    if (activity != null) {
                        ToastService.showToast(R.string.unknown_error_occurred, Toast.LENGTH_LONG);
                    }
                    break;
                }
                case SERVER_NOT_LISTENING: {
                    if (activity != null) {
                        ToastService.showToast(R.string.wrong_host, Toast.LENGTH_LONG);
                    }
                    showStartNetworkSettingsActivity(true);
                    break;
                }
                case SERVER_TIMEOUT: {
                    if (activity != null) {
                        ToastService.showToast(R.string.central_not_responding, Toast.LENGTH_LONG);
                    }
                    showStartNetworkSettingsActivity(true);
                    break;
                }
                case TOO_MANY_DATA: {
                    if (activity != null) {
                        ToastService.showToast(R.string.too_much_data_in_system, Toast.LENGTH_LONG);
                    }
                    break;
                }
                case WRONG_MESSAGE_VERSION: {
                    if (activity != null) {
                        ToastService.showToast(R.string.central_not_responding, Toast.LENGTH_LONG);
                    }
                    break;
                }
                case CONNECTION_ERROR: {
                    if (activity != null) {
                        ToastService.showToast(R.string.central_not_responding, Toast.LENGTH_LONG);
                    }
                    showStartNetworkSettingsActivity(true);
                    break;
                }
            }

            // Runs for every status that got past the checks above; only OK reports success.
            if (listener != null) {
                if (status == ResponseStatus.OK) {
                    listener.communicationFinished(true);
                } else {
                    listener.communicationFinished(false);
                }
            }
        }
    };

    // Kostruktor, zapewniający dostępność BroadcastReceiver oraz listener.
    public UniversalIntentsHandler(Activity activity, IUniversalIntentsHandlerListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Rejestracja odbiornika wiadomości z serwisu komunikacji.
        IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        // The receiver keeps this handler and its activity reachable until destroy unregisters it.
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
    }

    public void showWaitDialog() {
        // A tracked dialog already exists, so repeated calls do not stack dialogs.
        if (waitDialog != null) {
            return;
        }
        waitDialog = new ProgressDialog(activity, 0);
        waitDialog.setTitle(R.string.operation_in_progress);
        if (activity != null) {
            waitDialog.setMessage(activity.getResources().getString(R.string.operation_in_progress_wait));
        }
        waitDialog.show();
    }

    public void showCustomWaitDialog(AlertDialog alertDialog) {
        // The previous dialog is dismissed before being replaced, so it is not left orphaned on
        // screen. The new one is cancelled when a response arrives, like the default dialog.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
        waitDialog = alertDialog;
        alertDialog.show();
    }

    /**
     * Safe to call twice: the second call finds both fields null and does nothing. Unregistering
     * happens only while the activity is still set.
     */
    public void destroy() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }

        if (activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            activity = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        // Fallback cleanup if destroy was never called explicitly.
        destroy();
        super.finalize();
    }

    /**
     * Starts the settings screen with CLEAR_TOP, announces CLOSE_ALL_VIEWS to local receivers,
     * then finishes this activity. Every caller here passes true, so the extra is always added.
     */
    private void showStartNetworkSettingsActivity(boolean allowConnectionThroughServer) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StartNetworkSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (allowConnectionThroughServer) {
            intent.putExtra(StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER, true);
        }
        activity.startActivity(intent);

        // Sent after startActivity, so receivers can close their screens while the new one is
        // already launching.
        Intent broadcastIntent = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

        activity.finish();
    }

    /**
     * Same sequence as the network settings navigation, without an extra, opening the access
     * password screen.
     */
    private void showSetAccessPasswordActivity() {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SetAccessPasswordActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);

        Intent broadcastIntent = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(broadcastIntent);

        activity.finish();
    }
}
