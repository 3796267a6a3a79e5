/*
 * Edits the server IP address and password that SettingsService stores. onCreate loads the saved
 * IP into four octet fields and fills in the password. OK accepts the input only when every octet
 * field is non-empty. It then saves both values, asks the communication service to reload its
 * configuration if that service is bound, and finishes with RESULT_OK. Cancel finishes with
 * RESULT_CANCELED and saves nothing.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;

public class NetworkSettingsActivity extends BaseActivity {

    /**
     * Request code for callers that start this screen for a result. This class itself never reads
     * it.
     */
    public static final int REQUEST_CODE = 831;

    // views
    private EditText ipAddressPart1EditText;
    private EditText ipAddressPart2EditText;
    private EditText ipAddressPart3EditText;
    private EditText ipAddressPart4EditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_settings);

        setViews();
        setActions();
        
        // setIpAddress fills the four fields only if the stored string splits into exactly four
        // dot-separated parts.
        String ipAddressString = SettingsService.get(SettingsService.Key.IP_ADDRESS);
        setIpAddress(ipAddressString);

        String password = SettingsService.get(SettingsService.Key.PASSWORD);
        passwordEditText.setText(password);
    }

    private void setViews() {
        ipAddressPart1EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part1_edittext);
        ipAddressPart2EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part2_edittext);
        ipAddressPart3EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part3_edittext);
        ipAddressPart4EditText = (EditText) findViewById(R.id.activity_network_settings_ip_address_part4_edittext);
        passwordEditText = (EditText) findViewById(R.id.activity_network_settings_password_edittext);
    }

    private void setActions() {
        CheckBox passwordCheckBox = (CheckBox) findViewById(R.id.activity_network_settings_password_checkbox);
        passwordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text. Unchecked adds the password variation
                // flag, which masks the characters again.
                if (isChecked) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        findViewById(R.id.activity_network_select_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate ip address
                String ipAddressString = getIpString();
                // getIpString returns null if any octet field is empty. Only emptiness is checked
                // here, so an entry such as "300" is saved as given.
                if (ipAddressString == null) {
                    // data incorrect
                    ToastService.showToast(R.string.incorrect_ip_address, Toast.LENGTH_LONG);
                    return;
                }

                // save data

                // password
                String password = passwordEditText.getText().toString();
                // An empty field stays an empty string, so the stored password is never null.
                if (password == null || password.length() <= 0) {
                    // no password - set empty
                    password = "";
                }

                SettingsService.set(SettingsService.Key.IP_ADDRESS, ipAddressString);
                SettingsService.set(SettingsService.Key.PASSWORD, password);
                // The settings are saved even when the binder is null. In that case no reload is
                // requested at this point.
                if (communicationServiceBinder != null)
                    communicationServiceBinder.reloadConfiguration();

                setResult(RESULT_OK);
                finish();
            }
        });

        findViewById(R.id.activity_network_select_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Get ip address string (i.e. "192.168.0.1")
     * @return Full ip address, or null if any part is empty
     */
    private String getIpString(){
        StringBuilder ipAddressStringBuilder = new StringBuilder();

        String ipAddressPart = ipAddressPart1EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0) {
            // data incorrect
            return null;
        }

        ipAddressStringBuilder.append(ipAddressPart).append(".");

        ipAddressPart = ipAddressPart2EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0) {
            // data incorrect
            return null;
        }
        ipAddressStringBuilder.append(ipAddressPart).append(".");

        ipAddressPart = ipAddressPart3EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0) {
            // data incorrect
            return null;
        }
        ipAddressStringBuilder.append(ipAddressPart).append(".");

        ipAddressPart = ipAddressPart4EditText.getText().toString();
        if (ipAddressPart == null || ipAddressPart.length() <= 0) {
            // data incorrect
            return null;
        }
        ipAddressStringBuilder.append(ipAddressPart);

        return ipAddressStringBuilder.toString();
    }

    private void setIpAddress(String ipAddress) {
        String[] ipParts = ipAddress.split("\\.");
        if (ipParts.length != 4) {
            // incorrect format
            return;
        }

        ipAddressPart1EditText.setText(ipParts[0]);
        ipAddressPart2EditText.setText(ipParts[1]);
        ipAddressPart3EditText.setText(ipParts[2]);
        ipAddressPart4EditText.setText(ipParts[3]);
    }
}
