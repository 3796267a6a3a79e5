package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.time.Duration;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings.WifiNetworkInfoView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivityTest.*;

public class SetCentralWlanSettingsActivityTest extends ScreenSteps {

    @Test
    public void joinsAScannedNetworkAndReturnsToTheConnectScreen() {
        Application phone = RuntimeEnvironment.getApplication();
        shadowOf(phone).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) phone.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((WifiManager) phone.getSystemService(Context.WIFI_SERVICE)).setScanResults(
                List.of(ShadowScanResult.newInstance("Home", "02:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));

        NetworkConnectionConfigActivity net = openNetworkSettings(openMainScreen());
        click(net, activity_network_connection_config_wlan_layout);
        SetCentralWlanSettingsActivity wlan = next(net, SetCentralWlanSettingsActivity.class);
        ((Spinner) wlan.findViewById(activity_set_central_wlan_settings_wlan_work_config_spinner)).setSelection(1); // client
        shadowOf(Looper.getMainLooper()).idle();
        click(wlan, activity_set_central_wlan_settings_choose_wifi_button);
        ChooseWifiNetworkActivity choose = next(wlan, ChooseWifiNetworkActivity.class);
        find(choose, WifiNetworkInfoView.class, "Home").performClick();
        returnResult(choose, wlan);

        type(wlan, activity_set_central_wlan_settings_net_passwd_edittext, "secret123");
        click(wlan, activity_set_central_wlan_settings_ok_button);
        NetChangeInfoActivity info = next(wlan, NetChangeInfoActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(info, activity_net_change_info_continue_button);
        next(info, StartNetworkSettingsActivity.class);

        waitFor("the central's new Wi-Fi settings", () -> !central.getLog().isEmpty());
        assertEquals(List.of("WLAN WLAN_IN_CLIENT_MODE channel 1 \"Home\" WLAN_ENCRYPTION_WPA2_PSK MessageIpSettings [isDhcp=true, ipAddress=0.0.0.0, mask=0.0.0.0]"), central.getLog());
        assertEquals("secret123", central.getWlanSettings().getPassword().toString());
    }
}
