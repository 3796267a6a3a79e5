/*
 * Drives the devices page of the main screen with synthetic touch events and checks which control
 * commands reach the central's log. Extra devices are added by a request from another phone before
 * the screen opens, so their rows are on the page. touch() then walks the view tree to a row by
 * its title and sends the given touch actions to one of its buttons. The tests cover
 * press-and-release controls, an impulse device that repeats its command while held and cancels on
 * release, a control sent after the link service is disconnected, and reading a device record
 * written without the radio-system byte.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups;

import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.MainActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ControlAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.AddModifyRemoveDeviceGroupRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.MotionEvent.obtain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityDevicesPageTest extends AppTest {

    private void addDevice(String name, GroupDeviceType type, boolean impulseMode) {
        // The expected ids follow the order of adding. The sample content holds ids 1 to 4 (two
        // devices, a group and an event), so Bedroom, Office and Gate become 5, 6 and 7, hence
        // device 7 for the gate; in the impulse test the single addition becomes 5.
        fromAnotherPhone(new AddModifyRemoveDeviceGroupRequestMessage(ControlAction.ADD,
                new MessageDevice(0, name, type, RadioSystem.DOOYA, impulseMode), 2));
    }

    private static View openDevicesPage() {
        View page = openMainScreen().getWindow().getDecorView();
        waitFor("the devices page", () -> texts(page).contains("Ground floor"));
        return page;
    }

    /** Touches the button of the first device row with this title (under "All"). */
    private static boolean touch(View view, String title, int buttonId, int... actions) {
        // The search is depth-first, and the first row whose first text equals the title wins.
        // Events go straight to the button view at coordinates 0,0, so there is no hit-testing. It
        // returns true as soon as a row was touched, which stops the search. A title that is never
        // found touches nothing and returns false, a result the callers here ignore.
        if (view instanceof MainActivityFragmentGroupDeviceActionView && texts(view).get(0).equals(title)) {
            for (int action : actions)
                view.findViewById(buttonId).dispatchTouchEvent(obtain(0, 0, action, 0, 0, 0));
            return true;
        }
        // A view that is not a ViewGroup ends the loop at once, and children are searched in
        // order, so a title shown twice is touched only in its first row.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (touch(((ViewGroup) view).getChildAt(i), title, buttonId, actions))
                return true;
        return false;
    }

    @Test
    public void controlsShuttersLightsGatesAndAllShutters() {
        addDevice("Bedroom shutter", GroupDeviceType.SHUTTER, false);
        addDevice("Office shutter", GroupDeviceType.SHUTTER, false);
        addDevice("Gate", GroupDeviceType.GATE, false);
        View page = openDevicesPage();
        touch(page, "All shutters", R.id.view_control_shutter_curtains_up_layout, ACTION_DOWN, ACTION_UP);
        touch(page, "Living room shutter", R.id.view_control_shutter_curtains_down_layout, ACTION_DOWN, ACTION_UP);
        touch(page, "Living room shutter", R.id.view_control_shutter_curtains_stop_layout, ACTION_DOWN, ACTION_UP);
        touch(page, "Kitchen light", R.id.view_control_single_light_socket_on_layout, ACTION_DOWN, ACTION_UP);
        touch(page, "Kitchen light", R.id.view_control_single_light_socket_off_layout, ACTION_DOWN, ACTION_UP);
        touch(page, "Gate", R.id.view_control_garage_door_gate_toggle_layout, ACTION_DOWN, ACTION_UP);

        // Log entries 0 to 2 are the three additions, so the subList skips them and keeps the six
        // entries caused by the touches, in the order they were made.
        waitFor("the commands", () -> central.getLog().size() == 9);
        // The expected actions show the app's mapping. The light's on and off buttons send UP and
        // STOP, the gate's toggle sends STOP, and the all-shutters row addresses group id 0, which
        // the central logs as all.
        assertEquals(List.of("CONTROL all UP", "CONTROL device 1 \"Living room shutter\" DOWN",
                "CONTROL device 1 \"Living room shutter\" STOP", "CONTROL device 2 \"Kitchen light\" UP",
                "CONTROL device 2 \"Kitchen light\" STOP", "CONTROL device 7 \"Gate\" STOP"), central.getLog().subList(3, 9));
    }

    @Test
    public void impulseDeviceResendsWhileHeldThenCancels() throws InterruptedException {
        addDevice("Terrace shutter", GroupDeviceType.SHUTTER, true);
        View page = openDevicesPage();
        touch(page, "Terrace shutter", R.id.view_control_shutter_curtains_down_layout, ACTION_DOWN);
        // Each check advances the main looper by 50 ms so the app's scheduled resends can run.
        // Three or more DOWN_LONG entries prove the held press is repeated, not sent once.
        waitFor("resends while held", () -> {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return central.getLog().stream().filter("CONTROL device 5 \"Terrace shutter\" DOWN_LONG"::equals).count() >= 3;
        });

        touch(page, "Terrace shutter", R.id.view_control_shutter_curtains_down_layout, ACTION_UP);
        String cancel = "CONTROL device 5 \"Terrace shutter\" CANCEL";
        waitFor("the cancel", () -> central.getLog().contains(cancel));
        // Two more seconds of looper time fire any resend still scheduled after the release; the
        // last log entry must nevertheless be the cancel.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500); // time for a resend, had one been scheduled, to reach the central
        assertEquals(cancel, central.getLog().get(central.getLog().size() - 1));
    }

    @Test
    public void controlWhileTheLinkServiceIsGoneSendsNothing() throws InterruptedException {
        MainActivity main = openMainScreen();
        View page = main.getWindow().getDecorView();
        waitFor("the devices page", () -> texts(page).contains("Ground floor"));
        // The count is taken after the page has loaded, so only a command sent after the
        // disconnect could change it.
        int logged = central.getLog().size();
        // Calls the activity's service callback directly, as if the binding had been lost, rather
        // than stopping the service.
        main.onServiceDisconnected(new ComponentName(main, CommunicationService.class));
        touch(page, "Kitchen light", R.id.view_control_single_light_socket_on_layout, ACTION_DOWN, ACTION_UP);
        Thread.sleep(500);
        assertEquals(logged, central.getLog().size());
    }

    /** An older central's record has no radio-system byte, yet still carries the impulse flag. */
    @Test
    public void olderCentralsDeviceRecordKeepsItsImpulseFlag() {
        MessageDevice terrace = new MessageDevice(5, "Terrace shutter", GroupDeviceType.SHUTTER, RadioSystem.DOOYA, true);
        // Passing false on both sides writes and reads the record in the layout without the
        // radio-system byte; the assertions then expect both the impulse flag and DOOYA to come
        // through.
        MessageDevice parsed = new MessageDevice(terrace.getBytes(false), false);
        assertTrue(parsed.isImpulseModeEnabled());
        assertEquals(RadioSystem.DOOYA, parsed.getRadioSystem());
    }
}
