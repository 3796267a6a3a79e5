package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;

/**
 *
 * MainActivityFragmentGroupView
 *
 * Presents group of devices in list
 *
 */
public class MainActivityFragmentGroupView extends LinearLayout {

    // Main layout used to process clicks, etc.
    private LinearLayout mainLayout;
    // Image of group
    private ImageView iconImageView;
    // Title textview
    private TextView titleTextView;
    // Devices count textview
    private TextView countTextView;
    // Layout for devices control views
    private LinearLayout devicesLayout;

    MainActivityFragmentGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
    }

    MainActivityFragmentGroupView(Context context, AttributeSet attrs, boolean remoteAccessState, MessageGroup messageGroup, List<MessageDevice> devicesToPresent) {
        super(context, attrs);
        inflateView(context);

        fillViewWithData(context, remoteAccessState, messageGroup, devicesToPresent);
    }

    MainActivityFragmentGroupView(Context context, boolean remoteAccessState, MessageGroup messageGroup, List<MessageDevice> devicesToPresent) {
        super(context);
        inflateView(context);

        fillViewWithData(context, remoteAccessState, messageGroup, devicesToPresent);
    }

    /**
     * Create view from xml file and assign layouts
     * @param context Android context
     */
    private void inflateView(Context context) {
        // Inflate layout into this view
        View.inflate(context, R.layout.main_list_row_view, this);

        // Find main layout
        mainLayout = (LinearLayout) findViewById(R.id.main_list_row_view_main_layout);

        // Find image view icon
        iconImageView = (ImageView) findViewById(R.id.main_list_row_view_symbol_imageview);

        // Find title text view
        titleTextView = (TextView) findViewById(R.id.main_list_row_view_title_textview);

        // Find count text view
        countTextView = (TextView) findViewById(R.id.main_list_row_view_devices_count_textview);

        // Find linear layout used to add control views for data
        devicesLayout = (LinearLayout) findViewById(R.id.main_list_row_view_devices_linear_layout);
    }

    /**
     * Adds data to body, counter and image
     * @param context  android context used to get resources
     * @param remoteAccessState  remote access state has influence on data given to control view
     * @param groupObject        object used to fill view data
     * @param devices     list of devices for group (need to count them)
     */
    private void fillViewWithData(Context context, boolean remoteAccessState, MessageGroup groupObject, List<MessageDevice> devices) {

        // Set image view
        iconImageView.setImageResource(groupObject.getImage().getImageResourceId());
        // Set full string to title text view
        titleTextView.setText(groupObject.getName());
        // Add count
        countTextView.setText(Integer.toString(devices != null ? devices.size() : 0));

        // Here we add list of devices..
        if(devices == null || devices.size() <= 0) return;

        // Counting stops at 3 because only "more than two" matters. For example, 2 shutters add no
        // "All shutters" row, and 3 or more add one above the device rows.
        int shutterCount = 0;
        for(MessageDevice device: devices) {
            if(device.getDeviceType() == GroupDeviceType.SHUTTER) shutterCount++;

            if(shutterCount > 2) break;
        }

        // If we have more than 2 shutters - show 'all' button
        if(shutterCount > 2) {
            // Show 'All' button
            MainActivityFragmentGroupDeviceActionView cDeviceView = new MainActivityFragmentGroupDeviceActionView(context, remoteAccessState, groupObject);
            // Add created control view
            devicesLayout.addView(cDeviceView);
        }

        // Every device gets its own row, whether or not the "All shutters" row was added.
        for(MessageDevice device: devices) {
            // Show standard devices views
            MainActivityFragmentGroupDeviceActionView cDeviceView = new MainActivityFragmentGroupDeviceActionView(context, remoteAccessState, device);
            // Add created control view
            devicesLayout.addView(cDeviceView);
        }
    }
}
