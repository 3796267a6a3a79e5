/*
 * Lets the user enter the access password, pre-filling the field from stored settings when any
 * settings data exists. A checkbox switches the field between masked and plain text. The continue
 * button writes the text under SettingsService.Key.PASSWORD, starts MainActivity and finishes this
 * screen.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;

public class SetAccessPasswordActivity extends Activity {

    private EditText passwordEditText;
    private CheckBox showPasswordCheckbox;
    private Button continueButton;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Hands the framework the context returned by LocaleHelper.onAttach rather than the raw
        // one, so resource lookups for this screen go through it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_access_password);
        setViews();
        setActions();
        // The stored password is read only when SettingsService reports that data is set. A null
        // value leaves the field as the layout defines it.
        if (SettingsService.isDataSet()) {
            String password = SettingsService.get(SettingsService.Key.PASSWORD);
            if (password != null) {
                passwordEditText.setText(password);
            }
        }
    }

    private void setViews() {
        passwordEditText = findViewById(R.id.activity_set_access_password_password_edittext);
        showPasswordCheckbox = findViewById(R.id.activity_set_access_password_password_checkbox);
        continueButton = findViewById(R.id.activity_set_access_password_continue_button);
    }

    private void setActions() {
        showPasswordCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checked drops the password variation so the characters show. Unchecked restores
                // TYPE_TEXT_VARIATION_PASSWORD, which masks them again.
                if (isChecked) {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String password = passwordEditText.getText().toString();
                // An empty field is stored as an empty string. Any other text is stored as typed,
                // with no length or content rule.
                SettingsService.set(SettingsService.Key.PASSWORD, (password != null && password.length() > 0) ? password : "");
                Intent intent = new Intent(SetAccessPasswordActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        });
    }

}
