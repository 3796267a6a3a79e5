/*
 * Opens the main screen's time-events page and runs its single event through the confirmation
 * dialog. The test expects one central log line per action of the event, in the event's order.
 * openTimeEvents and runEvent are public and static because other tests reuse them to reach the
 * same state.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.MainActivity;

import static org.junit.Assert.assertEquals;

public class MainActivityTimeEventsViewTest extends AppTest {

    /** The main screen on its time-events page, with the central's event "Morning" listed. */
    public static MainActivity openTimeEvents() {
        MainActivity main = openMainScreen();
        main.findViewById(R.id.main_activity_timeevents_selected_textview).performClick();
        // Waiting for the event's name means the page has its configuration before the run button
        // is looked up.
        waitFor("the time events page", () -> texts(main.getWindow().getDecorView()).contains("Morning"));
        return main;
    }

    /** The run button of the (only) event, confirmed. */
    public static void runEvent(MainActivity main) {
        main.findViewById(R.id.single_timeevent_device_group_view_run_imagebutton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void runButtonAfterConfirmationRunsTheEventOnTheCentral() {
        runEvent(openTimeEvents());
        // Both actions must be logged before comparing, since they arrive as separate log lines.
        waitFor("the event's actions", () -> central.getLog().size() == 2);
        assertEquals(List.of("RUN time event 4 \"Morning\": device 1 \"Living room shutter\" UP",
                "RUN time event 4 \"Morning\": device 2 \"Kitchen light\" UP"), central.getLog());
    }
}
