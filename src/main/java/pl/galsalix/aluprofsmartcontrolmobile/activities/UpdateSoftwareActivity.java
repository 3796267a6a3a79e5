/*
 * Shows the newest and current central software and web page versions passed in through the
 * launching intent, and lets the user request a software update. A confirmed update sends a
 * SoftwareUpdateRequestMessage through the communication binder inherited from BaseActivity and
 * shows a wait dialog. The reply comes back as a local NEW_DATA_RECEIVED broadcast, which the
 * receiver turns into a result dialog. The receiver is registered in onStart and removed in
 * onStop, so replies are handled only while the activity is started. A new-software-available
 * reply can start the same request cycle again from its dialog.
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
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.UpdateSoftwareActionResult;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.SoftwareUpdateRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SoftwareUpdateResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;

public class UpdateSoftwareActivity extends BaseActivity {

    /**
     * Extra keys under which the launcher puts MessageSoftwareInfo objects. onCreate casts
     * whatever is stored under them to MessageSoftwareInfo, so a caller must store that type or
     * leave the key out.
     */
    public static final String CURRENT_SOFTWARE_INFO = "pl.galsalix.zenprosmartcontrolmobile.activities.UpdateSoftwareActivity.currentCentralSoftware";
    public static final String NEWEST_SOFTWARE_INFO = "pl.galsalix.zenprosmartcontrolmobile.activities.UpdateSoftwareActivity.newestCentralSoftware";

    /**
     * The update_* views show the newest available versions and the central_* views show the
     * versions the central runs now. Only displaySoftwareInfo writes to them.
     */
    private TextView updateSoftwareVersionTextView;
    private TextView updateWwwPageVersionTextView;
    private TextView centralSoftwareVersionTextView;
    private TextView centralWwwPageVersionTextView;

    private Button startUpdateButton;
    private Button closeButton;

    /**
     * Holds the result dialog most recently built by the receiver; each new reply replaces the
     * reference.
     */
    private AlertDialog infoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_software);

        // Views must be looked up first, because displaySoftwareInfo and setActions dereference
        // these fields.
        setViews();

        Bundle bundle = getIntent().getExtras();
        // Without extras no version text is set and the views keep their layout text. A missing
        // key yields null, which displaySoftwareInfo also skips.
        if(bundle != null){
            MessageSoftwareInfo newestSoftwareInfo = (MessageSoftwareInfo) bundle.get(NEWEST_SOFTWARE_INFO);
            MessageSoftwareInfo currentSoftwareInfo = (MessageSoftwareInfo) bundle.get(CURRENT_SOFTWARE_INFO);
            displaySoftwareInfo(newestSoftwareInfo, currentSoftwareInfo);
        }

        setActions();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // Only NEW_DATA_RECEIVED broadcasts are delivered to broadcastReceiver, which still checks
        // the action again.
        IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);

        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Matches the registration in onStart. A reply that arrives while the activity is stopped
        // is not handled, and no dialog appears for it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private void setViews(){
        updateSoftwareVersionTextView = findViewById(R.id.activity_update_software_update_software_version_textview);
        updateWwwPageVersionTextView = findViewById(R.id.activity_update_software_update_www_page_version_textview);
        centralSoftwareVersionTextView = findViewById(R.id.activity_update_software_central_software_version_textview);
        centralWwwPageVersionTextView = findViewById(R.id.activity_update_software_central_www_page_version_textview);

        startUpdateButton = findViewById(R.id.activity_update_software_update_button);
        closeButton = findViewById(R.id.activity_update_software_close_button);
    }

    private void setActions(){
        // The request is never sent straight from the button. The user must confirm with yes, and
        // no only closes the dialog.
        startUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSoftwareActivity.this);
                builder.setTitle(R.string.software_update);
                builder.setMessage(R.string.do_you_want_to_update_software);
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startUpdate();
                    }
                });
                builder.setNegativeButton(R.string.no, null);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                finish();
            }
        });
    }

    /**
     * Each of the four values is written independently, so a null info object or null version
     * string leaves only its own view unchanged. For example, newest info with a software version
     * and a null web page version updates only updateSoftwareVersionTextView on the update side.
     */
    private void displaySoftwareInfo(MessageSoftwareInfo newestSoftwareInfo, MessageSoftwareInfo currentSoftwareInfo){
        if(newestSoftwareInfo != null){
            if(newestSoftwareInfo.getSoftwareVersion() != null){
                updateSoftwareVersionTextView.setText(newestSoftwareInfo.getSoftwareVersion());
            }
            if(newestSoftwareInfo.getWwwPageVersion() != null){
                updateWwwPageVersionTextView.setText(newestSoftwareInfo.getWwwPageVersion());
            }
        }

        if(currentSoftwareInfo != null){
            if(currentSoftwareInfo.getSoftwareVersion() != null){
                centralSoftwareVersionTextView.setText(currentSoftwareInfo.getSoftwareVersion());
            }
            if(currentSoftwareInfo.getWwwPageVersion() != null){
                centralWwwPageVersionTextView.setText(currentSoftwareInfo.getWwwPageVersion());
            }
        }
    }

    /**
     * Sends the request first and then shows the wait dialog. The outcome arrives later and
     * asynchronously through broadcastReceiver, not as a return value.
     */
    private void startUpdate(){
        communicationServiceBinder.sendRequest(new SoftwareUpdateRequestMessage());
        intentsHandler.showWaitDialog();
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras, or missing either the data key or the code key, are
            // ignored.
            if(intent.getAction().equalsIgnoreCase(CommunicationService.IntentMessages.NEW_DATA_RECEIVED)){
                if(intent.getExtras() != null &&
                   intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA) &&
                   intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE)){

                    Bundle extras = intent.getExtras();
                    ResponseStatus status = (ResponseStatus) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
                    // Any status other than OK produces nothing here. Only an OK reply whose
                    // message is a SoftwareUpdateResponseMessage leads to a dialog.
                    if(status == ResponseStatus.OK){
                        ResponseMessage message = (ResponseMessage) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                        if(message instanceof SoftwareUpdateResponseMessage){
                            UpdateSoftwareActionResult result = ((SoftwareUpdateResponseMessage) message).getResult();
                            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSoftwareActivity.this);
                            builder.setTitle(R.string.software_update);
                            // Maps each known result to its message. NEW_SOFTWARE_AVAILABLE is the
                            // only case with yes/no buttons, and yes calls startUpdate again. Any
                            // other result, including null, falls through to the generic
                            // connection error text.
                            if(result == UpdateSoftwareActionResult.SOFTWARE_IS_UP_TO_DATE){
                                builder.setMessage(R.string.software_up_to_date);
                                builder.setPositiveButton(R.string.ok, null);
                            }
                            else if(result == UpdateSoftwareActionResult.UPDATE_IN_PROGRESS){
                                builder.setMessage(R.string.software_update_in_progress);
                                builder.setPositiveButton(R.string.ok, null);
                            }
                            else if(result == UpdateSoftwareActionResult.NEW_SOFTWARE_AVAILABLE){
                                builder.setMessage(R.string.new_software_available);
                                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startUpdate();
                                    }
                                });
                                builder.setNegativeButton(R.string.no, null);
                            }
                            else if(result == UpdateSoftwareActionResult.UPDATE_STARTED){
                                builder.setMessage(R.string.software_update_started_info);
                                builder.setPositiveButton(R.string.ok, null);
                            }
                            else if(result == UpdateSoftwareActionResult.NO_SERVER_PROBLEM){
                                builder.setMessage(R.string.no_connection_to_update_server);
                                builder.setPositiveButton(R.string.ok, null);
                            }
                            else {
                                builder.setMessage(R.string.connection_error_occured);
                                builder.setPositiveButton(R.string.ok, null);
                            }
                            // The dialog is kept in infoDialog, so the activity holds a reference
                            // to the latest result dialog; earlier ones are not dismissed here.
                            infoDialog = builder.create();
                            infoDialog.show();
                        }
                    }
                }
            }
        }
    };
}
