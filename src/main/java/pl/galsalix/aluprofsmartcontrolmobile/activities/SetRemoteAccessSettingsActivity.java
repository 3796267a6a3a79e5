/*
 * Lets the user turn remote access on or off with a two-item spinner and sends the choice over the
 * communication service binder inherited from BaseActivity. onCreate reads the current state from
 * the launching intent, shows it, and registers a local receiver for NEW_DATA_RECEIVED broadcasts;
 * onDestroy unregisters it. The OK and test buttons send requests and show a wait dialog, and
 * replies come back through the receiver. A test reply opens a result dialog, while a set-state
 * reply triggers a fresh state request and closes the screen. The fields currentRemoteAccessState
 * and newRemoteAccessState, shared by the spinner listener and displayNewRemoteAccessState, decide
 * whether OK is offered.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetRemoteAccessStateRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.SetRemoteAccessStateRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.TestRemoteAccessRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SetRemoteAccessStateResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.TestRemoteAccessResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;

public class SetRemoteAccessSettingsActivity extends BaseActivity
{
    /**
     * Intent extra key holding the state the caller treats as current; when absent,
     * currentRemoteAccessState stays false and the test button keeps its layout visibility.
     */
    public static final String CURRENT_REMOTE_ACCESS_STATE = "pl.galsalix.aluprofsmartcontrolmobile.activities.SetRemoteAccessSettingsActivity.currentRemoteAccessState";

    private Spinner remoteAccessSpinner;
    private TextView infoTextView;
    private Button testButton;
    private Button okButton;
    private Button cancelButton;

    /**
     * State passed in by the caller, compared with the spinner choice to tell whether there is
     * anything to save.
     */
    private boolean currentRemoteAccessState;
    /**
     * State chosen in the spinner and sent when OK is pressed; it stays false until the spinner
     * reports a selection.
     */
    private boolean newRemoteAccessState;
    /**
     * Test-result dialog currently on screen, or null once the user has tapped its OK button; it
     * is cancelled before being replaced and in onDestroy.
     */
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_remote_access_settings);
        setViews();
        setActions();
        if (getIntent().hasExtra(CURRENT_REMOTE_ACCESS_STATE))
        {
            currentRemoteAccessState = getIntent().getExtras().getBoolean(CURRENT_REMOTE_ACCESS_STATE);
            displayNewRemoteAccessState(currentRemoteAccessState);
            // Testing is offered only when the state passed in is on; picking "on" in the spinner
            // does not reveal the test button.
            if (currentRemoteAccessState)
            {
                testButton.setVisibility(View.VISIBLE);
            }
            else
            {
                testButton.setVisibility(View.GONE);
            }
        }
        // Registered after the views exist, because replies touch the dialog and buttons; every
        // registration must be matched by the unregister in onDestroy.
        IntentFilter filter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, filter);
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        if (alertDialog != null)
        {
            alertDialog.cancel();
        }
        super.onDestroy();
    }

    private void setViews()
    {
        remoteAccessSpinner = (Spinner) findViewById(R.id.activity_set_remote_access_settings_mode_spinner);
        // Spinner positions map to states: index 0 means off and any other index means on, so the
        // array must list the off mode first.
        String[] remoteAccessModes = getResources().getStringArray(R.array.remote_access_modes);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, remoteAccessModes);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        remoteAccessSpinner.setAdapter(spinnerAdapter);
        infoTextView = (TextView) findViewById(R.id.activity_set_remote_access_settings_info_text);
        testButton = (Button) findViewById(R.id.activity_set_remote_access_settings_test_button);
        okButton = (Button) findViewById(R.id.activity_set_remote_access_settings_ok_button);
        cancelButton = (Button) findViewById(R.id.activity_set_remote_access_settings_cancel_button);
    }

    private void setActions()
    {
        remoteAccessSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Also runs after setSelection in displayNewRemoteAccessState, so on start the
                // choice follows the current state; with current true, position 1 gives new true
                // and OK stays hidden.
                if (position == 0)
                {
                    newRemoteAccessState = false;
                }
                else
                {
                    newRemoteAccessState = true;
                }
                displayNewRemoteAccessState(newRemoteAccessState);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Cancel reports RESULT_CANCELED, whereas a successful save finishes without
                // setting a result.
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // The reply is handled by the TestRemoteAccessResponseMessage branch of
                // broadcastReceiver.
                communicationServiceBinder.sendRequest(new TestRemoteAccessRequestMessage());
                intentsHandler.showWaitDialog();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Sends only newRemoteAccessState; OK is visible only when it differs from the
                // current state.
                communicationServiceBinder.sendRequest(new SetRemoteAccessStateRequestMessage(newRemoteAccessState));
                intentsHandler.showWaitDialog();
            }
        });
    }

    /**
     * The parameter shadows the field of the same name, so the comparison below checks the value
     * passed in against currentRemoteAccessState.
     */
    private void displayNewRemoteAccessState(boolean newRemoteAccessState)
    {
        if (!newRemoteAccessState)
        {
            remoteAccessSpinner.setSelection(0);
            infoTextView.setVisibility(View.GONE);
        }
        else
        {
            remoteAccessSpinner.setSelection(1);
            infoTextView.setVisibility(View.VISIBLE);
        }
        // With current false and position 1 picked, true differs from false and OK appears;
        // picking position 0 again hides OK.
        if (newRemoteAccessState == currentRemoteAccessState)
        {
            okButton.setVisibility(View.GONE);
        }
        else
        {
            okButton.setVisibility(View.VISIBLE);
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Bundle extras = intent.getExtras();
            // Only broadcasts carrying an OK status code are handled; others, including ones
            // without extras, are dropped without feedback.
            if (extras != null && extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)
                    && (ResponseStatus) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) == ResponseStatus.OK)
            {
                ResponseMessage responseMessage = (ResponseMessage) (extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA));
                if (responseMessage != null)
                {
                    // Reply types other than the two handled here are ignored.
                    if (responseMessage instanceof TestRemoteAccessResponseMessage)
                    {
                        TestRemoteAccessResponseMessage testRemoteAccessResponseMessage = (TestRemoteAccessResponseMessage) responseMessage;
                        // Any earlier result dialog is cancelled so that only one is shown and
                        // tracked at a time.
                        if (alertDialog != null)
                        {
                            alertDialog.cancel();
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(SetRemoteAccessSettingsActivity.this);
                        builder.setTitle(R.string.remote_access_service_test_title);
                        // Maps each test outcome to its message; any other value falls through to
                        // the unknown-error text.
                        switch (testRemoteAccessResponseMessage.getTestResult())
                        {
                            case OK:
                                builder.setMessage(R.string.remote_access_service_test_ok);
                                break;
                            case ERROR:
                                builder.setMessage(R.string.remote_access_service_test_error);
                                break;
                            case TURNED_OFF:
                                builder.setMessage(R.string.remote_access_service_test_turned_off);
                                break;
                            default:
                                builder.setMessage(R.string.remote_access_service_test_unknown_error);
                        }
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i)
                            {
                                // Clears the reference so that onDestroy does not cancel a dialog
                                // that has already been dismissed.
                                alertDialog = null;
                            }
                        });
                        alertDialog = builder.create();
                        alertDialog.show();
                    }
                    else if (responseMessage instanceof SetRemoteAccessStateResponseMessage)
                    {
                        // After a confirmed change, the service is asked for the new state and the
                        // screen closes; the reply's content is not checked here.
                        communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());
                        finish();
                    }
                }
            }
        }
    };
}
