/*
 * Checks three failures of running the event that the main screen handles: the central stopped,
 * the access password changed from another phone, and the event removed from another phone. Each
 * test breaks the central's state between opening the page and pressing run, then checks the next
 * started activity, the latest toast and whether the main screen finishes. The first two move to
 * another screen, while the third only shows a toast and keeps the main screen open.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.universalintentshandler;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.activities.MainActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.SetAccessPasswordActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.StartNetworkSettingsActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.AddModifyRemoveTimeEventRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.ChangeServerAccessPasswordRequestMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.MainActivityTimeEventsViewTest.openTimeEvents;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.MainActivityTimeEventsViewTest.runEvent;

/** Errors on the main screen, each after running the time event "Morning". */
public class UniversalIntentsHandlerTest extends AppTest {

    /**
     * peekNextStartedActivity only looks at the queued intent without removing it, leaving it for
     * next() to read afterwards.
     */
    private static void waitForNextScreen(MainActivity main) {
        waitFor("the next screen", () -> Shadows.shadowOf(main).peekNextStartedActivity() != null);
    }

    @Test
    public void centralStoppedLeadsToTheConnectScreen() {
        MainActivity main = openTimeEvents();
        // With the central no longer listening, the run fails to connect. The screen must then
        // finish itself and open the connection setup with connection through the server allowed.
        central.stop();
        runEvent(main);
        waitForNextScreen(main);
        StartNetworkSettingsActivity start = next(main, StartNetworkSettingsActivity.class);
        assertEquals("Wrong host: the central is not listening", ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertTrue(start.getIntent().getBooleanExtra(StartNetworkSettingsActivity.ALLOW_CONNECTION_THROUGH_SERVER, false));
    }

    @Test
    public void passwordChangedElsewhereAsksForThePassword() {
        MainActivity main = openTimeEvents();
        // The central takes the new key while the app still sends the old one, so the run that
        // follows is refused as not authorized.
        fromAnotherPhone(new ChangeServerAccessPasswordRequestMessage("secret"));
        runEvent(main);
        waitForNextScreen(main);
        next(main, SetAccessPasswordActivity.class);
        assertEquals("Wrong access password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eventDeletedElsewhereSaysTheDataIsUpdating() {
        MainActivity main = openTimeEvents();
        // Removing the listed event leaves the run naming an id the central no longer has. The
        // screen answers that with a toast only, which is why isFinishing stays false.
        fromAnotherPhone(new AddModifyRemoveTimeEventRequestMessage(ControlAction.REMOVE, central.getTimeEvents().get(0), 2));
        runEvent(main);
        waitFor("the toast", () -> "Configuration changed, updating data...".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.isFinishing());
    }
}
