/*
 * Lets the user choose how the app reaches its central: a local address typed into four octet
 * fields, an address found by a network search, or a remote route. On creation the fields are
 * filled from saved settings, or from the default central address when the current Wi‑Fi SSID
 * contains the default network name; otherwise a one-shot Wi‑Fi scan offers to open Wi‑Fi settings
 * if that network is in range. Both connect buttons configure the bound communication service,
 * show a blocking wait dialog and send a remote-access-state request. The local broadcast receiver
 * closes that dialog on the reply and moves to the main screen or the password screen, or shows an
 * error.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.requests.GetRemoteAccessStateRequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.responses.GetRemoteAccessStateResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.aluprofsmartcontrolmobile.services.toastservice.ToastService;
import pl.galsalix.aluprofsmartcontrolmobile.utils.NetworkUtils;
import pl.galsalix.aluprofsmartcontrolmobile.utils.SearchCentralIpAddressTask;

/**
 * Serves as its own ServiceConnection for both bound services and as the progress listener for the
 * central search task.
 */
public class StartNetworkSettingsActivity extends Activity implements SearchCentralIpAddressTask.IProgressInterface, ServiceConnection
{
	/**
	 * Extra key read with getBoolean, so an intent without it counts as false and the
	 * remote-access layout stays hidden.
	 */
	public static final String ALLOW_CONNECTION_THROUGH_SERVER = "pl.galsalix.zenprosmartcontrolmobile.activities.StartNetworkSettingsActivity.allowConnectionThroughServer";

	private LinearLayout 						remoteAccessLayout;
	private EditText 							ipAddressPart1EditText;
	private EditText 							ipAddressPart2EditText;
	private EditText 							ipAddressPart3EditText;
	private EditText 							ipAddressPart4EditText;
	private Button								connectLocalButton;
	private Button								searchCentralButton;
	private Button								remoteAccessButton;
	private WifiManager							wifiManager;
	private BroadcastReceiver 					wifiScanReceiver;
	private ProgressDialog						searchCentralProgressDialog;
	private SearchCentralIpAddressTask			searchCentralIpTask;
	private AlertDialog							waitForConnectionDialog;
	/**
	 * Set only when the connected binder is a CommunicationServiceBinder, and null before that and
	 * after any disconnect; both connect buttons do nothing while it is null.
	 */
	private CommunicationService.CommunicationServiceBinder communicationServiceBinder;

	@Override
	protected void attachBaseContext(Context newBase)
	{
		// The base context goes through LocaleHelper before the activity uses it, so resources are
		// looked up through the context it returns.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_start_network_settings);

		setViews();
		setActions();

		SettingsService.generateAndroidMacIfNecessary();

		wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// A null field means no scan receiver is registered; onDestroy and the receiver itself
		// rely on that.
		wifiScanReceiver = null;

		// With no device IP only the toast is shown: the fields are not filled and no scan starts,
		// but the remote-access check and the service bindings below still run.
		if (NetworkUtils.getDeviceIpAddress() == null)
		{
			ToastService.showToast(R.string.no_network_connection, Toast.LENGTH_SHORT);
		}
		else
		{
			// The saved address is applied first, so the SSID branch below can overwrite it with
			// the default central address.
			if (SettingsService.isDataSet())
			{
				String ipAddress = SettingsService.get(SettingsService.Key.IP_ADDRESS);
				if (ipAddress != null)
					setIpAddress(ipAddress);
			}

			if (wifiManager != null)
			{
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				// Uses contains rather than equals, so the quotes Android puts around the SSID do
				// not prevent the match.
				if (wifiInfo != null && wifiInfo.getSSID() != null && wifiInfo.getSSID().contains(ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME))
				{
					// connected directly to the central's own network
					setIpAddress(ApplicationConfig.DEFAULT_CENTRAL_IP_ADDRESS);
				}
				else if (wifiInfo == null || wifiInfo.getSSID() == null || !wifiInfo.getSSID().contains(ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME))
				{
					// If the scan cannot be started, no receiver is registered and no
					// change-network offer is made.
					if (wifiManager.startScan())
					{
						IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
						wifiScanReceiver = new WiFiScanResultsBroadcastReceiver();
						// The receiver removes itself after the first results arrive and clears
						// this field.
						registerReceiver(wifiScanReceiver, filter);
					}
				}
			}
		}

		Bundle bundle = getIntent().getExtras();
		// The remote option needs both the intent flag and a saved central MAC; the MAC is stored
		// by the reply handler below after a successful connection.
		if (bundle != null && bundle.getBoolean(ALLOW_CONNECTION_THROUGH_SERVER) && SettingsService.get(SettingsService.Key.CENTRAL_MAC_ADDRESS) != null)
		{
			remoteAccessLayout.setVisibility(View.VISIBLE);
		}

		IntentFilter filter = new IntentFilter(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
		// Removed either by the receiver itself when it leaves this screen or in onDestroy; the
		// field is nulled in the first case so it is not removed twice.
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

		// Both services use this same connection object, and onServiceConnected keeps only the
		// CommunicationService binder.
		bindService(new Intent(this, CommunicationService.class), this, Context.BIND_AUTO_CREATE);
		bindService(new Intent(this, DataSourceService.class), this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		// Still registered only if scan results never arrived.
		if (wifiScanReceiver != null)
		{
			unregisterReceiver(wifiScanReceiver);
		}

		// Null when the reply handler has already removed it before finishing.
		if (receiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);

		// A running search is stopped with its dialog, so it neither keeps this screen nor
		// reports to it.
		if (searchCentralIpTask != null)
			searchCentralIpTask.cancel(true);
		if (searchCentralProgressDialog != null)
			searchCentralProgressDialog.dismiss();

		unbindService(this);

		super.onDestroy();
	}

	@Override
	public void onServiceConnected(ComponentName componentName, IBinder iBinder)
	{
		// The DataSourceService binder does not match this type and is ignored.
		if (iBinder instanceof CommunicationService.CommunicationServiceBinder)
			communicationServiceBinder = (CommunicationService.CommunicationServiceBinder) iBinder;
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName)
	{
		// Any disconnect clears the binder, including one reported for DataSourceService.
		communicationServiceBinder = null;
	}

	private void setViews()
	{
		remoteAccessLayout = (LinearLayout) findViewById(R.id.activity_start_network_settings_remote_access_layout);
		ipAddressPart1EditText = (EditText) findViewById(R.id.activity_start_network_settings_ip_address_part1_edittext);
		ipAddressPart2EditText = (EditText) findViewById(R.id.activity_start_network_settings_ip_address_part2_edittext);
		ipAddressPart3EditText = (EditText) findViewById(R.id.activity_start_network_settings_ip_address_part3_edittext);
		ipAddressPart4EditText = (EditText) findViewById(R.id.activity_start_network_settings_ip_address_part4_edittext);
		connectLocalButton = (Button) findViewById(R.id.activity_start_network_settings_continue_button);
		searchCentralButton = (Button) findViewById(R.id.activity_start_network_settings_search_central_button);
		remoteAccessButton = (Button) findViewById(R.id.activity_start_network_settings_access_remotely_button);
	}

	private void setActions()
	{
		connectLocalButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A tap before CommunicationService is bound does nothing.
				if (communicationServiceBinder == null)
					return;

				// Null when any of the four fields is empty; the digits and range of each part are
				// not checked here.
				String ipAddressString = getIpString();
				if (ipAddressString == null)
				{
					ToastService.showToast(R.string.incorrect_ip_address, Toast.LENGTH_LONG);
				}
				else
				{
					if (NetworkUtils.isWifiOn(StartNetworkSettingsActivity.this))
					{
						SettingsService.set(SettingsService.Key.IP_ADDRESS, ipAddressString);
						// Passing null for both addresses and clearing remote mode is the local
						// counterpart of the remote button's call.
						communicationServiceBinder.useRemoteServer(null, null);
						ApplicationConfig.setRemoteModeActive(false);

						SettingsService.set(SettingsService.Key.IP_ADDRESS, ipAddressString);
						// The dialog cannot be cancelled by the user; only the broadcast receiver
						// closes it when a reply arrives.
						showWaitDialog();

						// The reply to this request decides in the receiver whether the app moves
						// to the main screen or the password screen.
						communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());
					}
					else
					{
						ToastService.showToast(R.string.wifi_interface_turned_off, Toast.LENGTH_LONG);
					}
				}
			}
		});

		remoteAccessButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (communicationServiceBinder == null)
					return;

				// Reads the stored central MAC; MessageMacAddress.isValid decides whether it is
				// usable, and the user is asked to test the connection first if not.
				MessageMacAddress centralMacAddress = new MessageMacAddress(SettingsService.get(SettingsService.Key.CENTRAL_MAC_ADDRESS));
				if (!centralMacAddress.isValid())
				{
					ToastService.showToast(R.string.some_central_info_lack_please_test, Toast.LENGTH_LONG);
				}
				else
				{
					// The stored device identifier must also parse as a valid MAC address before
					// the remote route is configured.
					MessageMacAddress deviceMacAddress = new MessageMacAddress(SettingsService.get(SettingsService.Key.DEVICE_ID));
					if (!deviceMacAddress.isValid())
					{
						ToastService.showToast(R.string.app_not_ready_to_connect, Toast.LENGTH_LONG);
					}
					else
					{
						// The binder is switched to the remote route before the request is sent,
						// so the request goes through that route.
						communicationServiceBinder.useRemoteServer(centralMacAddress, deviceMacAddress);
						ApplicationConfig.setRemoteModeActive(true);

						showWaitDialog();

						communicationServiceBinder.sendRequest(new GetRemoteAccessStateRequestMessage());
					}
				}
			}
		});

		searchCentralButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Only one search runs at a time; the field is cleared when the search finishes or
				// the user cancels it.
				if (searchCentralIpTask != null)
					return;

				// Cancels any leftover search dialog before a new one is created.
				if (searchCentralProgressDialog != null)
					searchCentralProgressDialog.cancel();

				displaySearchCentralProgressDialog();

				// The task reports back through searchCentralIpAddressProgress and
				// searchCentralIpAddressFinished, which clear this field again.
				searchCentralIpTask = new SearchCentralIpAddressTask(StartNetworkSettingsActivity.this);
			}
		});

	}

	private String getIpString()
	{
		String ipAddressString = null;

		StringBuilder ipAddress = new StringBuilder();

		String ipPart = ipAddressPart1EditText.getText().toString();
		if (ipPart != null && ipPart.length() > 0)
		{
			ipAddress.append(ipPart).append(".");
			ipPart = ipAddressPart2EditText.getText().toString();
			if (ipPart != null && ipPart.length() > 0)
			{
				ipAddress.append(ipPart).append(".");
				ipPart = ipAddressPart3EditText.getText().toString();
				if (ipPart != null && ipPart.length() > 0)
				{
					ipAddress.append(ipPart).append(".");
					ipPart = ipAddressPart4EditText.getText().toString();
					if (ipPart != null && ipPart.length() > 0)
						ipAddressString = ipAddress.append(ipPart).toString();
				}
			}
		}

		return ipAddressString;
	}

	private void setIpAddress(String ipAddress)
	{
		// The argument is a regex, so the dot is escaped; Java's split drops trailing empty
		// strings, so "10.0.0.5." still gives four parts, while "10.0.0" gives three and leaves
		// the fields unchanged.
		String[] ipParts = ipAddress.split("\\.");
		if (ipParts.length != 4)
			return;

		ipAddressPart1EditText.setText(ipParts[0]);
		ipAddressPart2EditText.setText(ipParts[1]);
		ipAddressPart3EditText.setText(ipParts[2]);
		ipAddressPart4EditText.setText(ipParts[3]);
	}

	private void displaySearchCentralProgressDialog()
	{
		searchCentralProgressDialog = new ProgressDialog(this);
		searchCentralProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		searchCentralProgressDialog.setTitle(R.string.searching_smartcontrol_central);
		// The dialog cannot be dismissed by back or an outside tap, so the Cancel button is the
		// only way to stop the search early.
		searchCentralProgressDialog.setCancelable(false);
		// The progress scale runs from 0 to 255; values from searchCentralIpAddressProgress are
		// applied as they are.
		searchCentralProgressDialog.setMax(255);
		searchCentralProgressDialog.setProgress(0);
		searchCentralProgressDialog.setButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// Cancelling stops the task and clears both fields, so the search button can start
				// a new search.
				if (searchCentralIpTask != null)
				{
					searchCentralIpTask.cancel(true);
					searchCentralIpTask = null;
				}

				searchCentralProgressDialog = null;
			}
		});
		searchCentralProgressDialog.show();
	}

	@Override
	public void searchCentralIpAddressProgress(int number)
	{
		// Progress that arrives after the user cancelled finds a null dialog and is ignored.
		if (searchCentralProgressDialog != null)
			searchCentralProgressDialog.setProgress(number);
	}

	@Override
	public void searchCentralIpAddressFinished(String foundIpAddress)
	{
		// The dialog may already be null if the user pressed Cancel.
		if (searchCentralProgressDialog != null)
		{
			searchCentralProgressDialog.cancel();
			searchCentralProgressDialog = null;
		}

		// Clearing the task reference lets the search button start another search.
		searchCentralIpTask = null;

		AlertDialog.Builder builder = new AlertDialog.Builder(StartNetworkSettingsActivity.this);
		builder.setTitle(R.string.searching_smartcontrol_central);
		// The found address fills the fields through setIpAddress, which leaves them unchanged if
		// it does not split into four parts, although the found message is still shown.
		if (foundIpAddress != null)
		{
			setIpAddress(foundIpAddress);
			builder.setMessage(R.string.smartcontrol_found);
		}
		else
		{
			builder.setMessage(R.string.automatic_searching_failed);
		}

		builder.setNegativeButton(R.string.ok, null);
		builder.create().show();
	}

	private void showWaitDialog()
	{
		// At most one wait dialog exists; the receiver cancels it and nulls the field when a reply
		// arrives.
		if (waitForConnectionDialog == null)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.waiting_for_connection);
			builder.setCancelable(false);

			waitForConnectionDialog = builder.create();
			waitForConnectionDialog.show();
		}
	}

	private void showChangeWifiDialog()
	{
		// The change-network offer is not shown while a connection attempt is waiting.
		if (waitForConnectionDialog != null)
			return;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		builder.setMessage(R.string.smartcontrol_network_in_range);
		builder.setNegativeButton(R.string.no, null);
		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
				// Opens the system Wi‑Fi settings on top of this screen; the screen stays open
				// underneath.
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
		builder.create().show();
	}

	/**
	 * One-shot receiver: it checks the first scan results for the central's network and then
	 * unregisters itself.
	 */
	private class WiFiScanResultsBroadcastReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (action.equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
			{
				List<ScanResult> scanResults = wifiManager.getScanResults();
				// The pattern and each SSID are both lowercased, so the match ignores case.
				String ssidPattern = ApplicationConfig.DEFAULT_SMARTCONTROL_WIFI_NET_NAME.toLowerCase();
				if (scanResults != null && scanResults.size() > 0)
				{
					for (ScanResult result : scanResults)
					{
						if (result.SSID.toLowerCase().contains(ssidPattern))
						{
							showChangeWifiDialog();
							// A single matching network is enough to offer the change.
							break;
						}
					}
				}

				// Unregisters whether or not a match was found, so the offer appears at most once
				// per creation of the activity.
				unregisterReceiver(wifiScanReceiver);
				wifiScanReceiver = null;
			}
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED) && intent.getExtras() != null)
			{
				Bundle bundle = intent.getExtras();

				// Any NEW_DATA_RECEIVED broadcast with extras closes the wait dialog before its
				// status is checked.
				if (waitForConnectionDialog != null)
				{
					waitForConnectionDialog.cancel();
					waitForConnectionDialog = null;
				}

				ResponseStatus responseStatusCode = (ResponseStatus) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE);
				// OK leads to the main screen whatever the response type; the central MAC is saved
				// only from a remote-access-state reply that carries one.
				if (responseStatusCode == ResponseStatus.OK)
				{
					ResponseMessage responseMessage = (ResponseMessage) bundle.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_DATA);
					if (responseMessage != null && responseMessage instanceof GetRemoteAccessStateResponseMessage)
					{
						MessageMacAddress centralMacAddress = ((GetRemoteAccessStateResponseMessage) responseMessage).getDeviceMacAddress();
						if (centralMacAddress != null)
						{
							// This saved MAC is what later makes the remote-access option visible
							// when the intent allows it.
							SettingsService.set(SettingsService.Key.CENTRAL_MAC_ADDRESS, centralMacAddress.toString());
						}
					}

					Intent startIntent = new Intent(StartNetworkSettingsActivity.this, MainActivity.class);
					startActivity(startIntent);

					// The receiver is removed and nulled before finish, so onDestroy does not
					// remove it a second time.
					LocalBroadcastManager.getInstance(StartNetworkSettingsActivity.this).unregisterReceiver(receiver);
					receiver = null;

					finish();
				}
				else
				{
					// An unauthorized reply sends the user to set the access password and closes
					// this screen.
					if (responseStatusCode == ResponseStatus.ERROR_NOT_AUTHORIZED)
					{
						Intent setAccessPasswordIntent = new Intent(StartNetworkSettingsActivity.this, SetAccessPasswordActivity.class);
						startActivity(setAccessPasswordIntent);

						LocalBroadcastManager.getInstance(StartNetworkSettingsActivity.this).unregisterReceiver(receiver);
						receiver = null;

						finish();
					}
					else
					{
						// Any other status shows an error and keeps this screen open, so the user
						// can correct the address and try again.
						AlertDialog.Builder builder = new AlertDialog.Builder(StartNetworkSettingsActivity.this);
						builder.setTitle(R.string.app_name);
						builder.setMessage(R.string.connection_error_occured);
						builder.setPositiveButton(R.string.ok, null);
						builder.create().show();
					}
				}
			}
		}
	};

}
