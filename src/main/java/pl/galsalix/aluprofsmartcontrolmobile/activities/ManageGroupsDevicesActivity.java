package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.managegroupsdevicesactivity.GroupDeviceRowLayout;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageObject;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;

public class ManageGroupsDevicesActivity extends BaseActivity {

    //region Constants

    ///<summary>Intent constant to tell acitvity which view should be displayed.</summary>
    public static final String PRESENTED_DATA_TYPE = "pl.galsalix.zenprosmartcontrolmobile.activities.ManageGroupsDevicesActivity.presentedDataType";

    //endregion

    //region References

    ///<summary>Reference to root relative layout.</summary>
    private RelativeLayout mainLayout;
    ///<summary>Reference to add new object button so we can add listener.</summary>
    private RelativeLayout addNewDeviceLayout;
    ///<summary>Reference to static text view to set proper value.</summary>
    private TextView titleTextView;
    ///<summary>Reference to dynamic created buttons (associated with events) place.</summary>
    private LinearLayout eventsLayout;
    ///<summary>Reference to close button.</summary>
    private Button closeButton;

    //endregion

    //region Fields

    private GroupDeviceType presentedObjectsType;

    private int shuttersCount;

    //endregion

    //region Broadcast receivers

    ///<summary>BroadcastReceiver to handle hardware changes of devices in system, so we can refresh the whole view.</summary>
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase(DataSourceService.DATA_SOURCE_SERVICE)) {

                //we get hardware changes so we have to reload data.
                fillViewWithData(ManageGroupsDevicesActivity.this, presentedObjectsType);
            }
        }
    };

    //endregion

    //region Activity lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_groups_devices_main_timeevents_component_view);

        setViews();

        //check what should be presented.
        if (getIntent().getExtras() != null)
            presentedObjectsType = (GroupDeviceType)getIntent().getExtras().get(PRESENTED_DATA_TYPE);
        else
            presentedObjectsType = GroupDeviceType.SHUTTER;

        // With no extras the type defaults to SHUTTER. If extras exist but lack the key, the type
        // is null, which is not GROUP, so the device title and the device action apply.
        if (presentedObjectsType == GroupDeviceType.GROUP)
            titleTextView.setText(R.string.add_group);
        else
            titleTextView.setText(R.string.add_device);

        setActions();

        IntentFilter intentFilter = new IntentFilter(DataSourceService.DATA_SOURCE_SERVICE);
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {

        // The receiver is unregistered before super.onDestroy so no refresh reaches a destroyed
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }

    /**
     * BaseActivity calls this once the data-source binder is usable, so the first fill happens
     * here rather than in onCreate.
     */
    @Override
    protected void dataSourceServiceConnected() {

        //we have to set all presented objects to view.
        fillViewWithData(this, presentedObjectsType);
    }

    //endregion

    //region Private methods

    ///<summary>Fill fields form UI components.</summary>
    private void setViews() {

        mainLayout = (RelativeLayout)findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_main_layout);
        addNewDeviceLayout = (RelativeLayout)findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button);
        titleTextView = (TextView)findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_add_new_object_button_text);
        eventsLayout = (LinearLayout)findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_events_layout);
        closeButton = (Button)findViewById(R.id.activity_manage_groups_devices_main_timeevents_component_view_close_button);

        //set proper image to display as background and close button.
        mainLayout.setBackgroundResource(R.drawable.background);
        // Placeholder title; onCreate overwrites it by type once the extras are read.
        titleTextView.setText(R.string.add_device);
        closeButton.setVisibility(View.VISIBLE);
    }

    ///<summary>Set actions to buttons.</summary>
    private void setActions() {

        if (presentedObjectsType == GroupDeviceType.GROUP) {

            addNewDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ManageGroupsDevicesActivity.this, GroupDetailsActivity.class);
                    startActivity(intent);
                }
            });
        }
        else
        {
            addNewDeviceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(ManageGroupsDevicesActivity.this, DeviceDetailsActivity.class);
                    // shuttersCount is read at click time, so it reflects the latest refresh of
                    // the list.
                    intent.putExtra(DeviceDetailsActivity.SHUTTERS_IN_SYSTEM_COUNT, shuttersCount);
                    startActivity(intent);
                }
            });

        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }

    ///<summary>Method to fill list with data, we can call this method when we are sure, that data source service is available.</summary>
    private void fillViewWithData(Context context, GroupDeviceType presentedObjectsType) {

        // Call this only once dataSourceServiceBinder is bound: from dataSourceServiceConnected,
        // or on a data-source broadcast. For devices it also counts the shutters, which
        // DeviceDetailsActivity receives. Every device entry is cast to MessageDevice.
        List<? extends MessageObject> data;

        if (presentedObjectsType == GroupDeviceType.GROUP) {
            data = dataSourceServiceBinder.getGroups();
            shuttersCount = 0;
        }
        else {
            data = dataSourceServiceBinder.getDevices();
            shuttersCount = 0;

            for(MessageObject object : data) {

                if (((MessageDevice)object).getDeviceType() == GroupDeviceType.SHUTTER)
                    shuttersCount++;
            }
        }

        // Rows are cleared before rebuilding so that repeated refreshes don't stack duplicate
        // rows.
        eventsLayout.removeAllViews();

        //if there are any objects - add a row for each of them.
        if (data != null && data.size() > 0) {

            // One row per object. Once 255 or more devices are listed, the add-device button is
            // hidden; groups have no such limit here.
            for(MessageObject object : data) {

                eventsLayout.addView(new GroupDeviceRowLayout(context, object));
            }

            //if there are too many devices - hide the add button.
            if (presentedObjectsType != GroupDeviceType.GROUP && data.size() >= 255)
                addNewDeviceLayout.setVisibility(View.GONE);
            else
                addNewDeviceLayout.setVisibility(View.VISIBLE);
        }
    }

    //endregion
}
