/*
 * Checks that an offered software update can be started from two places: first from the screen the
 * main screen opens by itself when the central offers an update, then from the software page under
 * the advanced settings. Both paths go through update(). The second expects a different answer
 * because an update is already under way by then.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.R.string.*;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivityTest.*;

public class UpdateSoftwareActivityTest extends ScreenSteps {

    /** Taps update, confirms, and returns the message of the dialog with the central's answer. */
    private static String update(Activity screen, int updateButtonId) {
        assertTrue(screen.findViewById(updateButtonId).isShown());
        click(screen, updateButtonId);
        AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm();
        // The wait ends only when the latest dialog is neither the confirmation question nor a
        // progress dialog, so the message read next is the central's answer and not the waiting
        // indicator.
        waitFor("the central's answer", () -> ShadowDialog.getLatestDialog() != question && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    @Test
    public void updatesFromTheMainScreensOfferAndFromTheSettings() {
        central.setUpdate("1100:1.1.0:1.1");
        MainActivity main = openMainScreen();
        waitFor("the update offer", () -> shadowOf(main).peekNextStartedActivity() != null);
        UpdateSoftwareActivity offer = next(main, UpdateSoftwareActivity.class);
        assertTrue(shown(offer).containsAll(List.of("1.1.0", "1.1", "1.0.0", "1.0")));
        assertEquals(offer.getString(software_update_started_info), update(offer, activity_update_software_update_button));
        // The log must hold this one UPDATE line and nothing else, with the offer's version fields
        // joined by semicolons.
        assertEquals(List.of("UPDATE started to 1100;1.1.0;1.1"), central.getLog());
        click(offer, activity_update_software_close_button);

        AdvancedConfigActivity advanced = fromSettings(main, main_activity_settings_view_advanced_layout, AdvancedConfigActivity.class);
        // The advanced screen shows the remote access state once it has the central's answer, and
        // the test waits for that before tapping the software row.
        waitFor("the remote access state", () -> shown(advanced).contains(advanced.getString(turned_off)));
        click(advanced, activity_advanced_config_software_layout);
        UpdateSoftwareSettingsActivity software = next(advanced, UpdateSoftwareSettingsActivity.class);
        assertTrue(shown(software).containsAll(List.of("02:5c:00:00:00:01", "1.0.0", "1.1.0", "SC-STANDIN-0001")));
        // The offer above already started the update, so this button gets the in-progress text
        // instead of the started one.
        assertEquals(software.getString(software_update_in_progress), update(software, activity_update_software_settings_update_button));
    }
}
