/*
 * Adds, edits and deletes a group through the group-details screen and checks the central's log of
 * the three changes. An add is refused with a toast when the name is missing and again when no
 * device is chosen. It succeeds once an icon and the kitchen light are picked.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.widget.GridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.activities.managegroupsdevicesactivity.GroupDeviceRowLayout;

import static org.junit.Assert.assertEquals;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;

public class GroupDetailsActivityTest extends ScreenSteps {

    @Test
    public void addsEditsAndDeletesAGroup() {
        MainActivity main = openMainScreen();
        waitFor("the groups", () -> texts(main.getWindow().getDecorView()).contains("Ground floor"));
        click(main, main_activity_settings_view_groups_layout);
        ManageGroupsDevicesActivity groups = next(main, ManageGroupsDevicesActivity.class);

        // add: no name, then no devices, give a toast; "Kitchen" gets the moon icon and the light
        click(groups, activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button);
        GroupDetailsActivity details = next(groups, GroupDetailsActivity.class);
        click(details, activity_group_details_object_add_modify_button);
        assertEquals("Group name cannot be empty", ShadowToast.getTextOfLatestToast());
        type(details, activity_group_details_object_name_edittext, "Kitchen");
        click(details, activity_group_details_object_add_modify_button);
        assertEquals("A group must contain at least one device", ShadowToast.getTextOfLatestToast());
        click(details, activity_group_details_image_layout);
        SelectIconActivity icons = next(details, SelectIconActivity.class);
        GridView grid = icons.findViewById(activity_select_icon_gridview);
        // Clicks grid cell 15, the icon that reaches the central as MOON.
        grid.performItemClick(grid.getAdapter().getView(15, null, grid), 15, 0);
        returnResult(icons, details);
        // The kitchen light, device 2, becomes the group's only member, shown as devices [2] in
        // the log.
        toggleDevice(details, activity_group_details_add_device_button, "Kitchen light");
        click(details, activity_group_details_object_add_modify_button);
        closed(details);
        waitFor("the new group", () -> texts(groups.getWindow().getDecorView()).contains("Kitchen"));

        // edit "Ground floor": new name, without the shutter
        details = openRow(groups, GroupDeviceRowLayout.class, "Ground floor", GroupDetailsActivity.class);
        type(details, activity_group_details_object_name_edittext, "Downstairs");
        // The same toggle removes a device that is already a member, so Ground floor, group 3,
        // keeps only device 2.
        toggleDevice(details, activity_group_details_add_device_button, "Living room shutter");
        click(details, activity_group_details_object_add_modify_button);
        closed(details);

        // delete "Kitchen"
        details = openRow(groups, GroupDeviceRowLayout.class, "Kitchen", GroupDetailsActivity.class);
        click(details, activity_group_details_delete_button);
        confirm();
        closed(details);
        // The central gave the new group id 5, and the delete names that id; the refused adds left
        // no entries.
        assertEquals(List.of("ADD group 5 \"Kitchen\" MOON devices [2]", "MODIFY group 3 \"Downstairs\" GROUND_FLOOR devices [2]",
                "REMOVE group 5 \"Kitchen\""), central.getLog());
    }
}
