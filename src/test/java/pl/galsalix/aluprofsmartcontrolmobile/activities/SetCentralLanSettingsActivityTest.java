/*
 * Opens the central's LAN settings from the network screen and switches to manual settings. It
 * checks that a bad address or mask is refused with a toast. A good pair is sent to the central as
 * the only message it logs, and the network screen then shows it.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.R.string.*;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivityTest.*;

public class SetCentralLanSettingsActivityTest extends ScreenSteps {

    /** Types "address/mask" into the octet fields and taps OK; returns the latest toast. */
    private static String enter(SetCentralLanSettingsActivity lan, String addressAndMask) {
        String[] octets = addressAndMask.split("[./]", -1);
        // Field ids are looked up by name. i from 0 to 3 fills ip_address1 to 4, and i from 4 to 7
        // fills mask_ip_address1 to 4. For example, i = 5 gives mask_ip_address2, which takes the
        // empty part above.
        for (int i = 0; i < 8; i++)
            type(lan, lan.getResources().getIdentifier("activity_set_central_lan_settings_" + (i < 4 ? "" : "mask_")
                    + "ip_address" + (i % 4 + 1) + "_edittext", "id", lan.getPackageName()), octets[i]);
        click(lan, activity_set_central_lan_settings_ok_button);
        // An OK that shows no toast returns the previous one, so only the refused entries' results
        // are asserted.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sendsManualSettingsWhichTheNetworkScreenThenShows() {
        NetworkConnectionConfigActivity net = openNetworkSettings(openMainScreen());
        click(net, activity_network_connection_config_lan_layout);
        SetCentralLanSettingsActivity lan = next(net, SetCentralLanSettingsActivity.class);
        click(lan, activity_set_central_lan_settings_manual_config_radiobutton);
        // 256 is outside the 0 to 255 range of an octet, so the address is refused.
        assertEquals(lan.getString(wrong_ip), enter(lan, "10.1.2.256/255.255.0.0"));
        assertEquals(lan.getString(wrong_net_mask), enter(lan, "10.1.2.3/255..0.0"));
        // Its toast is ignored; success is judged by the screen closing and by the central's log.
        enter(lan, "10.1.2.3/255.255.0.0");

        // Waiting for the screen to finish comes before checking what the network screen shows.
        closed(lan);
        waitFor("the new settings", () -> shown(net).containsAll(List.of("Set manually", "10.1.2.3", "255.255.0.0")));
        // Exactly one line: the two refused entries sent nothing to the central.
        assertEquals(List.of("LAN MessageIpSettings [isDhcp=false, ipAddress=10.1.2.3, mask=255.255.0.0]"), central.getLog());
    }
}
