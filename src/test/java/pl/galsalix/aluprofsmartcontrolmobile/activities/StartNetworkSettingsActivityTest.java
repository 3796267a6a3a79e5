/*
 * Tests the start screen, where the central's address is typed into four fields or searched for.
 * enterAddress splits a dotted address into those fields and is also used by the other connect
 * tests; address joins the fields back together. The tests cover a connect that opens the main
 * screen and saves the central's hardware address, and a tap after the data source service
 * disconnected that does nothing. They also cover a search that fills in the found address or
 * keeps the typed one, and a search cut short when the screen is destroyed.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.Arrays;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.Phone;
import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class StartNetworkSettingsActivityTest extends AppTest {

    private static final int[] ADDRESS_FIELDS = {R.id.activity_start_network_settings_ip_address_part1_edittext,
            R.id.activity_start_network_settings_ip_address_part2_edittext,
            R.id.activity_start_network_settings_ip_address_part3_edittext,
            R.id.activity_start_network_settings_ip_address_part4_edittext};

    static void enterAddress(StartNetworkSettingsActivity start, String address) {
        // The dot is escaped because an unescaped dot matches any character. An address with fewer
        // than four parts throws on the missing index.
        String[] parts = address.split("\\.");
        for (int i = 0; i < 4; i++)
            ((EditText) start.findViewById(ADDRESS_FIELDS[i])).setText(parts[i]);
    }

    private static String address(StartNetworkSettingsActivity start) {
        return String.join(".", Arrays.stream(ADDRESS_FIELDS).mapToObj(id -> ((EditText) start.findViewById(id)).getText()).toList());
    }

    @Test
    public void connectsByTypedAddressAndOpensMainScreen() {
        Phone.startServices();
        // Opening the main screen starts the start screen, which next takes from the queue.
        StartNetworkSettingsActivity start = next(open(MainActivity.class, new Intent()), StartNetworkSettingsActivity.class);
        enterAddress(start, "127.0.0.1");
        start.findViewById(R.id.activity_start_network_settings_continue_button).performClick();

        waitFor("the main screen", () -> Shadows.shadowOf(start).peekNextStartedActivity() != null);
        next(start, MainActivity.class);
        assertEquals("02:5c:00:00:00:01", SettingsService.get("centralMacAddress"));
    }

    @Test
    public void connectTappedAfterAServiceWentAwayDoesNothing() {
        Phone.startServices();
        StartNetworkSettingsActivity start = open(StartNetworkSettingsActivity.class, new Intent());
        // Calls the screen's disconnect callback directly, as Android does when a bound service's
        // process goes away.
        start.onServiceDisconnected(new ComponentName(start, DataSourceService.class));
        enterAddress(start, "127.0.0.1");
        start.findViewById(R.id.activity_start_network_settings_continue_button).performClick();
        // No dialog and no next screen means the tap had no effect.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(Shadows.shadowOf(start).peekNextStartedActivity());
    }

    /** Runs the search behind its progress dialog and returns the result's message. */
    private static String search(StartNetworkSettingsActivity start) {
        start.findViewById(R.id.activity_start_network_settings_search_central_button).performClick();
        // The progress dialog shows at once on the tap, before any answer.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        // The search is over once a newer dialog has replaced the progress dialog as the latest.
        waitFor("the search result", () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void searchFillsTheFoundAddressOrSaysItFailed() {
        Phone.startServices();
        StartNetworkSettingsActivity start = open(StartNetworkSettingsActivity.class, new Intent());
        enterAddress(start, "10.1.1.9");
        assertEquals("SmartControl central found", search(start));
        assertEquals("127.0.0.1", address(start));

        central.stop();
        enterAddress(start, "10.1.1.9");
        assertEquals("Search failed: no central found", search(start));
        assertEquals("10.1.1.9", address(start));
    }

    @Test
    public void searchStopsWhenTheScreenCloses() throws InterruptedException {
        Phone.startServices();
        StartNetworkSettingsActivity start = open(StartNetworkSettingsActivity.class, new Intent());
        start.findViewById(R.id.activity_start_network_settings_search_central_button).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Destroys the screen while the search is running.
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(start);
        Thread.sleep(1000); // the central at 127.0.0.1 answers the search's first try
        // The condition holds at once; the wait stands for a turn of the main thread, so a result
        // the search posted there can arrive before the checks.
        waitFor("the main thread", () -> true);
        // No newer dialog appeared, so the search's answer showed no result.
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
        // The progress dialog was dismissed along with the screen.
        assertFalse(progress.isShowing());
    }
}
