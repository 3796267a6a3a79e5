/*
 * Shows details about the central: the mobile app version, the current and newest central software
 * and web page versions, the serial number, the firmware version, and the Ethernet and Wi-Fi MAC
 * addresses. It reads them from ConfigService once, in onCreate, and lets the user request a
 * software update. Optional rows are made visible only when their value exists. The update button
 * is made visible only when the stored newest version id is nonzero and differs from the current
 * one. A confirmed update sends a SoftwareUpdateRequestMessage through the communication binder
 * inherited from BaseActivity and shows a wait dialog. The reply arrives as a local broadcast,
 * handled only between onStart and onStop, and becomes a result dialog.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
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
import pl.galsalix.aluprofsmartcontrolmobile.services.config.ConfigService;

public class UpdateSoftwareSettingsActivity extends BaseActivity {

    /**
     * Plain value views. Those inside optional rows are shown only together with the matching
     * layout below.
     */
    private TextView ethMacAddressTextView;
    private TextView wifiMacAddressTextView;
    private TextView currentSoftwareVersionTextView;
    private TextView currentWwwPageVersionTextView;
    private TextView newestSoftwareVersionTextView;
    private TextView newestWwwPageVersionTextView;
    private TextView firmwareVersionTextView;
    private TextView mobileAppVersionTextView;
    private TextView centralSerialNumberTextView;

    /**
     * Row containers for optional values. displayData sets a row VISIBLE when its value is
     * non-null and never hides it again, so their starting visibility comes from the layout.
     */
    private LinearLayout firmwareVersionLayout;
    private LinearLayout centralSerialNumberLayout;
    private LinearLayout ethMacAddressLayout;
    private LinearLayout wifiMacAddressLayout;

    /**
     * The update button's visibility is decided in displayData; okButton simply closes the screen.
     */
    private Button startUpdateButton;
    private Button okButton;

    /**
     * Holds the result dialog most recently built by the receiver; each new reply replaces the
     * reference.
     */
    private AlertDialog infoDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_software_settings);
        // setViews must run before setActions and displayData, since both dereference the view
        // fields it assigns.
        setViews();
        setActions();
        // Data is read once here, so values that change in ConfigService later are not shown until
        // the activity is created again.
        displayData();
    }

    @Override
    protected void onStart(){
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        // Only NEW_DATA_RECEIVED broadcasts reach broadcastReceiver; registering in onStart pairs
        // with unregistering in onStop.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // After this, update replies are not handled and no result dialog appears for them.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    private void setViews(){
        ethMacAddressTextView = findViewById(R.id.activity_update_software_settings_eth_mac_address_textview);
        wifiMacAddressTextView = findViewById(R.id.activity_update_software_settings_wifi_mac_address_textview);
        mobileAppVersionTextView = findViewById(R.id.activity_update_software_settings_mobile_app_version_textview);
        currentSoftwareVersionTextView = findViewById(R.id.activity_update_software_settings_current_software_version_textview);
        currentWwwPageVersionTextView = findViewById(R.id.activity_update_software_settings_current_www_page_version_textview);
        newestSoftwareVersionTextView = findViewById(R.id.activity_update_software_settings_newest_software_version_textview);
        newestWwwPageVersionTextView = findViewById(R.id.activity_update_software_settings_newest_www_page_version_textview);
        firmwareVersionTextView = findViewById(R.id.activity_update_software_settings_firmware_version_textview);
        centralSerialNumberTextView = findViewById(R.id.activity_update_software_settings_serial_number_textview);

        startUpdateButton = findViewById(R.id.activity_update_software_settings_update_button);
        okButton = findViewById(R.id.activity_update_software_settings_ok_button);

        firmwareVersionLayout = findViewById(R.id.activity_update_software_settings_firmware_layout);
        centralSerialNumberLayout = findViewById(R.id.activity_update_software_settings_serial_number_layout);
        ethMacAddressLayout = findViewById(R.id.activity_update_software_settings_eth_mac_address_layout);
        wifiMacAddressLayout = findViewById(R.id.activity_update_software_settings_wifi_mac_address_layout);
    }

    private void setActions(){
        // The request is sent only after the user confirms with yes; no only closes the dialog.
        startUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSoftwareSettingsActivity.this);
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

        // finish closes the screen without sending anything.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Fills every view from the package info and ConfigService. A null value leaves its view as
     * the layout defines it.
     */
    private void displayData(){
        String mobileAppVersion = null;
        // If the package name is not found, the exception is swallowed, mobileAppVersion stays
        // null and the version view is left unchanged.
        try {
            mobileAppVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (mobileAppVersion != null) {
            mobileAppVersionTextView.setText(mobileAppVersion);
        }
        // Both infos may be null, and each is checked separately below.
        MessageSoftwareInfo currentVersions = ConfigService.getCentralSoftwareInfo();
        MessageSoftwareInfo newestVersions = ConfigService.getUpdateSoftwareInfo();
        if(currentVersions != null){
            // The current versions are read from ConfigService again here rather than taken from
            // currentVersions.
            displayCurrentVersions(ConfigService.getCentralSoftwareInfo().getSoftwareVersion(),
                                   ConfigService.getCentralSoftwareInfo().getWwwPageVersion());
        }
        if(newestVersions != null) {
            displayNewestVersions(newestVersions.getSoftwareVersion(), newestVersions.getWwwPageVersion());
            // The button needs current info, a nonzero newest id and differing ids. For example,
            // current id 5 and newest id 7 show it; current 7 and newest 7 do not, and a newest id
            // of 0 never does.
            if(currentVersions != null && newestVersions.getVersionId() != 0
                                       && (currentVersions.getVersionId() != newestVersions.getVersionId())){
                startUpdateButton.setVisibility(View.VISIBLE);
            }
        }
        // The serial number and firmware rows appear only when ConfigService returns a non-null
        // value.
        if(ConfigService.getSerialNumber() != null){
            displayCentralSerialNumber(ConfigService.getSerialNumber());
        }
        if(ConfigService.getUcSoftwareVersion() != null){
            displayFirmwareVersion(ConfigService.getUcSoftwareVersion());
        }
        // The MAC values are shown through toString(), so their format depends on the type
        // ConfigService returns.
        if(ConfigService.getCentralEthMacAddress() != null){
            ethMacAddressLayout.setVisibility(View.VISIBLE);
            ethMacAddressTextView.setText(ConfigService.getCentralEthMacAddress().toString());
        }
        if(ConfigService.getCentralWifiMacAddress() != null){
            wifiMacAddressLayout.setVisibility(View.VISIBLE);
            wifiMacAddressTextView.setText(ConfigService.getCentralWifiMacAddress().toString());
        }
    }

    /**
     * Each string is written only if non-null, so one missing version leaves just its own view
     * unchanged.
     */
    private void displayCurrentVersions(String softwareVersion, String wwwPageVersion){
        if(softwareVersion != null){
            currentSoftwareVersionTextView.setText(softwareVersion);
        }
        if(wwwPageVersion != null){
            currentWwwPageVersionTextView.setText(wwwPageVersion);
        }
    }

    /**
     * Same null rule as displayCurrentVersions, applied to the newest-version views.
     */
    private void displayNewestVersions(String softwareVersion, String wwwPageVersion){
        if(softwareVersion != null){
            newestSoftwareVersionTextView.setText(softwareVersion);
        }
        if(wwwPageVersion != null){
            newestWwwPageVersionTextView.setText(wwwPageVersion);
        }
    }

    /**
     * The row is made visible before the text is set, so the row and its value always appear
     * together.
     */
    private void displayFirmwareVersion(String firmwareVersion){
        firmwareVersionLayout.setVisibility(View.VISIBLE);
        firmwareVersionTextView.setText(firmwareVersion);
    }

    /**
     * Same pattern as displayFirmwareVersion, for the serial number row.
     */
    private void displayCentralSerialNumber(String serialNumber){
        centralSerialNumberLayout.setVisibility(View.VISIBLE);
        centralSerialNumberTextView.setText(serialNumber);
    }

    /**
     * Sends the request first and then shows the wait dialog. The reply arrives later through
     * broadcastReceiver, not as a return value.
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
                    // Any status other than OK produces nothing. Only an OK reply whose message is
                    // a SoftwareUpdateResponseMessage leads to a dialog.
                    if(status == ResponseStatus.OK){
                        ResponseMessage message = (ResponseMessage) extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                        if(message instanceof SoftwareUpdateResponseMessage){
                            UpdateSoftwareActionResult result = ((SoftwareUpdateResponseMessage) message).getResult();
                            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateSoftwareSettingsActivity.this);
                            builder.setTitle(R.string.software_update);
                            // Only NEW_SOFTWARE_AVAILABLE offers yes/no, and yes calls startUpdate
                            // again. Any unlisted result, including null, falls through to the
                            // generic connection error text.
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
                            // The newest dialog replaces the reference in infoDialog; earlier
                            // dialogs are not dismissed here.
                            infoDialog = builder.create();
                            infoDialog.show();
                        }
                    }
                }
            }
        }
    };
}
