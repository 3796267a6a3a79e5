package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups.IGroupDeviceTimeEventActionPerformListener;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups.IMainActivityMessageSentListener;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.viewpagersupport.ProvideViewsFragmentAdapter;
import pl.galsalix.aluprofsmartcontrolmobile.activities.showupdatebroadcast.IShowUpdateBroadcastReceiverListener;
import pl.galsalix.aluprofsmartcontrolmobile.activities.showupdatebroadcast.ShowUpdateBroadcastReceiver;
import pl.galsalix.aluprofsmartcontrolmobile.activities.universalintentshandler.IUniversalIntentsHandlerListener;
import pl.galsalix.aluprofsmartcontrolmobile.activities.universalintentshandler.UniversalIntentsHandler;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.ApplicationConfig;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageMacAddress;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageSoftwareInfo;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;
import pl.galsalix.aluprofsmartcontrolmobile.services.settingsservice.SettingsService;
import pl.galsalix.aluprofsmartcontrolmobile.utils.ExtendTimeout;

public class MainActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, ExtendTimeout.IListener, IGroupDeviceTimeEventActionPerformListener, IShowUpdateBroadcastReceiverListener, IUniversalIntentsHandlerListener, ServiceConnection {

    //region Enums

    private enum ConnectionStatus {
        NO_TRANSMISSION,
        MESSAGE_SENT,
        ANSWER_RECEIVED
    }

    //endregion

    //region Constans

    private static final int CHANGE_CONNECTION_STATUS_TIME = 1;

    /**
     * Request code for starting the language change for a result; onActivityResult restarts this
     * activity only when this code comes back with RESULT_OK.
     */
    public static final int CHANGE_LANGUAGE_REQUEST_CODE = 0x2401;

    //endregion

    //region Fields

    private UniversalIntentsHandler intentsHandler;

    private ShowUpdateBroadcastReceiver updateBroadcastReceiver;
    private ExtendTimeout timeout;
    private SparseArray<IMainActivityMessageSentListener> requestSentObjectsMap;

    ///<summary>Reference to pager view.</summary>
    private ViewPager viewPager;
    ///<summary>References to selected textviews.</summary>
    private TextView[] selectedTextViews;
    ///<summary>References to android controls (connection status text and conmnection status image) to change it on the fly.</summary>
    private ImageView connectionStatusImage;
    private TextView connectionStatusText;
    //<summary>Reference to used adapter.</summary>
    private ProvideViewsFragmentAdapter fragmentsAdapter;
    private DataSourceService.DataSourceServiceBinder dataSourceServiceBinder;
    private CommunicationService.CommunicationServiceBinder communicationServiceBinder;

    //endregion

    //region Broadcast receivers

    ///<summary>Broadcast receiver to listen for messages to close activity.</summary>
    private BroadcastReceiver closeActivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(BaseActivity.CLOSE_ALL_VIEWS)) {

                finish();
            } else if (intent.getAction().equals(CommunicationService.IntentMessages.NEW_DATA_RECEIVED)) {

                //we get new data from central so we have to change connection status image.
                Bundle data = intent.getExtras();

                // Only an answer whose status is OK counts. Any other status, or a missing status
                // extra, leaves the indicator and the pending listeners untouched.
                if (data != null && data.containsKey(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) &&(ResponseStatus)data.get(CommunicationService.IntentMessages.NEW_DATA_RECEIVED_CODE) == ResponseStatus.OK)
                {
                    // Every OK answer shows ANSWER_RECEIVED. The first creates the timeout and
                    // later answers extend it, so the status stays until a full
                    // CHANGE_CONNECTION_STATUS_TIME passes with no OK answer and timeoutOccurred
                    // resets it.
                    if (timeout != null) {

                        timeout.extend();
                    } else {

                        timeout = new ExtendTimeout(CHANGE_CONNECTION_STATUS_TIME, MainActivity.this);
                    }
                    changeConnectionStatus(ConnectionStatus.ANSWER_RECEIVED);

                    // getInt yields 0 when the tag extra is absent, which is treated the same as
                    // an untagged message.
                    int messageTag = data.getInt(CommunicationService.TAG);

                    // Tag 0 never has a listener, because sendMessage stores only nonzero tags.
                    // The entry is removed on its first match, so each listener is called at most
                    // once.
                    if (messageTag != 0) {

                        IMainActivityMessageSentListener listener = requestSentObjectsMap.get(messageTag);
                        requestSentObjectsMap.remove(messageTag);

                        if (listener != null)
                            listener.messageSentProperly();
                    }
                }
            }
        }
    };

    ///<summary>BroadcastReceiver to handle hardware changes of devices in system, so we can refresh the whole view.</summary>
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // With no devices outside remote mode, the pager jumps straight to page 3. Otherwise
            // the same adapter is set again to rebuild every page, and the previous page index is
            // restored.
            if (intent.getAction().equals(DataSourceService.DATA_SOURCE_SERVICE)) {

                //we get hardware changes so we have to reload data.
                if (dataSourceServiceBinder.getDevices().size() <= 0 && !ApplicationConfig.isRemoteModeActive()) {

                    //we don't have any devices so we should display three page.
                    viewPager.setCurrentItem(3, false);
                }
                else {

                    //we remember where is current view so we can restore it after refresh.
                    final int currentItem = viewPager.getCurrentItem();

                    //set new adapter - whole refresh.
                    viewPager.setAdapter(fragmentsAdapter);
                    viewPager.setCurrentItem(currentItem);
                }
            }
        }
    };

    //endregion

    //region Activity lifecycle

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!SettingsService.isDataSet())
        {
            //we don't have required data to start communication, so we have to switch to StartNetworkSettingsActivity
            switchToStartNetworkSettingsActivity();
        }

        setContentView(R.layout.activity_main);

        setViews();
        setEvents();

        //we create pages that will be visible.
        fragmentsAdapter = new ProvideViewsFragmentAdapter(getSupportFragmentManager(), ApplicationConfig.isRemoteModeActive());
        // Page 1 is the first real page, the devices tab, and markSelectedTextView is set to match
        // it.
        viewPager.setAdapter(fragmentsAdapter);

        //set pager to show second page - general view.
        viewPager.setCurrentItem(1);

        //set activity view listener to identify changes in current page.
        viewPager.addOnPageChangeListener(this);
        markSelectedTextView(1);

        // closeAllViews lets switchToStartNetworkSettingsActivity close this activity.
        // newDataReceived drives the connection indicator and the tagged listeners.
        IntentFilter intentFilter = new IntentFilter(BaseActivity.CLOSE_ALL_VIEWS);
        intentFilter.addAction(CommunicationService.IntentMessages.NEW_DATA_RECEIVED);
        LocalBroadcastManager.getInstance(this).registerReceiver(closeActivityReceiver, intentFilter);

        intentFilter = new IntentFilter(DataSourceService.DATA_SOURCE_SERVICE);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        intentsHandler = new UniversalIntentsHandler(this, this);

        requestSentObjectsMap = new SparseArray<>();

        if (ApplicationConfig.isRemoteModeActive())
            connectionStatusText.setText(R.string.net);
        else
            connectionStatusText.setText(R.string.lan);

        //we establish broadcast for updates - we wait for answer with software versions.
        updateBroadcastReceiver = new ShowUpdateBroadcastReceiver(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(updateBroadcastReceiver, updateBroadcastReceiver.getIntentFilter());

        // Each bind ends in onServiceConnected with that service's binder.
        bindService(new Intent(this, CommunicationService.class), this, BIND_AUTO_CREATE);
        bindService(new Intent(this, DataSourceService.class), this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //unregister receivers
        viewPager.removeOnPageChangeListener(this);
        requestSentObjectsMap.clear();
        requestSentObjectsMap = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeActivityReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateBroadcastReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        intentsHandler.destroy();

        unbindService(this);
    }

    /**
     * Both services are bound with this same connection. Any binder that is not a
     * CommunicationServiceBinder is taken to be the DataSourceServiceBinder.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        if (service instanceof CommunicationService.CommunicationServiceBinder) {

            communicationServiceBinder = (CommunicationService.CommunicationServiceBinder) service;

            // The software-version request needs the communication binder, so it is sent only once
            // that service is connected.
            updateBroadcastReceiver.sendRequest();
        }
        else {

            dataSourceServiceBinder = (DataSourceService.DataSourceServiceBinder) service;
            // Pages built before this binder came are empty: the same adapter reset as the
            // data-source broadcast rebuilds them. Forcing a configuration update leads to that
            // broadcast when the configuration has changed.
            final int currentItem = viewPager.getCurrentItem();
            viewPager.setAdapter(fragmentsAdapter);
            viewPager.setCurrentItem(currentItem);
            dataSourceServiceBinder.forceUpdateConfiguration();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        communicationServiceBinder = null;
    }

    public DataSourceService.DataSourceServiceBinder getDataSourceServiceBinder () {

        return dataSourceServiceBinder;
    }

    //endregion

    //region Private methods

    ///<summary>Method to get all required references.</summary>
    private void setViews() {

        viewPager = (ViewPager)findViewById(R.id.main_activity_view_pager);
        selectedTextViews = new TextView[3];
        selectedTextViews[0] = (TextView)findViewById(R.id.main_activity_devices_selected_textview);
        selectedTextViews[1] = (TextView)findViewById(R.id.main_activity_timeevents_selected_textview);
        selectedTextViews[2] = (TextView)findViewById(R.id.main_activity_settings_selected_textview);
        connectionStatusImage = (ImageView)findViewById(R.id.main_activity_status_icon);
        connectionStatusText = (TextView)findViewById(R.id.main_activity_status_text);
    }

    ///<summary>This method marks current selected text view on the way that user can see that this field is under selection.</summary>
    private void markSelectedTextView(int selectedPosition) {

        //change appearance of first element.
        int firstChooseItem = selectedPosition - 1;
        // selectedPosition must be a page index 1..3, and tab index is page minus one. The
        // selected tab is highlighted and the other two, found by stepping mod 3, are greyed. For
        // example, page 3 highlights tab 2 and greys tabs 0 and 1. Passing page 0 or 4 would index
        // outside the array.
        selectedTextViews[firstChooseItem].setBackgroundResource(R.color.grey_light);
        selectedTextViews[firstChooseItem].setTextColor(Color.BLACK);
        //change second
        int secondChooseItem = (firstChooseItem + 1) % 3;
        selectedTextViews[secondChooseItem].setBackgroundColor(Color.TRANSPARENT);
        selectedTextViews[secondChooseItem].setTextColor(getResources().getColor(R.color.grey_light));
        //change thrid (left).
        int leftSelectItem = (secondChooseItem + 1) % 3;
        selectedTextViews[leftSelectItem].setBackgroundColor(Color.TRANSPARENT);
        selectedTextViews[leftSelectItem].setTextColor(getResources().getColor(R.color.grey_light));
    }

    ///<summary>Method to set action to be perform on screen object change.</summary>
    private void setEvents() {

        //add to each control actions that switch between views.
        selectedTextViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(1);
            }
        });
        selectedTextViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(2);
            }
        });
        selectedTextViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                viewPager.setCurrentItem(3);
            }
        });
    }

    ///<summary>This methos assures right view visibility according to current connection status. Atention - method
    /// runs in UI thread!</summary>
    private void changeConnectionStatus(final ConnectionStatus newConnectionStatus) {

        // NO_TRANSMISSION restores the idle net/lan text chosen by mode, the same text onCreate
        // sets.
        switch (newConnectionStatus) {
            case NO_TRANSMISSION:

                if (ApplicationConfig.isRemoteModeActive())
                    connectionStatusText.setText(R.string.net);
                else
                    connectionStatusText.setText(R.string.lan);
                connectionStatusImage.setImageResource(R.drawable.checkbox_unchecked);
                break;
            case MESSAGE_SENT:

                connectionStatusText.setText(R.string.work);
                connectionStatusImage.setImageResource(R.drawable.wait_white);
                break;
            case ANSWER_RECEIVED:

                connectionStatusText.setText(R.string.ok);
                connectionStatusImage.setImageResource(R.drawable.checkbox_unchecked_white);
                break;
        }
    }

    ///<summary>This method switch to StartNetworkSettingsActivity, it also send intent to close all destroy all activity currently working.</summary>
    private void switchToStartNetworkSettingsActivity() {

        // CLEAR_TOP plus the closeAllViews broadcast take down the activities that listen for it,
        // and this one finishes itself as well.
        Intent intent = new Intent(this, StartNetworkSettingsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        //send intent to close all views.
        Intent intentCloseAll = new Intent(BaseActivity.CLOSE_ALL_VIEWS);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intentCloseAll);

        finish();
    }

    //endregion

    //region Overriden methods

    @Override
    public void timeoutOccurred() {

        // The view change is posted to the UI thread because this callback is not assumed to run
        // there. Clearing timeout makes the next OK answer create a new one and show
        // ANSWER_RECEIVED again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                changeConnectionStatus(ConnectionStatus.NO_TRANSMISSION);
            }
        });

        timeout = null;
    }

    @Override
    public void errorOccurred() {

        // Same reset as timeoutOccurred, so a later OK answer starts a new timeout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                changeConnectionStatus(ConnectionStatus.NO_TRANSMISSION);
            }
        });
        timeout = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    /**
     * The pager has five pages, 0..4, and pages 0 and 4 are wrap-around copies. Landing on 0 jumps
     * without animation to 3, and landing on 4 jumps to 1, so swiping past either end loops. Only
     * 1..3 ever reach markSelectedTextView.
     */
    @Override
    public void onPageSelected(int position) {

        //position is 0..4, but we had only 3 pagers, so we place pager to 1 if 0 or 4 occur.
        boolean scrollView = false;

        if (position == 0) {

            scrollView = true;
            position = 3;
        } else if (position == 4) {

            position = 1;
            scrollView = true;
        }

        if (scrollView)
            viewPager.setCurrentItem(position, false);

        markSelectedTextView(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void showUpdateActivity(MessageSoftwareInfo newestCentralSoftware, MessageSoftwareInfo currentCentralSoftware) {

        //switch to update activiti with new and current software information (inside app).
        Intent updateIntent = new Intent(this, UpdateSoftwareActivity.class);

        if (newestCentralSoftware != null)
            updateIntent.putExtra(UpdateSoftwareActivity.NEWEST_SOFTWARE_INFO, newestCentralSoftware);

        if (currentCentralSoftware != null)
            updateIntent.putExtra(UpdateSoftwareActivity.CURRENT_SOFTWARE_INFO, currentCentralSoftware);

        startActivity(updateIntent);
    }

    @Override
    public void dataUpdated(String newCentralName, MessageMacAddress macAddress, MessageMacAddress softwareToLoadMac, String softwareToLoadName,
                            MessageSoftwareInfo newestCentralSoftware, MessageSoftwareInfo currentCentralSoftware) { }

    @Override
    public void communicationFinished(boolean success) { }

    //endregion

    //region IGroupDeviceTimeEventActionPerformListener methods

    @Override
    public void sendRequest(RequestMessage requestMessage) {

        // A request made before CommunicationService is bound is dropped without a call.
        if (communicationServiceBinder != null)
            communicationServiceBinder.sendRequest(requestMessage);
    }

    /**
     * A nonzero tag registers the listener to be called once an OK answer carrying the same tag
     * arrives; it replaces any listener already under that tag. Tag 0 instead drops the first
     * entry that holds this same listener, so it gets no call for an earlier tagged request. The
     * indicator switches to MESSAGE_SENT only when the binder reports the request as sent.
     */
    @Override
    public void sendMessage(RequestMessage requestMessage, IMainActivityMessageSentListener listener, int tag) {

        boolean success;

        // As in sendRequest, a message made while CommunicationService is not bound is dropped.
        if (communicationServiceBinder == null)
            return;

        if (listener != null) {

            if (tag != 0)
                requestSentObjectsMap.put(tag, listener);
            else {

                int index = requestSentObjectsMap.indexOfValue(listener);

                if (index >= 0) {

                    int key = requestSentObjectsMap.keyAt(index);
                    requestSentObjectsMap.delete(key);
                }
            }

            success = tag != 0 ? communicationServiceBinder.sendRequest(requestMessage, tag) : communicationServiceBinder.sendRequest(requestMessage);
        }
        else
            success = communicationServiceBinder.sendRequest(requestMessage);

        if (success)
            changeConnectionStatus(ConnectionStatus.MESSAGE_SENT);
    }

    @Override
    public void updateConfiguration() {

        if (dataSourceServiceBinder != null)
            dataSourceServiceBinder.forceUpdateConfiguration();
    }

    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // After a successful language change, a fresh MainActivity is started so its views are
        // built again with the new language.
        if (requestCode == CHANGE_LANGUAGE_REQUEST_CODE && resultCode == RESULT_OK) {

            //return back to first view - MainActivity.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }
}
