/*
 * A base class for the app's screens that applies the locale from LocaleHelper and finishes itself
 * when a CLOSE_ALL_VIEWS local broadcast arrives. It also creates a UniversalIntentsHandler and
 * binds to CommunicationService and DataSourceService, using itself as the single
 * ServiceConnection. onServiceConnected tells the two binders apart by type, stores each in a
 * protected field and calls a hook that subclasses may override. The binder fields are null until
 * their services connect, so subclasses should send their first requests from those hooks rather
 * than from onCreate.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import pl.galsalix.aluprofsmartcontrolmobile.activities.universalintentshandler.IUniversalIntentsHandlerListener;
import pl.galsalix.aluprofsmartcontrolmobile.activities.universalintentshandler.UniversalIntentsHandler;
import pl.galsalix.aluprofsmartcontrolmobile.applicationcontext.LocaleHelper;
import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;

public abstract class BaseActivity extends Activity implements IUniversalIntentsHandlerListener, ServiceConnection
{
    /**
     * Sending this action as a local broadcast makes every open BaseActivity finish.
     */
    public final static String CLOSE_ALL_VIEWS = "pl.galsalix.aluprofsmartcontrolmobile.activities.BaseActivity.closeAllViews";

    protected UniversalIntentsHandler intentsHandler;

    protected CommunicationService.CommunicationServiceBinder communicationServiceBinder;
    protected DataSourceService.DataSourceServiceBinder dataSourceServiceBinder;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equals(CLOSE_ALL_VIEWS))
            {
                finish();
            }
        }
    };

    @Override
    protected void attachBaseContext(Context newBase)
    {
        // The context is wrapped before any resources load, so the screen uses the locale
        // LocaleHelper supplies.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter(CLOSE_ALL_VIEWS);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        intentsHandler = new UniversalIntentsHandler(this, this);
        Intent communicationServiceIntent = new Intent(this, CommunicationService.class);
        // This object is the connection for both bindings, and the connected callback sorts out
        // which service replied.
        bindService(communicationServiceIntent, this, BIND_AUTO_CREATE);
        Intent dataSourceServiceIntent = new Intent(this, DataSourceService.class);
        bindService(dataSourceServiceIntent, this, BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy()
    {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        intentsHandler.destroy();
        unbindService(this);
        super.onDestroy();
    }

    @Override
    public void communicationFinished(boolean success)
    {}

    /**
     * Does nothing until the data source service has connected.
     */
    @Override
    public void updateConfiguration()
    {
        if(dataSourceServiceBinder != null)
            dataSourceServiceBinder.forceUpdateConfiguration();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        // Both services report through this one callback, so the binder's type decides which field
        // is set and which hook runs.
        if(service instanceof CommunicationService.CommunicationServiceBinder)
        {
            communicationServiceBinder = (CommunicationService.CommunicationServiceBinder) service;
            communicationServiceConnected();
        }
        else if(service instanceof DataSourceService.DataSourceServiceBinder)
        {
            dataSourceServiceBinder = (DataSourceService.DataSourceServiceBinder) service;
            dataSourceServiceConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        communicationServiceBinder = null;
    }

    /**
     * Runs right after communicationServiceBinder is set; it is empty by default and subclasses
     * override it to send their first requests.
     */
    protected void communicationServiceConnected()
    {}

    protected void dataSourceServiceConnected()
    {}
}
