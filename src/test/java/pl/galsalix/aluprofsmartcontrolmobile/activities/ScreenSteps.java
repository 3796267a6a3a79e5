/*
 * Shared steps for the screen tests, using the texts, next and waitFor inherited from AppTest.
 * Views are found by id, or by class and text with a depth-first walk of the view tree. A device
 * is picked through the device selection screen, and the latest dialog is confirmed. For a screen
 * started for a result, closed must run before receiveResult, which returnResult does in that
 * order. This way the caller gets the code and intent only after the screen has finished, as
 * Android would deliver them.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.SelectDeviceRowView;

import static org.junit.Assert.assertNotNull;

/** Steps through the editing screens: rows, dialogs, screens that return a result. */
abstract class ScreenSteps extends AppTest {

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static <T extends View> T find(Activity screen, Class<T> type, String text) {
        // Searches from the decor view down. When nothing matches, the assertion fails with the
        // searched text as its message.
        T found = find(screen.getWindow().getDecorView(), type, text);
        assertNotNull(text, found);
        return found;
    }

    private static <T extends View> T find(View root, Class<T> type, String text) {
        // texts of a container includes its descendants' texts, as the decor-view checks elsewhere
        // rely on. Because a parent is tested before its children, the outermost view of the given
        // type wins; for example, a row matches before its own label would.
        if (type.isInstance(root) && texts(root).contains(text))
            return type.cast(root);
        // The loop condition also requires root to be a group, so a leaf view visits no children.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null)
                return found;
        }
        // null means nothing matched below this root; the public find turns that into a failed
        // assertion.
        return null;
    }

    /** Taps a row of time events, devices or groups and opens the screen it starts. */
    static <T extends Activity> T openRow(Activity list, Class<? extends View> row, String name, Class<T> screen) {
        // The click goes to the row's main layout found inside the matched row, not to the row
        // view itself.
        find(list, row, name).findViewById(R.id.single_timeevent_device_group_view_main_layout).performClick();
        return next(list, screen);
    }

    static void toggleDevice(Activity caller, int button, String device) {
        click(caller, button);
        SelectDevicesActivity select = next(caller, SelectDevicesActivity.class);
        find(select, SelectDeviceRowView.class, device).performClick();
        click(select, R.id.activity_select_devices_ok_button);
        // The selection screen was started for a result, and returnResult delivers the chosen
        // device back to caller.
        returnResult(select, caller);
    }

    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper's queued tasks, so the effects of the button's handler land before
        // the next step.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the screen to finish, then destroys it as Android would (Robolectric leaves it listening). */
    static void closed(Activity screen) {
        // Polls until finish has been called; the class name labels the wait if it times out.
        waitFor(screen.getLocalClassName() + " to close", screen::isFinishing);
        ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(screen);
    }

    /** Hands the finished screen's result to the screen that started it for one. */
    static void returnResult(Activity finished, Activity caller) {
        closed(finished);
        // Passes the finished screen's own intent as the request, together with the code and
        // intent it set. Robolectric matches that request to the caller's pending one.
        Shadows.shadowOf(caller).receiveResult(finished.getIntent(), Shadows.shadowOf(finished).getResultCode(), Shadows.shadowOf(finished).getResultIntent());
    }
}
