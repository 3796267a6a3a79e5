/*
 * Lets the user choose a subset of devices. It takes an optional preselected list and returns the
 * chosen devices under the same SELECTED_DEVICES_LIST extra key. The rows are built only after
 * dataSourceServiceConnected hands over the full device list. There is one SelectDeviceRowView per
 * device, checked when a preselected device has the same id. On OK, the activity reads the row
 * views back to collect the result, and on cancel it returns RESULT_CANCELED with no data.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.SelectDeviceRowView;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;

public class SelectDevicesActivity extends BaseActivity {

    // used to provide currently selected devices to this activity
    // and to return the selected devices as the result
    public static final String SELECTED_DEVICES_LIST = "pl.galsalix.zenprosmartcontrolmobile.activities.SelectDevicesActivity.selectedDevicesList";

    public static final short REQUEST_CODE = 152;

    // views
    private LinearLayout devicesLayout;
    private Button cancelButton;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_devices);

        setViews();
        setEvents();
    }

    @Override
    protected void dataSourceServiceConnected() {
        // The rows depend on the data-source binder, so the list stays empty until this callback
        // runs.
        ArrayList<MessageDevice> devices = dataSourceServiceBinder.getDevices();
        List<MessageDevice> selectedDevices = null;
        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            // This is an unchecked cast, so the caller must put a List of MessageDevice under this
            // key. If the extra is absent, the value is null and nothing is preselected.
            selectedDevices = (List<MessageDevice>) intent.getExtras().get(SelectDevicesActivity.SELECTED_DEVICES_LIST);
        }
        fillViewWithData(this, devices, selectedDevices);
    }

    private void setViews() {
        devicesLayout = (LinearLayout) findViewById(R.id.activity_select_devices_devices_layout);
        cancelButton = (Button) findViewById(R.id.activity_select_devices_cancel_button);
        okButton = (Button) findViewById(R.id.activity_select_devices_ok_button);
    }

    /**
     * A device counts as selected when any preselected device has an id equal by ==. The check is
     * a nested scan costing devices × selected comparisons. Preselected devices that are missing
     * from the device list are dropped. For example, devices with ids 1, 2 and 3 and a
     * preselection with ids 2 and 7 produce one checked row, the one for id 2.
     */
    private void fillViewWithData(Context context, List<MessageDevice> devices, List<MessageDevice> selectedDevices) {
        // With no devices, the layout stays empty, and OK then returns an empty list.
        if (devices == null || devices.size() <= 0) {
            // nothing to display
            return;
        }

        SelectDeviceRowView selectDeviceRowView;
        MessageDevice device;
        boolean isSelected;
        int devicesSize = devices.size();
        for (int i = 0; i < devicesSize; ++i) {
            device = devices.get(i);
            isSelected = false;
            if (selectedDevices != null) {
                for (MessageDevice selectedDevice : selectedDevices) {
                    if (selectedDevice.getId() == device.getId()) {
                        isSelected = true;
                        break;
                    }
                }
            }
            selectDeviceRowView = new SelectDeviceRowView(this, device, isSelected);
            devicesLayout.addView(selectDeviceRowView);
        }
    }

    private void setEvents() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // get selected devices list
                ArrayList<MessageDevice> selectedDevices = getSelectedDevices();

                // pass the result, close activity
                Intent intent = new Intent();
                // The ArrayList travels as a Serializable extra, so MessageDevice must be
                // serializable for the result to be delivered.
                intent.putExtra(SelectDevicesActivity.SELECTED_DEVICES_LIST, selectedDevices);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Children are walked in layout order, so the result keeps the order of the device list. Any
     * child that is not a SelectDeviceRowView is skipped.
     */
    private ArrayList<MessageDevice> getSelectedDevices() {
        ArrayList<MessageDevice> selectedDevices = new ArrayList<MessageDevice>();

        int childrenCount = devicesLayout.getChildCount();
        View child;
        for (int i = 0; i < childrenCount; ++i) {
            child = devicesLayout.getChildAt(i);
            if (child instanceof SelectDeviceRowView) {
                SelectDeviceRowView rowView = (SelectDeviceRowView) child;
                if (rowView.isDeviceSelected()) {
                    selectedDevices.add(rowView.getDevice());
                }
            }
        }

        return selectedDevices;
    }
}
