package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Shadows;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;
import pl.galsalix.aluprofsmartcontrolmobile.Phone;
import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;

import static org.junit.Assert.assertEquals;

public class StartNetworkSettingsActivityTest extends AppTest {

    @Test
    public void connectsByTypedAddressAndOpensMainScreen() {
        Phone.startServices();
        StartNetworkSettingsActivity start = next(open(MainActivity.class, new Intent()), StartNetworkSettingsActivity.class);
        ((EditText) start.findViewById(R.id.activity_start_network_settings_ip_address_part1_edittext)).setText("127");
        ((EditText) start.findViewById(R.id.activity_start_network_settings_ip_address_part2_edittext)).setText("0");
        ((EditText) start.findViewById(R.id.activity_start_network_settings_ip_address_part3_edittext)).setText("0");
        ((EditText) start.findViewById(R.id.activity_start_network_settings_ip_address_part4_edittext)).setText("1");
        start.findViewById(R.id.activity_start_network_settings_continue_button).performClick();

        waitFor("the main screen", () -> Shadows.shadowOf(start).peekNextStartedActivity() != null);
        next(start, MainActivity.class);
        assertEquals("02:5c:00:00:00:01", SettingsService.get("centralMacAddress"));
    }
}
