/*
 * Opens the central's network settings from the main screen's settings page and checks that the
 * LAN and Wi-Fi values are shown. The static helpers chain together, and other settings tests
 * reuse them: shown gathers every text under a screen's decor view, fromSettings taps a settings
 * row after the page has loaded, and openNetworkSettings waits for the central's values to appear.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;

import org.junit.Test;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;

import static org.junit.Assert.assertTrue;

public class NetworkConnectionConfigActivityTest extends ScreenSteps {

    static List<String> shown(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    /** Taps a row of the loaded main screen's settings page; returns the screen it opens. */
    static <T extends Activity> T fromSettings(MainActivity main, int rowId, Class<T> screen) {
        // The group name appears only once the main screen has its data, so the settings tab is
        // not tapped too early.
        waitFor("the main screen", () -> shown(main).contains("Ground floor"));
        click(main, R.id.main_activity_settings_selected_textview);
        // The settings page builds its rows after the tab is tapped, so the row has to exist
        // before it can be clicked.
        waitFor("the settings page", () -> main.findViewById(rowId) != null);
        click(main, rowId);
        return next(main, screen);
    }

    static NetworkConnectionConfigActivity openNetworkSettings(MainActivity main) {
        NetworkConnectionConfigActivity net = fromSettings(main, R.id.main_activity_settings_view_net_layout, NetworkConnectionConfigActivity.class);
        // Waits for a value that only the central's answer supplies, so callers get filled fields
        // rather than an empty layout.
        waitFor("the central's network settings", () -> shown(net).contains("SmartControl"));
        return net;
    }

    @Test
    public void showsLanAndWifiSettingsOfTheCentral() {
        assertTrue(shown(openNetworkSettings(openMainScreen())).containsAll(List.of(
                "Obtained automatically (DHCP)", "Server", "SmartControl", "6", "WPA2-PSK", "192.168.1.1", "255.255.255.0")));
    }
}
