/*
 * Changes the central's password from the advanced settings screen and checks that the central now
 * holds the matching key. Then the central's password is changed directly, and the phone's stored
 * password is updated through the network settings to match. Last, a new request has to get
 * through with the updated password.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import stubs.central.CentralStandIn;

import static org.junit.Assert.*;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.R.string.*;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivityTest.*;

public class AdvancedConfigActivityTest extends ScreenSteps {

    @Test
    public void changesTheCentralsPasswordAndThePhonesStoredOne() {
        MainActivity main = openMainScreen();
        AdvancedConfigActivity advanced = fromSettings(main, main_activity_settings_view_advanced_layout, AdvancedConfigActivity.class);
        // The remote-access text shows that the screen's data has arrived; only after that are the
        // address and version checked.
        waitFor("the remote access state", () -> shown(advanced).contains(advanced.getString(turned_off)));
        assertTrue(shown(advanced).containsAll(List.of("127.0.0.1", "1.0.0 / 1.0")));

        click(advanced, activity_advanced_config_change_password_button);
        // The password dialog is the latest one shown, and both of its fields must hold the same
        // text.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((android.widget.EditText) dialog.findViewById(change_password_dialog_layout_new_password_edittext)).setText("sesame");
        ((android.widget.EditText) dialog.findViewById(change_password_dialog_layout_new_password_repeated_edittext)).setText("sesame");
        confirm();
        waitFor("the central's confirmation", () -> advanced.getString(password_changed).equals(ShadowToast.getTextOfLatestToast()));
        // The toast alone is not enough: the central's key must equal the one derived from the new
        // password.
        assertEquals(CentralStandIn.keyFor("sesame"), central.getPasswordKey());

        // The phone's stored settings: the central's password has meanwhile changed elsewhere.
        click(advanced, activity_advanced_config_network_layout);
        NetworkSettingsActivity settings = next(advanced, NetworkSettingsActivity.class);
        // The stored settings already hold the password changed above.
        assertTrue(shown(settings).containsAll(List.of("127", "1", "sesame")));
        // Changes the password on the central only, so the phone's stored one is out of date until
        // it is retyped below.
        central.setPassword("open sesame");
        type(settings, activity_network_settings_password_edittext, "open sesame");
        click(settings, activity_network_select_ok_button);
        returnResult(settings, advanced);
        // The phone stores the new password as soon as the settings screen returns.
        assertEquals("open sesame", SettingsService.get("password"));

        // The next request carries the new key: the network screen gets its settings.
        click(advanced, activity_advanced_config_close_button);
        openNetworkSettings(main);
    }
}
