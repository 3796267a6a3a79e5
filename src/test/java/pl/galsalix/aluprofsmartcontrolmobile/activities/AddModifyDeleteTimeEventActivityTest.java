/*
 * Drives the time-event screens end to end against the central. An event is added through the
 * editor, fire-time and time-picker screens, then an existing event is edited, and finally the
 * added one is deleted. After each step the test checks both the main screen's texts and the
 * events the central stores. Each inner screen hands its result back before its caller goes on,
 * and each editor is closed before the main list is checked.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.MainActivitySingleTimeEventView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.TimeEventDeviceActionView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.timepickeractivity.TimePickerActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;

import static org.junit.Assert.assertEquals;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction.*;

public class AddModifyDeleteTimeEventActivityTest extends ScreenSteps {

    @Test
    public void addsEditsAndDeletesATimeEvent() {
        MainActivity main = openMainScreen();
        waitFor("the time events", () -> texts(main.getWindow().getDecorView()).contains("Morning"));

        // add "Evening": Mondays at 08:15, the kitchen light on
        click(main, activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button);
        var editor = next(main, AddModifyDeleteTimeEventActivity.class);
        rename(editor, "Evening");
        click(editor, activity_add_modify_delete_time_event_event_enabled_layout);
        click(editor, activity_add_modify_delete_time_event_event_time_layout);
        var fireTime = next(editor, SetTimeEventFireTimeActivity.class);
        click(fireTime, activity_set_time_event_fire_time_time_layout);
        var picker = next(fireTime, TimePickerActivity.class);
        type(picker, time_picker_hour_text, "8");
        type(picker, time_picker_minute_text, "15");
        click(picker, time_picker_ok_button);
        // The picker's time must reach the fire-time screen before its day is ticked and the
        // screen is confirmed.
        returnResult(picker, fireTime);
        click(fireTime, set_time_event_fire_time_monday_checkbox_layout);
        click(fireTime, activity_set_date_time_ok_button);
        returnResult(fireTime, editor);
        // Adds the kitchen light to the event, giving the editor the row that tapAction taps next.
        toggleDevice(editor, activity_add_modify_delete_time_event_add_device_button, "Kitchen light");
        // One tap on the action text gives device 2 the UP action that the assertion below
        // expects.
        tapAction(editor, "Kitchen light");
        click(editor, activity_add_modify_delete_time_event_add_button);
        closed(editor);
        // Mondays at 08:15 are shown as "Mon, 08:15:00", with the seconds included.
        waitFor("the new event", () -> texts(main.getWindow().getDecorView()).containsAll(List.of("Evening", "Mon, 08:15:00")));
        // Index 1, because the new event follows "Morning", which the edit below finds at index 0.
        assertEquals("Evening", central.getTimeEvents().get(1).getName());
        // The kitchen light is device 2 in the central, and action() adds the DOOYA radio system
        // that the stored record carries.
        assertEquals(List.of(action(2, UP)), central.getTimeEvents().get(1).getActionsToPerform());

        // edit "Morning": new name, its shutter stops instead of opening, kept when the device picker is confirmed again
        editor = openRow(main, MainActivitySingleTimeEventView.class, "Morning", AddModifyDeleteTimeEventActivity.class);
        rename(editor, "Morning walk");
        // One tap gives the shutter, device 1, the STOP action asserted below.
        tapAction(editor, "Living room shutter");
        // Confirming the device picker with no changes must leave the edited shutter action in
        // place.
        click(editor, activity_add_modify_delete_time_event_add_device_button);
        var select = next(editor, SelectDevicesActivity.class);
        click(select, activity_select_devices_ok_button);
        returnResult(select, editor);
        click(editor, activity_add_modify_delete_time_event_add_button);
        closed(editor);
        // saved within seconds of the add, so the list shows it only if that refresh is not dropped
        waitFor("the edited event", () -> texts(main.getWindow().getDecorView()).contains("Morning walk"));
        assertEquals("Morning walk", central.getTimeEvents().get(0).getName());
        // This edit did not add device 2 with UP, so that entry comes from Morning's stored
        // actions, listed after the shutter.
        assertEquals(List.of(action(1, STOP), action(2, UP)), central.getTimeEvents().get(0).getActionsToPerform());

        // delete "Evening"
        editor = openRow(main, MainActivitySingleTimeEventView.class, "Evening", AddModifyDeleteTimeEventActivity.class);
        click(editor, activity_add_modify_delete_time_event_delete_button);
        // Deleting waits for a confirmation dialog, which is accepted here.
        confirm();
        closed(editor);
        waitFor("the event gone", () -> !texts(main.getWindow().getDecorView()).contains("Evening"));
        // Only the edited event is left, so the delete removed the added event and not the one at
        // index 0.
        assertEquals(List.of("Morning walk"), central.getTimeEvents().stream().map(MessageTimeEvent::getName).toList());
    }

    /**
     * Builds an expected action record; both devices in these assertions use the DOOYA radio
     * system.
     */
    private static MessageDeviceIdActionSystem action(long device, GroupDeviceAction action) {
        return new MessageDeviceIdActionSystem(device, action, RadioSystem.DOOYA);
    }

    /**
     * The name row opens a dialog whose view is taken to be the EditText itself, filled in and
     * then confirmed.
     */
    private static void rename(Activity editor, String name) {
        click(editor, activity_add_modify_delete_time_event_event_name_layout);
        ((EditText) Shadows.shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getView()).setText(name);
        confirm();
    }

    /**
     * Finds the row by the device name it shows and clicks its action text; each call is one tap.
     */
    private static void tapAction(Activity editor, String device) {
        find(editor, TimeEventDeviceActionView.class, device).findViewById(time_event_device_action_view_action_textview).performClick();
    }
}
