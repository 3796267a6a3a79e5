/*
 * Three tests of the central's Wi-Fi screen. The first sets up location and one scanned network,
 * then joins that network in client mode with a password. It follows the change notice back to the
 * connect screen and checks what the central received. The second opens the network chooser with
 * location off and shows that a scan-results broadcast leaves the location prompt up. The third
 * stores client settings at the central from another phone and checks that tapping OK unchanged
 * sends them back exactly.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.Phone;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings.WifiNetworkInfoView;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ServerWlanMode;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.WlanEncryptionMode;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageIpSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWlanSettings;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.SetServerWlanSettingsRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivityTest.*;

public class SetCentralWlanSettingsActivityTest extends ScreenSteps {

    @Test
    public void joinsAScannedNetworkAndReturnsToTheConnectScreen() {
        Application phone = RuntimeEnvironment.getApplication();
        // The phone is set up so the chooser can list the fake scan: fine location is granted, GPS
        // is enabled, and there is one network named Home with WPA2-PSK at level -40.
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((WifiManager) phone.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                List.of(ShadowScanResult.newInstance("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));

        NetworkConnectionConfigActivity net = openNetworkSettings(openMainScreen());
        click(net, activity_network_connection_config_wlan_layout);
        SetCentralWlanSettingsActivity wlan = next(net, SetCentralWlanSettingsActivity.class);
        ((Spinner) wlan.findViewById(activity_set_central_wlan_settings_wlan_work_config_spinner)).setSelection(1); // client
        // Runs the selection handling queued on the main looper before the choose button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        click(wlan, activity_set_central_wlan_settings_choose_wifi_button);
        ChooseWifiNetworkActivity choose = next(wlan, ChooseWifiNetworkActivity.class);
        find(choose, WifiNetworkInfoView.class, "Home").performClick();
        // Hands the picked network back to the Wi-Fi screen as its result.
        returnResult(choose, wlan);

        type(wlan, activity_set_central_wlan_settings_net_passwd_edittext, "secret123");
        click(wlan, activity_set_central_wlan_settings_ok_button);
        // OK finishes the Wi-Fi screen, which has started the change notice that next takes from
        // the queue.
        closed(wlan);
        NetChangeInfoActivity info = next(wlan, NetChangeInfoActivity.class);
        // Moves the paused main looper's clock two seconds ahead, so tasks posted with delays up
        // to then run before continue is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(info, activity_net_change_info_continue_button);
        next(info, StartNetworkSettingsActivity.class);

        // The settings reach the central off the main thread, so the test waits for the first log
        // line.
        waitFor("the central's new Wi-Fi settings", () -> !central.getLog().isEmpty());
        // The message carries client mode, channel 1, the chosen name, WPA2-PSK, and DHCP with a
        // zero address and mask. The log line leaves out the password, so the password is checked
        // separately.
        assertEquals(List.of("WLAN WLAN_IN_CLIENT_MODE channel 1 \"Home\" WLAN_ENCRYPTION_WPA2_PSK MessageIpSettings [isDhcp=true, ipAddress=0.0.0.0, mask=0.0.0.0]"), central.getLog());
        assertEquals("secret123", central.getWlanSettings().getPassword().toString());
    }

    /** A scan that ends while the location prompt is up leaves the prompt, which leads on to the location settings. */
    @Test
    public void locationPromptOutlastsAScanStartedElsewhere() {
        Application phone = RuntimeEnvironment.getApplication();
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Permission is granted but location is off, so opening the chooser raises the prompt
        // taken next.
        shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(false);
        ChooseWifiNetworkActivity choose = open(ChooseWifiNetworkActivity.class, new Intent());
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();

        // Acts as if a scan started by something else had ended while the prompt is up.
        phone.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Delivers the broadcast to the chooser's receiver before the prompt is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prompt.isShowing());
        // Taps the prompt's positive button, whose handler starts the system screen checked below.
        confirm();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(choose).getNextStartedActivity().getAction());
    }

    /** The central's own client settings, a network and a fixed address, are shown and sent back as they are. */
    @Test
    public void keepsTheCentralsOwnClientSettings() {
        fromAnotherPhone(new SetServerWlanSettingsRequestMessage(
                new MessageWlanSettings(ServerWlanMode.WLAN_IN_CLIENT_MODE, 1, "Home", WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK, "secret123"),
                new MessageIpSettings(false, MessageIpAddress.createFromString("192.168.1.50"), MessageIpAddress.createFromString("255.255.255.0"))));
        SettingsService.set("ipAddress", "127.0.0.1");
        Phone.startServices();
        NetworkConnectionConfigActivity net = open(NetworkConnectionConfigActivity.class, new Intent());
        // Waits for the network name and the LAN mode text, so the central's settings have arrived
        // before the Wi-Fi screen opens.
        waitFor("the central's network settings", () -> shown(net).containsAll(List.of("Home", "Obtained automatically (DHCP)")));
        click(net, activity_network_connection_config_wlan_layout);
        SetCentralWlanSettingsActivity wlan = next(net, SetCentralWlanSettingsActivity.class);
        // OK is tapped with nothing changed.
        click(wlan, activity_set_central_wlan_settings_ok_button);
        closed(wlan);

        // The seeding request is the first log line; the second is what this screen sent back.
        waitFor("the settings sent back", () -> central.getLog().size() == 2);
        // The fixed address and mask come back unchanged, unlike the DHCP zeros sent after a fresh
        // scan join.
        assertEquals("WLAN WLAN_IN_CLIENT_MODE channel 1 \"Home\" WLAN_ENCRYPTION_WPA2_PSK MessageIpSettings [isDhcp=false, ipAddress=192.168.1.50, mask=255.255.255.0]", central.getLog().get(1));
    }
}
