/*
 * Takes one device through the device-details screen: rejected names, adding, pairing and
 * switching on, then renaming another device and deleting the new one. The central's log, checked
 * at the end, records each request with the device id, 5 for the new device, and the type and
 * radio system sent.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.activities.managegroupsdevicesactivity.GroupDeviceRowLayout;

import static org.junit.Assert.assertEquals;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;

public class DeviceDetailsActivityTest extends ScreenSteps {

    @Test
    public void addsPairsControlsEditsAndDeletesADevice() {
        MainActivity main = openMainScreen();
        waitFor("the devices", () -> texts(main.getWindow().getDecorView()).contains("Ground floor"));
        click(main, main_activity_settings_view_devices_layout);
        ManageGroupsDevicesActivity devices = next(main, ManageGroupsDevicesActivity.class);

        // add: an empty or a taken name gives a toast; "Garden light" is added, paired and switched on
        click(devices, activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button);
        DeviceDetailsActivity details = next(devices, DeviceDetailsActivity.class);
        type(details, activity_device_details_device_name_edittext, "");
        click(details, activity_device_details_next_or_delete_button);
        assertEquals("Name cannot be empty", ShadowToast.getTextOfLatestToast());
        // The duplicate check ignores case: "kitchen LIGHT" clashes with the existing "Kitchen
        // light".
        type(details, activity_device_details_device_name_edittext, "kitchen LIGHT");
        click(details, activity_device_details_next_or_delete_button);
        assertEquals("A device with this name already exists", ShadowToast.getTextOfLatestToast());
        type(details, activity_device_details_device_name_edittext, "Garden light");
        ((Spinner) details.findViewById(activity_device_details_device_type_spinner)).setSelection(2);
        // Spinner position 2, chosen just above, is the type the central logs as LIGHT.
        click(details, activity_device_details_next_or_delete_button);
        // The program button is not shown yet right after the click, so the test waits for it
        // before pressing it.
        waitFor("the pairing step", details.findViewById(activity_device_details_program_button)::isShown);
        click(details, activity_device_details_program_button);
        View on = details.findViewById(view_control_single_light_socket_on_layout);
        // A touch down followed by a touch up on the on control; the log records this as an UP
        // control.
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Three entries: the ADD, the PROGRAM from the pairing button, and the UP from the touch.
        waitFor("pairing and control", () -> central.getLog().size() == 3);
        // Cancel only closes the screen; the device stays added, as the list then shows.
        click(details, activity_device_details_cancel_button);
        closed(details);
        waitFor("the new device", () -> texts(devices.getWindow().getDecorView()).contains("Garden light"));

        // edit: rename the kitchen light
        details = openRow(devices, GroupDeviceRowLayout.class, "Kitchen light", DeviceDetailsActivity.class);
        type(details, activity_device_details_device_name_edittext, "Porch light");
        // Renaming sends a MODIFY for device 2 that keeps its type and radio system.
        click(details, activity_device_details_modify_button);
        closed(details);

        // delete the garden light
        details = openRow(devices, GroupDeviceRowLayout.class, "Garden light", DeviceDetailsActivity.class);
        // For an existing device the same button deletes, after the confirmation accepted next.
        click(details, activity_device_details_next_or_delete_button);
        confirm();
        closed(details);
        // The log has no entry for the rejected names, so those never reached the central.
        assertEquals(List.of("ADD device 5 \"Garden light\" LIGHT DOOYA", "CONTROL device 5 \"Garden light\" PROGRAM",
                "CONTROL device 5 \"Garden light\" UP", "MODIFY device 2 \"Porch light\" LIGHT DOOYA", "REMOVE device 5 \"Garden light\""), central.getLog());
    }
}
