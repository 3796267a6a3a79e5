/*
 * Edits the central's LAN configuration: DHCP, or a manual IP address and net mask typed as four
 * separate octet fields each. Current settings arrive as a MessageIpSettings extra and are copied
 * into the fields and radio buttons. OK builds a new MessageIpSettings and sends it through
 * communicationServiceBinder, inherited from BaseActivity, then shows the wait dialog. When
 * communicationFinished reports success, fresh LAN settings are requested and the screen closes.
 * The radio listener only toggles the visibility of the manual-configuration layout, and OK reads
 * that visibility, not the radio state, to decide between manual and DHCP.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetServerLanSettingsRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.SetServerLanSettingsRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

public class SetCentralLanSettingsActivity extends BaseActivity {

    /**
     * Intent extra key whose value is cast to MessageIpSettings in onCreate. Callers must put that
     * type under it.
     */
    public static final String SETTINGS_TO_DISPLAY = "pl.galsalix.zenprosmartcontrolmobile.activities.SetCentralLanSettingsActivity.settingsToDisplay";

    private LinearLayout configurationLayout;
    private EditText ipAddress1Edittext;
    private EditText ipAddress2Edittext;
    private EditText ipAddress3Edittext;
    private EditText ipAddress4Edittext;
    private EditText maskIpAddress1EditText;
    private EditText maskIpAddress2EditText;
    private EditText maskIpAddress3EditText;
    private EditText maskIpAddress4EditText;
    private Button cancelButton;
    private Button okButton;
    private RadioGroup radioGroup;
    private RadioButton dhcpRadioButton;
    private RadioButton manualRadioButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_central_lan_settings);
        setViews();
        setActions();

        Intent intent = getIntent();

        // Without the extra, nothing is pre-filled and the radio buttons and layout stay as the
        // XML defines them.
        if (intent != null && intent.getExtras() != null &&
                intent.getExtras().containsKey(SETTINGS_TO_DISPLAY)) {
            MessageIpSettings settingsToDisplay = (MessageIpSettings) intent.getExtras().get(SETTINGS_TO_DISPLAY);
            displaySettings(settingsToDisplay);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setViews() {
        configurationLayout = findViewById(R.id.activity_set_central_lan_settings_configuration_layout);
        ipAddress1Edittext = findViewById(R.id.activity_set_central_lan_settings_ip_address1_edittext);
        ipAddress2Edittext = findViewById(R.id.activity_set_central_lan_settings_ip_address2_edittext);
        ipAddress3Edittext = findViewById(R.id.activity_set_central_lan_settings_ip_address3_edittext);
        ipAddress4Edittext = findViewById(R.id.activity_set_central_lan_settings_ip_address4_edittext);
        maskIpAddress1EditText = findViewById(R.id.activity_set_central_lan_settings_mask_ip_address1_edittext);
        maskIpAddress2EditText = findViewById(R.id.activity_set_central_lan_settings_mask_ip_address2_edittext);
        maskIpAddress3EditText = findViewById(R.id.activity_set_central_lan_settings_mask_ip_address3_edittext);
        maskIpAddress4EditText = findViewById(R.id.activity_set_central_lan_settings_mask_ip_address4_edittext);
        cancelButton = findViewById(R.id.activity_set_central_lan_settings_cancel_button);
        okButton = findViewById(R.id.activity_set_central_lan_settings_ok_button);
        radioGroup = findViewById(R.id.activity_set_central_lan_settings_lan_config_radiogroup);
        dhcpRadioButton = findViewById(R.id.activity_set_central_lan_settings_use_dhcp_radiobutton);
        manualRadioButton = findViewById(R.id.activity_set_central_lan_settings_manual_config_radiobutton);
    }

    private void setActions() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Decides by the checked button's position in the group, not its id. Index 0 means
                // DHCP, so the DHCP button must remain the group's first child. Any other index
                // shows the manual fields.
                RadioButton selectedRadioButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                int selectedRadioButtonIndex = radioGroup.indexOfChild(selectedRadioButton);
                if (selectedRadioButtonIndex == 0) { //dhcp
                    configurationLayout.setVisibility(View.GONE);
                } else {
                    configurationLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MessageIpSettings newSettings;
                // The visible manual layout is what selects manual mode. Whichever way it became
                // visible, from the radio listener or from displaySettings, OK follows it.
                if (configurationLayout.getVisibility() == View.VISIBLE) {
                    // getIpAddress returns null when any octet field is empty. A null result from
                    // createFromString shows a toast and returns, so nothing is sent and the
                    // screen stays open.
                    MessageIpAddress ipAddress = MessageIpAddress.createFromString(getIpAddress());
                    if (ipAddress == null) {
                        ToastService.showToast(R.string.wrong_ip, Toast.LENGTH_LONG);
                        return;
                    }
                    // The mask is checked only after the address passed, so at most one error
                    // toast appears per tap.
                    MessageIpAddress mask = MessageIpAddress.createFromString(getMask());
                    if (mask == null) {
                        ToastService.showToast(R.string.wrong_net_mask, Toast.LENGTH_LONG);
                        return;
                    }
                    newSettings = new MessageIpSettings(
                            false,
                            ipAddress,
                            mask);
                } else {
                    // DHCP mode sends no address or mask, only the flag set to true.
                    newSettings = new MessageIpSettings(true, null, null);
                }
                communicationServiceBinder.sendRequest(new SetServerLanSettingsRequestMessage(newSettings));
                // The wait dialog stays up until the request's outcome comes back through
                // communicationFinished.
                intentsHandler.showWaitDialog();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * For manual settings, the address and mask objects are turned into dotted strings and split
     * back into the four fields each. A manual MessageIpSettings with a null address or mask would
     * fail on toString.
     */
    private void displaySettings(final MessageIpSettings settings) {
        if (settings.isDhcp()) {
            dhcpRadioButton.setChecked(true);
            configurationLayout.setVisibility(View.GONE);
        } else {
            manualRadioButton.setChecked(true);
            configurationLayout.setVisibility(View.VISIBLE);
            setIpAddress(settings.getIpAddress().toString());
            setMask(settings.getMask().toString());
        }
    }

    private String getIpAddress() {
        StringBuilder ipaddressStringBuilder = new StringBuilder();
        String part = ipAddress1Edittext.getText().toString();
        if (part != null && part.length() > 0) {
            ipaddressStringBuilder.append(part).append(".");
        } else {
            return null;
        }
        part = ipAddress2Edittext.getText().toString();
        if (part != null && part.length() > 0) {
            ipaddressStringBuilder.append(part).append(".");
        } else {
            return null;
        }
        part = ipAddress3Edittext.getText().toString();
        if (part != null && part.length() > 0) {
            ipaddressStringBuilder.append(part).append(".");
        } else {
            return null;
        }
        part = ipAddress4Edittext.getText().toString();
        if (part != null && part.length() > 0) {
            ipaddressStringBuilder.append(part);
        } else {
            return null;
        }

        return ipaddressStringBuilder.toString();
    }

    /**
     * Splits on a literal dot, which is why the regex is escaped: a bare "." would match every
     * character. A string that does not yield exactly four parts, such as "10.0.0", leaves all
     * four fields unchanged.
     */
    private void setIpAddress(final String ipAddress) {
        if (ipAddress == null) {
            return;
        }

        String[] ipAddressBytes = ipAddress.split("\\.");
        if (ipAddressBytes.length != 4) {
            return;
        }
        ipAddress1Edittext.setText(ipAddressBytes[0]);
        ipAddress2Edittext.setText(ipAddressBytes[1]);
        ipAddress3Edittext.setText(ipAddressBytes[2]);
        ipAddress4Edittext.setText(ipAddressBytes[3]);
    }

    private String getMask() {
        StringBuilder maskStringBuilder = new StringBuilder();
        String part = maskIpAddress1EditText.getText().toString();
        if (part != null && part.length() > 0) {
            maskStringBuilder.append(part).append(".");
        } else {
            return null;
        }
        part = maskIpAddress2EditText.getText().toString();
        if (part != null && part.length() > 0) {
            maskStringBuilder.append(part).append(".");
        } else {
            return null;
        }
        part = maskIpAddress3EditText.getText().toString();
        if (part != null && part.length() > 0) {
            maskStringBuilder.append(part).append(".");
        } else {
            return null;
        }
        part = maskIpAddress4EditText.getText().toString();
        if (part != null && part.length() > 0) {
            maskStringBuilder.append(part);
        } else {
            return null;
        }

        return maskStringBuilder.toString();
    }

    /**
     * Mirrors setIpAddress for the mask fields. Null input or a part count other than four leaves
     * the fields untouched.
     */
    private void setMask(final String mask) {
        if (mask == null) {
            return;
        }

        String[] maskBytes = mask.split("\\.");
        if (maskBytes.length != 4) {
            return;
        }
        maskIpAddress1EditText.setText(maskBytes[0]);
        maskIpAddress2EditText.setText(maskBytes[1]);
        maskIpAddress3EditText.setText(maskBytes[2]);
        maskIpAddress4EditText.setText(maskBytes[3]);
    }

    /**
     * On success, a GetServerLanSettingsRequestMessage is sent before finishing, so a response
     * with the new settings is requested for whoever listens after this screen closes. On failure,
     * the screen stays open with the user's input so they can retry.
     */
    @Override
    public void communicationFinished(final boolean success) {
        if (success) {
            communicationServiceBinder.sendRequest(new GetServerLanSettingsRequestMessage());
            finish();
        }
    }

}
