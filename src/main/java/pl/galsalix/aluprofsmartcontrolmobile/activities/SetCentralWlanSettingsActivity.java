/*
 * Edits the WLAN configuration of the central unit as a form, then sends it as one
 * SetServerWlanSettingsRequestMessage through the communicationServiceBinder inherited from
 * BaseActivity. The work-mode spinner drives the form: position 0 is off, 1 is client and 2 is
 * server, and its listener shows or hides the channel, network chooser and IP sections and swaps
 * the encryption list. onCreate builds the views, listeners and spinners, then fills the form from
 * optional intent extras. The OK handler validates the fields, maps spinner positions back to
 * enums, sends the request and moves on to another screen. A network picked in
 * ChooseWifiNetworkActivity comes back through onActivityResult and fills the name and encryption.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ServerWlanMode;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.WlanEncryptionMode;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWlanSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetServerWlanSettingsRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.SetServerWlanSettingsRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

/**
 * Depends on BaseActivity for communicationServiceBinder, the CLOSE_ALL_VIEWS action and the
 * communicationFinished callback it overrides.
 */
public class SetCentralWlanSettingsActivity extends BaseActivity {

    /**
     * Links the startActivityForResult call in findWifiNetworks to the check in onActivityResult;
     * results with any other code are ignored.
     */
    private static final int WLAN_SETTINGS_REQUEST_CODE = 1745;

    /**
     * Extra key under which a caller puts a MessageWlanSettings to show; onCreate casts the value
     * to that type, so any other type stored here fails the cast.
     */
    public static final String WLAN_SETTINGS_TO_DISPLAY = "pl.galsalix.zenprosmartcontrolmobile" +
            ".activities.SetCentralWlanSettingsActivity.wlanSettingsToDisplay";

    /**
     * Extra key for the matching MessageIpSettings; onCreate casts the value to that type, and
     * when the key is absent displaySettings falls back to DHCP.
     */
    public static final String IP_LAYER_SETTINGS_TO_DISPLAY = "pl.galsalix.zenprosmartcontrolmobile" +
            ".activities.SetCentralWlanSettingsActivity.ip:LayerSettingsToDisplay";

    private Spinner wlanWorkModeSpinner;
    private Spinner wlanChannelNumberSpinner;
    private Spinner wlanEncryptionModeSpinner;

    /**
     * Hidden while the mode position is 0 (off) and shown for client and server, so turning WLAN
     * off hides every other field at once.
     */
    private LinearLayout wlanAllSettingsLayout;
    private LinearLayout wlanChannelNumberLayout;
    private LinearLayout netPasswordLayout;
    private LinearLayout ipSettingsLayout;

    private EditText wlanNetNameEditText;
    private EditText wlanNetPasswordEditText;
    private EditText ipAddress1EditText;
    private EditText ipAddress2EditText;
    private EditText ipAddress3EditText;
    private EditText ipAddress4EditText;
    
    private EditText maskAddress1EditText;
    private EditText maskAddress2EditText;
    private EditText maskAddress3EditText;
    private EditText maskAddress4EditText;

    private CheckBox showPasswordCheckbox;

    /**
     * Its listener and the OK handler go by child index, not by button id: index 0 counts as DHCP
     * and index 1 as manual addressing.
     */
    private RadioGroup ipConfigRadioGroup;
    private RadioButton dhcpRadioButton;
    private RadioButton manualIpRadioButton;

    private Button cancelButton;
    private Button okButton;
    private Button chooseWifiButton;

    /** The mode position whose settings the form holds; only a change of mode resets them. */
    private int shownWlanModePosition;

    /**
     * Builds the views and listeners first, then the spinners, then shows any received settings;
     * this order matters because displaySettings selects spinner positions that need the adapters
     * already in place.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_central_wlan_settings);

        // setViews must run before setActions, because the listeners are attached to the view
        // fields it fills.
        setViews();
        setActions();
        Intent intent = getIntent();
        // With no extras the form starts empty with the server encryption list; the mode spinner
        // stays at position 0, so its listener hides all settings.
        if( intent == null || getIntent().getExtras() == null) {
            setSpinners(false);
            return;
        }
        MessageWlanSettings wlanSettingsToDisplay = null;
        MessageIpSettings messageIpLayerSettings = null;
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey(WLAN_SETTINGS_TO_DISPLAY)) {
            wlanSettingsToDisplay = (MessageWlanSettings) bundle.get(WLAN_SETTINGS_TO_DISPLAY);
        }

        if (bundle.containsKey(IP_LAYER_SETTINGS_TO_DISPLAY)) {
            messageIpLayerSettings = (MessageIpSettings) bundle.get(IP_LAYER_SETTINGS_TO_DISPLAY);
        }

        // The encryption list is chosen from the received mode before displaySettings runs, so its
        // encryption positions index the right list, e.g. WPA2-PSK is position 3 for a client and
        // 2 for a server.
        setSpinners(wlanSettingsToDisplay.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE);
        displaySettings(wlanSettingsToDisplay, messageIpLayerSettings);
    }

    private void setViews() {
        cancelButton = findViewById(R.id.activity_set_central_wlan_settings_cancel_button);
        okButton = findViewById(R.id.activity_set_central_wlan_settings_ok_button);
        chooseWifiButton = findViewById(R.id.activity_set_central_wlan_settings_choose_wifi_button);

        wlanWorkModeSpinner = findViewById(R.id.activity_set_central_wlan_settings_wlan_work_config_spinner);
        wlanChannelNumberSpinner = findViewById(R.id.activity_set_central_wlan_settings_channel_number_spinner);
        wlanEncryptionModeSpinner = findViewById(R.id.activity_set_central_wlan_settings_encryption_type_spinner);

        wlanAllSettingsLayout = findViewById(R.id.activity_set_central_wlan_settings_all_options_layout);
        wlanChannelNumberLayout = findViewById(R.id.activity_set_central_wlan_settings_channel_number_layout);
        netPasswordLayout = findViewById(R.id.activity_set_central_wlan_settings_net_passwd_layout);
        ipSettingsLayout = findViewById(R.id.activity_set_central_wlan_settings_configuration_layout);

        wlanNetNameEditText = findViewById(R.id.activity_set_central_wlan_settings_net_name_edittext);
        wlanNetPasswordEditText = findViewById(R.id.activity_set_central_wlan_settings_net_passwd_edittext);
        ipAddress1EditText = findViewById(R.id.activity_set_central_wlan_settings_ip_address1_edittext);
        ipAddress2EditText = findViewById(R.id.activity_set_central_wlan_settings_ip_address2_edittext);
        ipAddress3EditText = findViewById(R.id.activity_set_central_wlan_settings_ip_address3_edittext);
        ipAddress4EditText = findViewById(R.id.activity_set_central_wlan_settings_ip_address4_edittext);
        maskAddress1EditText = findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address1_edittext);
        maskAddress2EditText = findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address2_edittext);
        maskAddress3EditText = findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address3_edittext);
        maskAddress4EditText = findViewById(R.id.activity_set_central_wlan_settings_mask_ip_address4_edittext);
        
        showPasswordCheckbox = findViewById(R.id.activity_set_central_wlan_settings_net_passwd_checkbox);

        ipConfigRadioGroup = findViewById(R.id.activity_set_central_wlan_settings_lan_config_radiogroup);
        dhcpRadioButton = findViewById(R.id.activity_set_central_wlan_settings_use_dhcp_radiobutton);
        manualIpRadioButton = findViewById(R.id.activity_set_central_wlan_settings_manual_config_radiobutton);
    }

    /**
     * Attaches adapters to the mode, encryption and channel spinners; isClient only picks which
     * encryption list is loaded.
     */
    private void setSpinners(boolean isClient) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.wlan_mode, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        wlanWorkModeSpinner.setAdapter(adapter);

        setEncryptionSpinnerData(isClient);


        // Channels 1 to 11 sit at positions 0 to 10, so a channel is always its position plus one,
        // as the OK handler and displaySettings assume.
        String[] arraySpinner = new String[] {
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11"
        };
        ArrayAdapter<String> stringAdapter =
                new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, arraySpinner);
        stringAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        wlanChannelNumberSpinner.setAdapter(stringAdapter);
    }

    private void setActions() {
        // Switches the form between off, client and server; it also runs after displaySettings
        // selects a position, which is why shownWlanModePosition is set there first.
        wlanWorkModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 1 || pos == 2) {
                    // Compared with the previous position, e.g. going from client (1) to server
                    // (2) gives true and a default name, while a reselect of 2 keeps the typed
                    // name.
                    boolean modeChanged = pos != shownWlanModePosition;
                    shownWlanModePosition = pos;
                    wlanAllSettingsLayout.setVisibility(View.VISIBLE);
                    // Server mode has no IP section and no network chooser. It shows the channel
                    // and, when switched to, fills in a default network name.
                    if (pos == 2) {
                        ipConfigRadioGroup.setVisibility(View.GONE);
                        ipSettingsLayout.setVisibility(View.GONE);
                        wlanChannelNumberLayout.setVisibility(View.VISIBLE);
                        chooseWifiButton.setVisibility(View.GONE);

                        // Server mode reloads the server encryption list; setEncryptionSpinnerData
                        // keeps the old position when it fits, so the position, not the encryption
                        // type, carries over.
                        setEncryptionSpinnerData(false);
                        if (modeChanged)
                            wlanNetNameEditText.setText(ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME);
                    } else {
                        ipConfigRadioGroup.setVisibility(View.VISIBLE);
                        // The same layout as ipSettingsLayout is looked up here; its final
                        // visibility is set by the radio button state a few lines below.
                        findViewById(R.id.activity_set_central_wlan_settings_configuration_layout).setVisibility(View.VISIBLE);
                        ipSettingsLayout.setVisibility(View.GONE);
                        chooseWifiButton.setVisibility(View.VISIBLE);
                        wlanChannelNumberLayout.setVisibility(View.GONE);

                        // Returning to client mode resets the IP section to DHCP with the manual
                        // fields hidden; received client settings keep their own.
                        if (modeChanged)
                            dhcpRadioButton.setChecked(true);
                        // Manual fields show only when the manual button is checked, so received
                        // static settings stay visible after a client reselect.
                        ipSettingsLayout.setVisibility(dhcpRadioButton.isChecked() ? View.GONE : View.VISIBLE);

                        setEncryptionSpinnerData(true);
                    }
                } else {
                    wlanAllSettingsLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Position 0 means no encryption in both lists (the OK handler maps it to
        // WLAN_NO_ENCRYPTION), so the password row is hidden only there.
        wlanEncryptionModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                if (pos == 0) {
                    netPasswordLayout.setVisibility(View.GONE);
                } else {
                    netPasswordLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // TYPE_CLASS_TEXT alone shows the password as plain text; adding
        // TYPE_TEXT_VARIATION_PASSWORD masks it again.
        showPasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    wlanNetPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    wlanNetPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // Reads the checked button's index in the group rather than checkedId, so index 0 (DHCP)
        // hides the address and mask fields and any other index shows them.
        ipConfigRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioButtonID = group.getCheckedRadioButtonId();
                View radioButton = group.findViewById(radioButtonID);
                int pos = group.indexOfChild(radioButton);
                if (pos == 0) {
                    ipSettingsLayout.setVisibility(View.GONE);
                } else {
                    ipSettingsLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Builds and sends the settings; any validation failure shows a toast and returns before
        // anything is sent, keeping the screen open.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any position other than 1 or 2 stays WLAN_TURNED_OFF.
                int wlanModeValue = wlanWorkModeSpinner.getSelectedItemPosition();
                ServerWlanMode wlanMode = ServerWlanMode.WLAN_TURNED_OFF;
                if (wlanModeValue == 1) {
                    wlanMode = ServerWlanMode.WLAN_IN_CLIENT_MODE;
                }
                if (wlanModeValue == 2) {
                    wlanMode = ServerWlanMode.WLAN_IN_SERVER_MODE;
                }

                MessageWlanSettings wlanSettings;
                MessageIpSettings ipSettings;
                // Turning WLAN off sends default WLAN settings together with DHCP IP settings and
                // skips all field validation.
                if (wlanMode == ServerWlanMode.WLAN_TURNED_OFF) {
                    wlanSettings = new MessageWlanSettings();
                    ipSettings = new MessageIpSettings(true, null, null);

                } else {
                    // Only server mode takes the channel from the spinner, e.g. position 5 gives
                    // channel 6; client mode always sends channel 1.
                    int channel = (wlanMode == ServerWlanMode.WLAN_IN_SERVER_MODE) ? wlanChannelNumberSpinner.getSelectedItemPosition() + 1 : 1;
                    String netName = wlanNetNameEditText.getText().toString();
                    // An empty network name blocks sending in both client and server mode.
                    if (netName == null || netName.length() <= 0) {
                        ToastService.showToast(R.string.network_name_cannot_be_empty, Toast.LENGTH_LONG);
                        return;
                    }

                    String netPasswd = wlanNetPasswordEditText.getText().toString();
                    int encryptionType = wlanEncryptionModeSpinner.getSelectedItemPosition();
                    WlanEncryptionMode encryptionMode = WlanEncryptionMode.WLAN_NO_ENCRYPTION;

                    // The two lists are read differently: client positions 1, 2, 3 mean WEP,
                    // WPA-PSK, WPA2-PSK, while server positions 1, 2 mean WPA-PSK, WPA2-PSK; other
                    // positions stay unencrypted.
                    if (wlanMode == ServerWlanMode.WLAN_IN_CLIENT_MODE) {
                        if (encryptionType == 1) {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WEP;
                        } else if (encryptionType == 2) {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK;
                        } else if (encryptionType == 3) {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK;
                        }
                    } else {
                        if (encryptionType == 1) {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK;
                        } else if (encryptionType == 2) {
                            encryptionMode = WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK;
                        }
                    }

                    // Any encrypted mode needs at least 8 password characters, e.g. "abc1234" (7)
                    // is rejected with a toast.
                    if (encryptionMode != WlanEncryptionMode.WLAN_NO_ENCRYPTION) {
                        if (netPasswd == null || netPasswd.length() < 8) {
                            ToastService.showToast(R.string.enter_wifi_password, Toast.LENGTH_LONG);
                            return;
                        }
                    }

                    // An unencrypted network is sent with an empty password, so text left in the
                    // hidden field is not sent.
                    if (netPasswd == null || encryptionMode == WlanEncryptionMode.WLAN_NO_ENCRYPTION) {
                        netPasswd = "";
                    }

                    wlanSettings = new MessageWlanSettings(wlanMode, channel, netName, encryptionMode, netPasswd);

                    // Only client mode sends its own IP settings; server mode always sends DHCP
                    // with no address or mask.
                    if (wlanMode == ServerWlanMode.WLAN_IN_CLIENT_MODE) {
                        int radioButtonID = ipConfigRadioGroup.getCheckedRadioButtonId();
                        View radioButton = ipConfigRadioGroup.findViewById(radioButtonID);
                        int pos = ipConfigRadioGroup.indexOfChild(radioButton);
                        if (pos == 1) {
                            // getIpAddress returns null if any of the four fields is empty; a null
                            // from createFromString stops the send with the address toast.
                            MessageIpAddress ipAddress = MessageIpAddress.createFromString(getIpAddress());
                            if (ipAddress == null) {
                                ToastService.showToast(R.string.incorrect_network_address, Toast.LENGTH_LONG);
                                return;
                            }

                            MessageIpAddress maskAddress = MessageIpAddress.createFromString(getMaskAddress());
                            if (maskAddress == null) {
                                ToastService.showToast(R.string.incorrect_network_mask, Toast.LENGTH_LONG);
                                return;
                            }

                            ipSettings = new MessageIpSettings(false, ipAddress, maskAddress);
                        } else {
                            ipSettings = new MessageIpSettings(true, null, null);
                        }
                    } else {
                        ipSettings = new MessageIpSettings(true, null, null);
                    }
                }

                // The request is sent before the screen changes; the handlers below do not wait
                // for a reply.
                communicationServiceBinder.sendRequest(new SetServerWlanSettingsRequestMessage(wlanSettings, ipSettings));

                // Turning WLAN off leads to StartNetworkSettingsActivity, while client and server
                // modes lead to NetChangeInfoActivity.
                Intent intent;
                if (wlanMode == ServerWlanMode.WLAN_TURNED_OFF) {
                    intent = new Intent(SetCentralWlanSettingsActivity.this, StartNetworkSettingsActivity.class);
                } else {
                    intent = new Intent(SetCentralWlanSettingsActivity.this, NetChangeInfoActivity.class);
                }
                startActivity(intent);

                // The next screen is started first, then the CLOSE_ALL_VIEWS local broadcast goes
                // out, then this activity finishes itself.
                Intent closeAllBaseActivitiesIntent = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
                LocalBroadcastManager.getInstance(SetCentralWlanSettingsActivity.this).sendBroadcast(closeAllBaseActivitiesIntent);

                finish();
            }
        });

        chooseWifiButton.setOnClickListener(this::findWifiNetworks);
    }

    /**
     * Opens the network chooser only when the phone's own Wi-Fi is on; otherwise it shows a short
     * toast and does nothing else.
     */
    private void findWifiNetworks(View view) {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if ( !wm.isWifiEnabled()) {
            ToastService.showToast(R.string.wifi_disabled, Toast.LENGTH_SHORT);
            return;
        }

        Intent intent = new Intent(this, ChooseWifiNetworkActivity.class);
        startActivityForResult(intent, WLAN_SETTINGS_REQUEST_CODE);
    }

    /**
     * Joins the four address fields with a dot after each part, e.g. 192, 168, 1, 10 give
     * "192.168.1.10."; any empty field makes the result null.
     */
    private String getIpAddress() {
        StringBuilder address = new StringBuilder();

        String addressPart = ipAddress1EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");

        addressPart = ipAddress2EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");

        addressPart = ipAddress3EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");

        addressPart = ipAddress4EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");
        return address.toString();
    }

    /**
     * Splits on a literal dot (escaped, as split takes a regex) and fills the fields only when
     * there are exactly four parts; a trailing dot still gives four, since split drops trailing
     * empty strings.
     */
    private void setIpAddress(String value) {
        if (value == null) {
            return;
        }
        String addresses[] = value.split("\\.");
        if (addresses.length != 4) {
            return;
        }
        ipAddress1EditText.setText(addresses[0]);
        ipAddress2EditText.setText(addresses[1]);
        ipAddress3EditText.setText(addresses[2]);
        ipAddress4EditText.setText(addresses[3]);
    }

    /**
     * Same building rule as getIpAddress applied to the mask fields, e.g. 255, 255, 255, 0 give
     * "255.255.255.0."; an empty field gives null.
     */
    private String getMaskAddress() {
        StringBuilder address = new StringBuilder();

        String addressPart = maskAddress1EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");

        addressPart = maskAddress2EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");

        addressPart = maskAddress3EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");

        addressPart = maskAddress4EditText.getText().toString();
        if (addressPart == null || addressPart.length() <= 0) {
            return null;
        }
        address.append(addressPart);
        address.append(".");
        return address.toString();
    }

    /**
     * Same rule as setIpAddress: a null value or any count of parts other than four leaves the
     * mask fields unchanged.
     */
    private void setMask(String value) {
        if (value == null) {
            return;
        }
        String addresses[] = value.split("\\.");
        if (addresses.length != 4) {
            return;
        }
        maskAddress1EditText.setText(addresses[0]);
        maskAddress2EditText.setText(addresses[1]);
        maskAddress3EditText.setText(addresses[2]);
        maskAddress4EditText.setText(addresses[3]);
    }

    /**
     * Moves received settings into the form, mapping enums to the spinner positions the OK handler
     * reads back; a null or off mode selects position 0, hides everything and returns.
     */
    private void displaySettings(MessageWlanSettings wlanSettings, MessageIpSettings messageIpLayerSettings) {
        if (wlanSettings == null) {
            wlanWorkModeSpinner.setSelection(0);
            wlanAllSettingsLayout.setVisibility(View.GONE);
            return;
        }

        switch (wlanSettings.getWlanMode()) {
            case WLAN_IN_CLIENT_MODE : {
                wlanWorkModeSpinner.setSelection(1);
                break;
            }
            case WLAN_IN_SERVER_MODE : {
                wlanWorkModeSpinner.setSelection(2);
                break;
            }
            default : {
                wlanWorkModeSpinner.setSelection(0);
                wlanAllSettingsLayout.setVisibility(View.GONE);
                return;
            }
        }
        // Recorded before the mode listener runs for this selection, so the listener sees no mode
        // change and keeps the name and DHCP choice filled in below.
        shownWlanModePosition = wlanWorkModeSpinner.getSelectedItemPosition();

        if (wlanSettings.getWlanMode() != ServerWlanMode.WLAN_TURNED_OFF) {
            wlanAllSettingsLayout.setVisibility(View.VISIBLE);
        }

        if (wlanSettings.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE) {
            wlanChannelNumberLayout.setVisibility(View.GONE);
        } else {
            wlanChannelNumberLayout.setVisibility(View.VISIBLE);
        }

        // Channel is stored at position channel minus one, e.g. channel 6 selects position 5.
        wlanChannelNumberSpinner.setSelection(wlanSettings.getChannel() - 1);
        wlanNetNameEditText.setText(wlanSettings.getName().toString());

        // Positions depend on the mode's list: WPA-PSK is 2 for a client and 1 for a server,
        // WPA2-PSK 3 or 2; WEP always gets position 1.
        switch (wlanSettings.getEncryptionMode()) {
            case WLAN_ENCRYPTION_WEP : {
                wlanEncryptionModeSpinner.setSelection(1);
                break;
            }
            case WLAN_ENCRYPTION_WPA_PSK : {
                if (wlanSettings.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE) {
                    wlanEncryptionModeSpinner.setSelection(2);
                } else {
                    wlanEncryptionModeSpinner.setSelection(1);
                }
                break;
            }
            case WLAN_ENCRYPTION_WPA2_PSK : {
                if (wlanSettings.getWlanMode() == ServerWlanMode.WLAN_IN_CLIENT_MODE) {
                    wlanEncryptionModeSpinner.setSelection(3);
                } else {
                    wlanEncryptionModeSpinner.setSelection(2);
                }
                break;
            }
            default : {
                wlanEncryptionModeSpinner.setSelection(0);
            }
        }

        // The password is filled only for an encrypted network, so the field stays as it was
        // otherwise.
        if (wlanSettings.getEncryptionMode() != WlanEncryptionMode.WLAN_NO_ENCRYPTION) {
            wlanNetPasswordEditText.setText(wlanSettings.getPassword().toString());
        }

        // Missing IP settings are shown as DHCP with the manual fields hidden.
        if (messageIpLayerSettings == null) {
            dhcpRadioButton.setChecked(true);
            ipSettingsLayout.setVisibility(View.GONE);
            return;
        }

        if (messageIpLayerSettings.isDhcp()) {
            dhcpRadioButton.setChecked(true);
            ipSettingsLayout.setVisibility(View.GONE);
        } else {
            manualIpRadioButton.setChecked(true);
            ipSettingsLayout.setVisibility(View.VISIBLE);
            setIpAddress(messageIpLayerSettings.getIpAddress().toString());
            setMask(messageIpLayerSettings.getMask().toString());
        }
    }

    /**
     * On success, asks the central for its current WLAN settings and closes this screen; on
     * failure the form stays open for another try.
     */
    @Override
    public void communicationFinished(boolean success) {
        if (success) {
            communicationServiceBinder.sendRequest(new GetServerWlanSettingsRequestMessage());
            finish();
        }
    }

    /**
     * Swaps the encryption list between client and server while keeping the chosen position if it
     * fits the new list; setAdapter by itself would not keep the current choice.
     */
    private void setEncryptionSpinnerData(boolean isClient) {
        ArrayAdapter<CharSequence> encryptionAdapter;
        if (isClient) {
            encryptionAdapter = ArrayAdapter.createFromResource(this,
                    R.array.client_wlan_encryption, android.R.layout.simple_spinner_item);
        } else {
            encryptionAdapter = ArrayAdapter.createFromResource(this,
                    R.array.server_wlan_encryption, android.R.layout.simple_spinner_item);
        }


        encryptionAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // The position is read before setAdapter replaces the list, e.g. position 1 survives a
        // swap and stays 1 but now names a different encryption type.
        int currentSelection = wlanEncryptionModeSpinner.getSelectedItemPosition();
        int maxCount = encryptionAdapter.getCount();
        wlanEncryptionModeSpinner.setAdapter(encryptionAdapter);

        if (currentSelection >= 0 && currentSelection < maxCount) {
            wlanEncryptionModeSpinner.setSelection(currentSelection);
        }
    }

    /**
     * Takes the network picked in ChooseWifiNetworkActivity: it sets the name, clears the password
     * and selects the matching encryption position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == WLAN_SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_OK){
            if (data.getExtras() != null) {
                String networkName = data.getExtras().getString(ChooseWifiNetworkActivity.WIFI_NETWORK_NAME);
                // The encryption comes back as a byte extra and is turned into an enum by
                // WlanEncryptionMode.fromByte.
                WlanEncryptionMode encryptionMode = WlanEncryptionMode.fromByte(
                        data.getExtras().getByte(ChooseWifiNetworkActivity.WIFI_NETWORK_ENCRYPTION));

                wlanNetNameEditText.setText(networkName);
                wlanNetPasswordEditText.setText("");
                // These are client-list positions, since the mode listener shows the chooser
                // button in client mode and hides it in server mode; any other type stays at 0, no
                // encryption.
                int encryptionIndex = 0;
                switch (encryptionMode) {
                    case WLAN_ENCRYPTION_WEP : {
                        encryptionIndex = 1;
                        break;
                    }
                    case WLAN_ENCRYPTION_WPA_PSK : {
                        encryptionIndex = 2;
                        break;
                    }
                    case WLAN_ENCRYPTION_WPA2_PSK : {
                        encryptionIndex = 3;
                        break;
                    }
                    default :
                }
                wlanEncryptionModeSpinner.setSelection(encryptionIndex);
            }
        }
    }
}
