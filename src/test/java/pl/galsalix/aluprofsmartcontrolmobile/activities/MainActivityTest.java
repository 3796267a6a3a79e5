/*
 * Checks the main screen against the central's data, and checks the parsing of a configuration
 * response from bytes built by hand. The parsing case shows that a device of an unknown type is
 * dropped from its group without shifting the records that follow it.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.RadioSystem;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageTimeEvent;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWeekTime;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.ConfigurationResponseMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void showsGroupsAndDevicesOfTheCentral() {
        MainActivity main = openMainScreen();
        waitFor("the devices page", () -> texts(main.getWindow().getDecorView()).contains("Ground floor"));
        // Once the devices page has loaded, the "All" entry and the time event "Morning" are shown
        // as well.
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(List.of("All", "Ground floor", "Morning")));
    }

    /** A device of a type this app doesn't know is left out, yet its id still takes room in its group's record. */
    @Test
    public void groupWithADeviceOfAnUnknownTypeKeepsTheTimeEventsAfterIt() {
        MessageDevice shutter = new MessageDevice(1, "Living room shutter", GroupDeviceType.SHUTTER, RadioSystem.DOOYA, false);
        MessageDevice newer = new MessageDevice(2, "Newer device", GroupDeviceType.UNKNOWN, RadioSystem.DOOYA, false);
        ByteArrayOutputStream configuration = new ByteArrayOutputStream();
        // Records are written in the order the parser reads them: these leading bytes, the two
        // devices, then a single 1 before the group and another before the time event.
        configuration.writeBytes(new byte[] {0, 0, 0, 1, 2});
        configuration.writeBytes(shutter.getBytes(false));
        configuration.writeBytes(newer.getBytes(false));
        configuration.write(1);
        // The group lists both devices, so the unknown device's id is part of the group record.
        configuration.writeBytes(new MessageGroup(3, "Ground floor", SymbolImage.GROUND_FLOOR, new ArrayList<>(List.of(shutter, newer))).getBytes(false));
        configuration.write(1);
        configuration.writeBytes(new MessageTimeEvent(4, "Morning", true,
                new MessageWeekTime(6, 30, 0, true, true, true, true, true, false, false), new ArrayList<>()).getBytes(false));

        var parsed = (ConfigurationResponseMessage) ConfigurationResponseMessage.createFromBytes(configuration.toByteArray(), 1);
        // The unknown-type device is dropped from the group, and the shutter stays.
        assertEquals(List.of(shutter), parsed.getGroups().get(0).getDevices());
        // If the parser consumed fewer bytes for the dropped id, this read would start inside the
        // group record and the name would not match.
        assertEquals("Morning", parsed.getTimeEvents().get(0).getName());
    }
}
