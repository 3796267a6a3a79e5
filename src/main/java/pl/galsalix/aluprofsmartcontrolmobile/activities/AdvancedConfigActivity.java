/*
 * A settings screen that shows the central's IP address, its remote-access state, the central and
 * update software versions and this app's version, and lets the user change the central's
 * password. On creation it fills the values already held by ConfigService and SettingsService and
 * registers a local receiver for data from the communication service. Once BaseActivity reports
 * the communication binder connected, it asks for the remote-access state; the answer comes back
 * through the receiver, which updates the screen and caches the central's MAC address. A password
 * change is checked locally in a dialog and sent as a request, and the new password is kept in a
 * field. It is saved and the configuration reloaded only when the central's confirmation arrives.
 * The rows open the network, remote-access and update screens, and the network screen's result
 * refreshes the shown address.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.ChangeServerAccessPasswordRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetRemoteAccessStateRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetServerTimeRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.ChangeServerAccessPasswordResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetRemoteAccessStateResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.SetServerTimeResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.config.ConfigService;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

public class AdvancedConfigActivity extends BaseActivity
{
    private Button closeButton;
    private Button changePasswordButton;

    /**
     * Pending password from the last change request sent, held until the confirmation arrives and
     * the receiver stores it; null until a request has been sent.
     */
    private String newPasswordString;

    private LinearLayout networkSettingsLayout;
    private TextView networkSettingsTextView;

    private LinearLayout remoteAccessLayout;
    private TextView remoteAccessTextView;
    /**
     * Null until the first remote-access response arrives; both the remote-access row and the
     * software row refuse to open while it is null, so it also serves as a "data downloaded" flag.
     */
    private Boolean remoteAccessState;

    private LinearLayout softwareLayout;
    private TextView centralSoftwareTextView;
    private TextView newestSoftwareTextView;
    private TextView mobileAppVersion;

    /**
     * Gets every NEW_DATA_RECEIVED broadcast, not only replies to this screen's own requests, and
     * reacts to just three response types; all other data is ignored.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED))
            {
                Bundle extras = intent.getExtras();
                if(extras != null && extras.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA))
                {
                    Object data = extras.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                    if(data instanceof GetRemoteAccessStateResponseMessage)
                    {
                        GetRemoteAccessStateResponseMessage message = (GetRemoteAccessStateResponseMessage)data;
                        remoteAccessState = message.getRemoteAccessState();
                        displayRemoteAccessState(remoteAccessState);

                        // Caches the central's MAC address, writing only when none is stored or it
                        // differs ignoring case, e.g. stored "aa:bb" and reported "AA:BB" causes
                        // no write.
                        String currentCentralMacAddress = SettingsService.get(SettingsService.Key.CENTRAL_MAC_ADDRESS);
                        if(currentCentralMacAddress == null || !currentCentralMacAddress.equalsIgnoreCase(message.getDeviceMacAddress().toString()))
                            SettingsService.set(SettingsService.Key.CENTRAL_MAC_ADDRESS, message.getDeviceMacAddress().toString());
                    }
                    else if(data instanceof SetServerTimeResponseMessage)
                    {
                        // A time-set acknowledgement is followed by a fresh time read, so the new
                        // server time is fetched after each set.
                        communicationServiceBinder.sendRequest(new GetServerTimeRequestMessage());
                    }
                    else if(data instanceof ChangeServerAccessPasswordResponseMessage)
                    {
                        // The password is stored only after the central has confirmed, then the
                        // configuration is reloaded so later requests use the new password.
                        SettingsService.set(SettingsService.Key.PASSWORD, newPasswordString);
                        communicationServiceBinder.reloadConfiguration();
                        ToastService.showToast(R.string.password_changed, Toast.LENGTH_LONG);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advanced_config);

        // setViews must run before setActions, since the listeners are attached to the views it
        // looks up.
        setViews();
        setActions();

        IntentFilter intentFilter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        // Registered for the activity's whole lifetime, matching the unregister in onDestroy, so
        // replies are handled even while another screen is on top.
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        // Software info is shown only if ConfigService already holds it; this screen sends no
        // request for it.
        if(ConfigService.getCentralSoftwareInfo() != null)
            displayCentralSoftwareInfo(ConfigService.getCentralSoftwareInfo());
        if(ConfigService.getUpdateSoftwareInfo() != null)
            displayNewestCentralSoftwareInfo(ConfigService.getUpdateSoftwareInfo());
        displayMobileAppSoftwareVersion();

        displayCentralIp(SettingsService.get(SettingsService.Key.IP_ADDRESS));
    }

    @Override
    protected void onDestroy()
    {
        // This screen's receiver is removed before BaseActivity's onDestroy runs its own cleanup.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void communicationServiceConnected()
    {
        // Called by BaseActivity once the binder field is set; the request cannot be sent from
        // onCreate because the binder is still null there.
        communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());
    }

    private void setViews()
    {
        closeButton = findViewById(R.id.activity_advanced_config_close_button);
        changePasswordButton = findViewById(R.id.activity_advanced_config_change_password_button);
        networkSettingsLayout = findViewById(R.id.activity_advanced_config_network_layout);
        networkSettingsTextView = findViewById(R.id.activity_advanced_config_network_textview);
        remoteAccessLayout = findViewById(R.id.activity_advanced_config_remote_access_layout);
        remoteAccessTextView = findViewById(R.id.activity_advanced_config_remote_access_textview);
        softwareLayout = findViewById(R.id.activity_advanced_config_software_layout);
        centralSoftwareTextView = findViewById(R.id.activity_advanced_config_central_software_textview);
        newestSoftwareTextView = findViewById(R.id.activity_advanced_config_newest_software_textview);
        mobileAppVersion = findViewById(R.id.activity_advanced_config_mobile_app_textview);
    }

    private void setActions()
    {
        changePasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent; the dialog takes this view, and the edit texts are
                // later found through the dialog itself.
                View alertDialogLayout = layoutInflater.inflate(R.layout.change_password_dialog_layout, null);

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AdvancedConfigActivity.this);
                alertDialogBuilder.setTitle(R.string.central_password_change);
                alertDialogBuilder.setView(alertDialogLayout);
                alertDialogBuilder.setPositiveButton(R.string.ok, new AlertDialog.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        AlertDialog alertDialog = (AlertDialog)dialog;
                        EditText oldPasswordEdittext = alertDialog.findViewById(R.id.change_password_dialog_layout_old_password_edittext);
                        String oldPasswordString = oldPasswordEdittext.getText().toString();
                        EditText newPasswordEdittext = alertDialog.findViewById(R.id.change_password_dialog_layout_new_password_edittext);
                        String newPasswordString = newPasswordEdittext.getText().toString();
                        EditText newPasswordRepeatedEdittext = alertDialog.findViewById(R.id.change_password_dialog_layout_new_password_repeated_edittext);
                        String newPasswordRepeatedString = newPasswordRepeatedEdittext.getText().toString();

                        // The new and repeated entries are compared first, so a mismatch is
                        // rejected before the old password is checked.
                        if(!newPasswordString.equals(newPasswordRepeatedString))
                        {
                            ToastService.showToast(R.string.new_passwords_not_equal, Toast.LENGTH_LONG);
                            return;
                        }

                        // With no stored password, the expected old password is the empty string,
                        // so an empty old-password field is accepted.
                        String correctPassword = SettingsService.get(SettingsService.Key.PASSWORD);
                        if(correctPassword == null)
                            correctPassword = "";
                        if(oldPasswordString.equals(correctPassword))
                        {
                            // Only the request is sent here; the stored password stays unchanged
                            // until the receiver gets the confirmation.
                            AdvancedConfigActivity.this.communicationServiceBinder.sendRequest(new ChangeServerAccessPasswordRequestMessage(newPasswordString));
                            // The local newPasswordString hides the field of the same name, so the
                            // outer instance is named explicitly.
                            AdvancedConfigActivity.this.newPasswordString = newPasswordString;
                        }
                        else
                        {
                            ToastService.showToast(R.string.wrong_password, Toast.LENGTH_LONG);
                        }

                    }
                });

                // With a null listener, Cancel only closes the dialog.
                alertDialogBuilder.setNegativeButton(R.string.cancel, null);
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        networkSettingsLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AdvancedConfigActivity.this, NetworkSettingsActivity.class);
                // The request code is matched in onActivityResult to refresh the displayed
                // address.
                startActivityForResult(intent, NetworkSettingsActivity.REQUEST_CODE);
            }
        });

        remoteAccessLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Before the first response there is no state to pass to the next screen, so the
                // user is asked to wait.
                if(remoteAccessState == null)
                {
                    ToastService.showToast(R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
                }
                else
                {
                    Intent intent = new Intent(AdvancedConfigActivity.this, SetRemoteAccessSettingsActivity.class);
                    intent.putExtra(SetRemoteAccessSettingsActivity.CURRENT_REMOTE_ACCESS_STATE, remoteAccessState);
                    startActivity(intent);
                }
            }
        });

        softwareLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Guarded by the same remote-access readiness check as the row above, so it opens
                // only after that first response.
                if(remoteAccessState == null)
                {
                    ToastService.showToast(R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
                }
                else
                {
                    Intent intent = new Intent(AdvancedConfigActivity.this, UpdateSoftwareSettingsActivity.class);
                    startActivity(intent);
                }
            }
        });


        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void displayCentralIp(String ipAddress)
    {
        if(ipAddress != null)
            networkSettingsTextView.setText(ipAddress);
    }

    private void displayRemoteAccessState(boolean remoteAccessState)
    {
        if(remoteAccessState)
            remoteAccessTextView.setText(getResources().getString(R.string.turned_on));
        else
            remoteAccessTextView.setText(getResources().getString(R.string.turned_off));
    }

    /**
     * Joins the two version strings with " / ": "1.2" and "3.4" gives "1.2 / 3.4", only the web
     * page version "3.4" gives "3.4", and neither gives an empty text.
     */
    private void displayCentralSoftwareInfo(MessageSoftwareInfo softwareInfo)
    {
        StringBuilder sb = new StringBuilder();
        boolean addedVersion = false;
        if(softwareInfo.getSoftwareVersion() != null)
        {
            sb.append(softwareInfo.getSoftwareVersion());
            addedVersion = true;
        }

        if(softwareInfo.getWwwPageVersion() != null)
        {
            if(addedVersion)
                sb.append(" / ");
            sb.append(softwareInfo.getWwwPageVersion());
        }

        centralSoftwareTextView.setText(sb.toString());
    }

    /**
     * Uses the same format as displayCentralSoftwareInfo, applied to the newest available software
     * and its own text view.
     */
    private void displayNewestCentralSoftwareInfo(MessageSoftwareInfo softwareInfo)
    {
        StringBuilder sb = new StringBuilder();

        boolean addedVersion = false;
        if(softwareInfo.getSoftwareVersion() != null)
        {
            sb.append(softwareInfo.getSoftwareVersion());
            addedVersion = true;
        }

        if(softwareInfo.getWwwPageVersion() != null)
        {
            if(addedVersion)
                sb.append(" / ");
            sb.append(softwareInfo.getWwwPageVersion());
        }

        newestSoftwareTextView.setText(sb.toString());
    }

    /**
     * Reads versionName of this app's own package; if the lookup fails or the name is null, the
     * text view keeps its layout text.
     */
    private void displayMobileAppSoftwareVersion()
    {
        String versionName = null;
        try
        {
            PackageInfo packageInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException e) {}
        if(versionName != null)
            mobileAppVersion.setText(versionName);
    }

    /**
     * Only the network settings request code with RESULT_OK refreshes the address, which is read
     * again from SettingsService; other results leave it unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == NetworkSettingsActivity.REQUEST_CODE)
        {
            if(resultCode == RESULT_OK)
            {
                displayCentralIp(SettingsService.get(SettingsService.Key.IP_ADDRESS));
            }
        }
    }

}
