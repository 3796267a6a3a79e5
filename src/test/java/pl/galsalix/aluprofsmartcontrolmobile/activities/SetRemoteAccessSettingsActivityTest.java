package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.Phone;
import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.SetRemoteAccessStateRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import stubs.mqtt.Broker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Advanced settings, remote access: turn it off and on, and test the central's link to the server. */
public class SetRemoteAccessSettingsActivityTest extends AppTest {

    private final Broker broker = new Broker();

    @Before
    public void startServer() throws IOException {
        // Robolectric's own spinner calls onItemSelected on every setSelection, which this screen
        // calls from onItemSelected: no end. Android's, used so, calls it once per change.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        broker.start();
        // The first remote access screen is opened only once the advanced screen reads On.
        central.setRemoteAccessOn(true);
    }

    @After
    public void stopServer() {
        central.stop();
        broker.stop();
    }

    @Test
    public void turnsRemoteAccessOffAndOnAndTestsTheLink() {
        SettingsService.set("ipAddress", "127.0.0.1");
        Phone.startServices();
        AdvancedConfigActivity advanced = open(AdvancedConfigActivity.class, new Intent());

        // Mode 0 turns remote access off and mode 1 turns it on, as the central's state after each
        // choose shows.
        choose(remoteAccessScreen(advanced, "On"), 0);
        assertFalse(central.isRemoteAccessOn());
        SetRemoteAccessSettingsActivity off = remoteAccessScreen(advanced, "Off");
        // With access off, the test button is gone.
        assertEquals(View.GONE, off.findViewById(R.id.activity_set_remote_access_settings_test_button).getVisibility());

        choose(off, 1);
        assertTrue(central.isRemoteAccessOn());
        SetRemoteAccessSettingsActivity on = remoteAccessScreen(advanced, "On");
        assertEquals("Remote access works", test(on));
        // The screen is unchanged, yet the second test reports the central's new state.
        fromAnotherPhone(new SetRemoteAccessStateRequestMessage(false));
        assertEquals("Remote access is turned off", test(on));
    }

    private static SetRemoteAccessSettingsActivity remoteAccessScreen(AdvancedConfigActivity advanced, String state) {
        TextView shown = advanced.findViewById(R.id.activity_advanced_config_remote_access_textview);
        // Waits until the text reads exactly the expected state before tapping the row.
        waitFor("remote access " + state, () -> shown.getText().toString().equals(state));
        advanced.findViewById(R.id.activity_advanced_config_remote_access_layout).performClick();
        return next(advanced, SetRemoteAccessSettingsActivity.class);
    }

    private static void choose(SetRemoteAccessSettingsActivity screen, int mode) {
        ((Spinner) screen.findViewById(R.id.activity_set_remote_access_settings_mode_spinner)).setSelection(mode);
        // Waits for OK to become visible after the selection, then taps it.
        waitFor("OK", () -> screen.findViewById(R.id.activity_set_remote_access_settings_ok_button).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.activity_set_remote_access_settings_ok_button).performClick();
        // The callers assert the central's state right after, relying on the screen finishing only
        // once the change is applied.
        waitFor("the change", screen::isFinishing);
    }

    private static String test(SetRemoteAccessSettingsActivity screen) {
        // Remembering the latest dialog before the tap stops an earlier result dialog with the
        // same title from being taken as the new one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        screen.findViewById(R.id.activity_set_remote_access_settings_test_button).performClick();
        // Both a new dialog and the result title are required, since a new dialog with another
        // title is not the result.
        waitFor("the test's result", () -> ShadowAlertDialog.getLatestAlertDialog() != before
                && Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString().equals("Remote access test"));
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
