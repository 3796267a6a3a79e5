/*
 * Shows the central unit's LAN and WLAN network settings and opens an editor screen for each of
 * them. When communicationServiceConnected runs, it sends one LAN request and one WLAN request.
 * The replies come back as local broadcasts, and the receiver only hears them between onStart and
 * onStop. The receiver caches each reply in the settings fields and passes it to
 * displayLanSettings or displayWlanSettings. Tapping the LAN or WLAN panel passes the cached
 * settings as extras to the matching editor activity. If the needed reply has not arrived yet, the
 * tap shows a wait toast instead.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWlanSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetServerLanSettingsRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetServerWlanSettingsRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetServerLanSettingsResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetServerWlanSettingsResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

public class NetworkConnectionConfigActivity extends BaseActivity {

    // save local copy of network settings to not download them once again if new activity is to be shown
    private MessageIpSettings lanSettings;
    /**
     * The WLAN reply sets this field and the next one together. The WLAN click handler opens the
     * editor only when both are non-null.
     */
    private MessageWlanSettings wlanRadioSettings;
    private MessageIpSettings wlanIpLayerSettings;

    /**
     * Only a GetServerLanSettingsResponseMessage or a GetServerWlanSettingsResponseMessage changes
     * state here. Any other object carried under the same action is ignored by the instanceof
     * chain.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED)) {
                // A broadcast without extras, or without the data key, is dropped without any
                // effect.
                if (intent.getExtras() != null && intent.getExtras().containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA)) {
                    Object object = intent.getExtras().get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
                    if (object instanceof GetServerLanSettingsResponseMessage) {
                        // lan settings received
                        GetServerLanSettingsResponseMessage message = (GetServerLanSettingsResponseMessage) object;
                        // The field is cached even if the reply holds no settings. In that case
                        // displayLanSettings returns early, and the LAN click handler still treats
                        // the data as not downloaded because the field is null.
                        lanSettings = message.getLanSettings();
                        displayLanSettings(message);
                    } else {
                        if (object instanceof GetServerWlanSettingsResponseMessage) {
                            // wlan settings received
                            GetServerWlanSettingsResponseMessage message = (GetServerWlanSettingsResponseMessage) object;
                            // Both WLAN fields are overwritten on every reply, so a later reply
                            // replaces what the editor screen would receive.
                            wlanRadioSettings = message.getWlanSettings();
                            wlanIpLayerSettings = message.getIpLayerSettings();
                            displayWlanSettings(message);
                        }
                    }
                }
            }
        }
    };

    // views
    private Button cancelButton;

    private LinearLayout lanLayout;
    private TextView lanDhcpStatusTextView;
    private TableLayout lanInfoLayout;
    private TextView lanIpAddress;
    private TextView lanMaskAddress;

    private LinearLayout wlanLayout;
    private TableLayout wlanInfoLayout;
    private TextView wlanRadioStatusTextView;
    private TextView wlanRadioNetNameTextView;
    private TableRow wlanRadioNetChannelTableRow;
    private TextView wlanRadioNetChannelTextView;
    private TextView wlanRadioEncryptionTextView;
    private TextView wlanDhcpStatusTextView;
    private TableLayout wlanIpInfoLayout;
    private TextView wlanIpAddress;
    private TextView wlanMaskAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_connection_config);

        setViews();
        setActions();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registering here and unregistering in onStop keeps the two calls paired. Replies
        // broadcast while the activity is stopped are not delivered to this receiver.
        IntentFilter intentFilter =new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
    }

    /**
     * Both requests go out back to back. The receiver handles each reply by its type, so they may
     * arrive in either order.
     */
    @Override
    protected void communicationServiceConnected() {
        // send requests to server
        communicationServiceBinder.sendRequest(new GetServerLanSettingsRequestMessage());
        communicationServiceBinder.sendRequest(new GetServerWlanSettingsRequestMessage());
    }

    private void setViews() {
        cancelButton = (Button) findViewById(R.id.activity_network_connection_config_cancel_button);
        lanLayout = (LinearLayout) findViewById(R.id.activity_network_connection_config_lan_layout);
        lanDhcpStatusTextView = (TextView) findViewById(R.id.activity_network_connection_config_lan_status_textview);
        lanInfoLayout = (TableLayout) findViewById(R.id.activity_network_connection_config_lan_info_layout);
        lanIpAddress = (TextView) findViewById(R.id.activity_network_connection_config_lan_ip_textview);
        lanMaskAddress = (TextView) findViewById(R.id.activity_network_connection_config_lan_mask_textview);

        wlanLayout = (LinearLayout) findViewById(R.id.activity_network_connection_config_wlan_layout);
        wlanInfoLayout = (TableLayout) findViewById(R.id.activity_network_connection_config_wlan_info_layout);
        wlanRadioStatusTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_status_textview);
        wlanRadioNetNameTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_net_name_textview);
        wlanRadioNetChannelTableRow = (TableRow) findViewById(R.id.activity_network_connection_config_wlan_channel_row);
        wlanRadioNetChannelTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_channel_textview);
        wlanRadioEncryptionTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_encryption_textview);
        wlanDhcpStatusTextView = (TextView) findViewById(R.id.activity_network_connection_config_wlan_ip_status_textview);
        wlanIpInfoLayout = (TableLayout) findViewById(R.id.activity_network_connection_config_wlan_ip_info_layout);
        wlanIpAddress = (TextView) findViewById(R.id.activity_network_connection_config_wlan_ip_textview);
        wlanMaskAddress = (TextView) findViewById(R.id.activity_network_connection_config_wlan_mask_textview);
    }

    private void setActions() {
        lanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This stays null until a LAN reply with settings has arrived, so early taps only
                // show the toast.
                if (lanSettings == null) {
                    ToastService.showToast(R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
                } else {
                    Intent setCentralLanSettingsActivityIntent = new Intent(NetworkConnectionConfigActivity.this, SetCentralLanSettingsActivity.class);
                    // putExtra accepts this object only as a Serializable or Parcelable. The
                    // editor activity reads it back under its own SETTINGS_TO_DISPLAY key.
                    setCentralLanSettingsActivityIntent.putExtra(SetCentralLanSettingsActivity.SETTINGS_TO_DISPLAY, lanSettings);
                    startActivity(setCentralLanSettingsActivityIntent);
                }

            }
        });

        wlanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wlanRadioSettings == null || wlanIpLayerSettings == null) {
                    ToastService.showToast(R.string.wait_for_data_to_be_downloaded, Toast.LENGTH_LONG);
                } else {
                    Intent setCentralWlanSettingsActivityIntent = new Intent(NetworkConnectionConfigActivity.this, SetCentralWlanSettingsActivity.class);
                    // The radio settings and the IP-layer settings travel under two separate keys
                    // defined by SetCentralWlanSettingsActivity.
                    setCentralWlanSettingsActivityIntent.putExtra(SetCentralWlanSettingsActivity.WLAN_SETTINGS_TO_DISPLAY, wlanRadioSettings);
                    setCentralWlanSettingsActivityIntent.putExtra(SetCentralWlanSettingsActivity.IP_LAYER_SETTINGS_TO_DISPLAY, wlanIpLayerSettings);
                    startActivity(setCentralWlanSettingsActivityIntent);

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * When DHCP is on, the status text says the address is automatic and the address table is
     * hidden. For a static setup, the table is shown and filled with the IP and the mask through
     * toString. A reply with no settings leaves the views as they were.
     */
    private void displayLanSettings(GetServerLanSettingsResponseMessage serverLanSettingsResponseMessage) {
        if (serverLanSettingsResponseMessage.getLanSettings() == null) {
            return;
        }

        MessageIpSettings lanSettings = serverLanSettingsResponseMessage.getLanSettings();

        if (lanSettings.isDhcp()) {
            lanDhcpStatusTextView.setText(R.string.get_automatically_from_net_dhcp);
            lanInfoLayout.setVisibility(View.GONE);
        } else {
            lanDhcpStatusTextView.setText(R.string.set_manually);
            lanInfoLayout.setVisibility(View.VISIBLE);
            lanIpAddress.setText(lanSettings.getIpAddress().toString());
            lanMaskAddress.setText(lanSettings.getMask().toString());
        }
    }

    /**
     * The radio mode decides what is shown. The label index is 0 for off, 1 for client and 2 for
     * server, and only server mode shows the channel row. Off mode hides all three WLAN sections
     * and returns early. In that case the network name, encryption and IP views keep whatever text
     * they held before.
     */
    private void displayWlanSettings(GetServerWlanSettingsResponseMessage serverWlanSettingsResponseMessage) {
        MessageWlanSettings wlanRadioSettings = serverWlanSettingsResponseMessage.getWlanSettings();
        MessageIpSettings wlanIpLayerSettings = serverWlanSettingsResponseMessage.getIpLayerSettings();

        // general
        switch(wlanRadioSettings.getWlanMode()) {
            case WLAN_IN_SERVER_MODE:
                wlanInfoLayout.setVisibility(View.VISIBLE);
                wlanIpInfoLayout.setVisibility(View.VISIBLE);
                wlanDhcpStatusTextView.setVisibility(View.VISIBLE);

                // This assumes R.array.wlan_mode has at least three entries, in the order off,
                // client, server, matching the indices used in this switch.
                wlanRadioStatusTextView.setText(getResources().getStringArray(R.array.wlan_mode)[2]);
                wlanRadioNetChannelTableRow.setVisibility(View.VISIBLE);
                // Integer.toString means getChannel must yield an int-compatible value. For
                // example, channel 6 is shown as "6".
                wlanRadioNetChannelTextView.setText(Integer.toString(wlanRadioSettings.getChannel()));
                break;
            case WLAN_IN_CLIENT_MODE:
                wlanInfoLayout.setVisibility(View.VISIBLE);
                wlanIpInfoLayout.setVisibility(View.VISIBLE);
                wlanDhcpStatusTextView.setVisibility(View.VISIBLE);

                wlanRadioStatusTextView.setText(getResources().getStringArray(R.array.wlan_mode)[1]);
                wlanRadioNetChannelTableRow.setVisibility(View.GONE);
                break;
            default: // wlan_off
                wlanRadioStatusTextView.setText(getResources().getStringArray(R.array.wlan_mode)[0]);
                wlanRadioNetChannelTableRow.setVisibility(View.GONE);

                wlanInfoLayout.setVisibility(View.GONE);
                wlanIpInfoLayout.setVisibility(View.GONE);
                wlanDhcpStatusTextView.setVisibility(View.GONE);
                return;
        }

        // wlan info layout
        wlanRadioNetNameTextView.setText(wlanRadioSettings.getName().toString());
        // WEP, WPA-PSK and WPA2-PSK get fixed labels that are not translated. Any other mode falls
        // to the localized not-encrypted string.
        switch (wlanRadioSettings.getEncryptionMode()) {
            case WLAN_ENCRYPTION_WEP:
                wlanRadioEncryptionTextView.setText("WEP");
                break;
            case WLAN_ENCRYPTION_WPA_PSK:
                wlanRadioEncryptionTextView.setText("WPA-PSK");
                break;
            case WLAN_ENCRYPTION_WPA2_PSK:
                wlanRadioEncryptionTextView.setText("WPA2-PSK");
                break;
            default: // no encryption
                wlanRadioEncryptionTextView.setText(getResources().getString(R.string.net_not_encrypted));
                break;
        }

        // wlan ip layer info layout
        if (wlanIpLayerSettings.isDhcp()) {
            wlanDhcpStatusTextView.setText(getResources().getString(R.string.get_automatically_from_net_dhcp));
            wlanIpInfoLayout.setVisibility(View.GONE);
        } else {
            wlanDhcpStatusTextView.setText(getResources().getString(R.string.set_manually));
            wlanIpInfoLayout.setVisibility(View.VISIBLE);
            wlanIpAddress.setText(wlanIpLayerSettings.getIpAddress().toString());
            wlanMaskAddress.setText(wlanIpLayerSettings.getMask().toString());
        }
    }
}
