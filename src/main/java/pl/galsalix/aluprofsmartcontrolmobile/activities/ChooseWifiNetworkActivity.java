/*
 * Lets the user pick a Wi-Fi network from a scan and returns its name and encryption mode to the
 * caller as RESULT_OK extras. Before scanning, it works through a chain of conditions: location
 * permission from API 23 on, Wi-Fi switched on, and the GPS provider enabled. Each missing
 * condition leads to a prompt or a system settings screen. The answer comes back through
 * onRequestPermissionsResult or onActivityResult, which check the remaining conditions, and a
 * refusal finishes the activity. The scan shows a progress dialog that cannot be cancelled; the
 * receiver closes it and fills the list, and tapping a row ends the activity with the chosen
 * network.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings.WifiNetworkInfoView;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.WlanEncryptionMode;

public class ChooseWifiNetworkActivity extends Activity implements WifiNetworkInfoView.OnClickListener
{
    private static final int PERMISSION_REQUEST_FINE_LOCATION_REQUEST_CODE = 9152;
    private static final int TURN_ON_WIFI_REQUEST_CODE = 123;
    private static final int TURN_ON_LOCATION_SERVICES_REQUEST_CODE = 9152;

    public static final String WIFI_NETWORK_NAME = "pl.galsalix.zenprosmartcontrolmobile.activities.ChooseWifiNetworkActivity.wifiNetworkName";
    public static final String WIFI_NETWORK_ENCRYPTION = "pl.galsalix.zenprosmartcontrolmobile.activities.ChooseWifiNetworkActivity.wifiNetworkEncryption";

    public static final int WIFI_NETWORK_REQUEST_CODE = 1745;

    private LinearLayout availableNetworksLayout;
    private Button backButton;

    private WifiManager wifiManager;

    /**
     * Holds whichever dialog is up: the permission prompt, the location prompt or the scan
     * progress dialog, so onDestroy can dismiss it.
     */
    private AlertDialog alertDialog;
    /** True while alertDialog is startWifiScan's progress dialog, not a prompt. */
    private boolean wifiScanDialogShown;

    /**
     * Registered for the whole activity lifetime, so results from a scan started in any branch are
     * handled. Dismisses the progress dialog before listing; a prompt stays up.
     */
    private final BroadcastReceiver wifiScanReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            {
                List<ScanResult> scanResults = wifiManager.getScanResults();

                // A results broadcast that arrives while a prompt is showing leaves that prompt
                // open, because the flag is set only for the progress dialog.
                if(wifiScanDialogShown)
                {
                    if(alertDialog != null)
                        alertDialog.dismiss();
                    alertDialog = null;
                    wifiScanDialogShown = false;
                }

                presentWifiNetworks(scanResults);
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase)
    {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_wifi_network);

        availableNetworksLayout = findViewById(R.id.activity_choose_wifi_networks_available_networks_layout);

        backButton = findViewById(R.id.activity_choose_wifi_networks_back_button);
        // Back returns RESULT_CANCELED explicitly, so the caller can tell it apart from a chosen
        // network.
        backButton.setOnClickListener((view) ->
        {
            setResult(Activity.RESULT_CANCELED);
            finish();
        });

        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        IntentFilter intentFilter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered before any scan can start, so no results broadcast is missed.
        registerReceiver(wifiScanReceiver, intentFilter);

        boolean deviceReadyToWifiScan = true;
        // Runtime permissions exist only from API 23, so older devices go straight to the Wi-Fi
        // check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)
            {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.wifi_networks);
                alertDialogBuilder.setMessage(R.string.app_required_location_access_to_wifi_scan);
                // The prompt cannot be cancelled, so the user must choose; Cancel finishes the
                // activity, and OK asks for the permission.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) ->
                {
                    String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
                    requestPermissions(permissions, PERMISSION_REQUEST_FINE_LOCATION_REQUEST_CODE);
                });
                alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) ->
                {
                    finish();
                });
                alertDialog = alertDialogBuilder.create();
                alertDialog.show();

                // Skips the checks below; after the user answers, they continue in
                // onRequestPermissionsResult.
                deviceReadyToWifiScan = false;
            }
        }

        if(deviceReadyToWifiScan)
        {
            // The Wi-Fi settings screen returns through onActivityResult, which checks the Wi-Fi
            // state again.
            if(!wifiManager.isWifiEnabled())
            {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivityForResult(intent, TURN_ON_WIFI_REQUEST_CODE);
            }
            else
            {
                if(!isLocalizationServiceEnabled())
                    turnOnLocationServices();
                else
                    startWifiScan();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(wifiScanReceiver);
        // Closes any dialog still showing so it does not outlive the activity.
        if(alertDialog != null)
            alertDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screens are judged by the device state read afterwards, not by resultCode.
        if(requestCode == TURN_ON_WIFI_REQUEST_CODE)
        {
            // The activity finishes without calling setResult, so the caller gets the default
            // RESULT_CANCELED.
            if(!wifiManager.isWifiEnabled())
            {
                Toast.makeText(this, R.string.turn_on_wifi_to_continue, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            if(!isLocalizationServiceEnabled())
            {
                turnOnLocationServices();
            }
            else
            {
                startWifiScan();
            }
        }
        else if(requestCode == TURN_ON_LOCATION_SERVICES_REQUEST_CODE)
        {
            // Once location is on, the Wi-Fi state is not checked again, since this request is
            // only made after Wi-Fi was found enabled.
            if(!isLocalizationServiceEnabled())
            {
                Toast.makeText(this, R.string.turn_on_localization_services_to_continue, Toast.LENGTH_SHORT).show();
                finish();
            }
            else
            {
                startWifiScan();
            }
        }
    }

    private void presentWifiNetworks(List<ScanResult> results)
    {
        // A null or empty result list keeps the rows already shown; only a non-empty list replaces
        // them.
        if(results != null)
        {
            if(results.size() > 0)
            {
                availableNetworksLayout.removeAllViews();
                for(int i = 0; i < results.size(); i++)
                {
                    ScanResult result = results.get(i);
                    String networkName = result.SSID;
                    String macAddress = result.BSSID;
                    WlanEncryptionMode encryption = WlanEncryptionMode.WLAN_NO_ENCRYPTION;
                    // WPA2 is checked before WPA because "WPA2" contains "WPA":
                    // "[WPA2-PSK-CCMP][ESS]" gives WPA2_PSK, "[WPA-PSK-TKIP]" gives WPA_PSK and
                    // "[ESS]" gives no encryption.
                    if(result.capabilities.contains("WPA2"))
                        encryption = WlanEncryptionMode.WLAN_ENCRYPTION_WPA2_PSK;
                    else if(result.capabilities.contains("WPA"))
                        encryption = WlanEncryptionMode.WLAN_ENCRYPTION_WPA_PSK;
                    else if(result.capabilities.contains("WEP"))
                        encryption = WlanEncryptionMode.WLAN_ENCRYPTION_WEP;

                    // Even indexes start at 0, so the first row is an even row and rows alternate
                    // from there.
                    boolean isEvenRow = (i%2 == 0);
                    WifiNetworkInfoView wifiNetworkInfoView = new WifiNetworkInfoView(this, isEvenRow, networkName, encryption, macAddress, this);
                    availableNetworksLayout.addView(wifiNetworkInfoView);
                }
            }
        }
    }

    @Override
    public void onClick(String networkName, WlanEncryptionMode encryption)
    {
        Intent intent = new Intent();
        intent.putExtra(WIFI_NETWORK_NAME, networkName);
        // The encryption is sent as its byte value, which the caller turns back into the enum.
        intent.putExtra(WIFI_NETWORK_ENCRYPTION, encryption.byteValue());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // The prompt has already closed through its OK button, so the reference is dropped and
        // onDestroy will not dismiss it again.
        if(alertDialog != null)
            alertDialog = null;

        if(requestCode == PERMISSION_REQUEST_FINE_LOCATION_REQUEST_CODE)
        {
            // An empty grantResults array, as for an interrupted request, counts as a denial.
            if(grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
            {
                finish();
            }
            else
            {
                if(!wifiManager.isWifiEnabled())
                {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    startActivityForResult(intent, TURN_ON_WIFI_REQUEST_CODE);
                }
                else
                {
                    if(isLocalizationServiceEnabled())
                    {
                        startWifiScan();
                    }
                    else
                    {
                        // Unlike turnOnLocationServices, this path opens location settings at
                        // once, with no explanation dialog.
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(intent, TURN_ON_LOCATION_SERVICES_REQUEST_CODE);
                    }
                }
            }
        }
    }

    private boolean isLocalizationServiceEnabled()
    {
        LocationManager locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so a device with network location alone counts as
        // disabled.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private void startWifiScan()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.wifi_networks);
        alertDialogBuilder.setMessage(R.string.wifi_scan_in_progress);
        alertDialogBuilder.setCancelable(false);
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The flag marks the dialog as scan progress; it has no buttons and cannot be cancelled,
        // so it stays until the receiver closes it on a results broadcast.
        wifiScanDialogShown = true;
        wifiManager.startScan();
    }

    /**
     * Explains why location is needed, then opens location settings on OK; the answer is handled
     * in onActivityResult, and Cancel finishes the activity.
     */
    private void turnOnLocationServices()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.wifi_networks);
        alertDialogBuilder.setMessage(R.string.app_required_location_access_to_wifi_scan);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.ok, (dialog, which) ->
        {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivityForResult(intent, TURN_ON_LOCATION_SERVICES_REQUEST_CODE);
        });
        alertDialogBuilder.setNegativeButton(R.string.cancel, (dialog, which) ->
        {
            finish();
        });
        alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
}
