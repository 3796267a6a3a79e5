/*
 * Checks the password path of a connect. With the central requiring a password, tapping continue
 * on the start screen leads to the password screen. Entering the same password there opens the
 * main screen with its devices loaded.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.Phone;
import pl.galsalix.aluprofsmartcontrolmobile.R;

public class SetAccessPasswordActivityTest extends AppTest {

    @Test
    public void refusedConnectAsksForThePasswordThenOpensMainScreen() {
        // Set before services start and before the connect, so the address alone does not reach
        // the main screen.
        central.setPassword("secret");
        Phone.startServices();
        StartNetworkSettingsActivity start = open(StartNetworkSettingsActivity.class, new Intent());
        StartNetworkSettingsActivityTest.enterAddress(start, "127.0.0.1");
        start.findViewById(R.id.activity_start_network_settings_continue_button).performClick();
        // The central answers off the main thread, so the test polls until the start screen has
        // started its next screen.
        waitFor("the central's answer", () -> Shadows.shadowOf(start).peekNextStartedActivity() != null);

        SetAccessPasswordActivity password = next(start, SetAccessPasswordActivity.class);
        ((EditText) password.findViewById(R.id.activity_set_access_password_password_edittext)).setText("secret");
        password.findViewById(R.id.activity_set_access_password_continue_button).performClick();
        // Services are restarted after the password is submitted and before the main screen is
        // taken from the queue.
        Phone.restartServices();
        MainActivity main = next(password, MainActivity.class);
        waitFor("the devices page", () -> texts(main.getWindow().getDecorView()).contains("Ground floor"));
    }
}
