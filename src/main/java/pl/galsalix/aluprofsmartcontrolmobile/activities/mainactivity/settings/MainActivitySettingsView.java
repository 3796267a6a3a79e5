/*
 * Builds the settings tab as a table of clickable rows, each of which starts a separate
 * configuration screen. Inflation fills the six row fields, and setActions then wires one listener
 * per row, so the constructors must keep that order or the listeners would be set on null. The
 * device and group rows open the same management screen and differ only in the type extra they
 * pass. The language row waits for a result, while the other rows are plain starts with nothing
 * returned.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.AdvancedConfigActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.LanguageConfigActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.MainActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.ManageGroupsDevicesActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.SetDateTimeActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;

/**
 * Extends a TableLayout and represents main_activity_settings_view.xml.<br>
 * Each row opens one of the settings screens.
 */
public class MainActivitySettingsView extends TableLayout {

    //region XML Variables
    private RelativeLayout devicesLayout;
    private RelativeLayout groupsLayout;
    private RelativeLayout netLayout;
    private RelativeLayout dateTimeLayout;
    private RelativeLayout advancedLayout;
    private RelativeLayout languageLayout;
    //endregion

    //region Constructors
    public MainActivitySettingsView(Context context) {
        super(context);

        inflateView(context);
        setActions();
    }

    /**
     * Used when the view is declared in XML. It behaves like the single-argument form, except that
     * it passes the attributes to the superclass.
     */
    public MainActivitySettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);
        setActions();
    }
    //endregion

    //region Inflate & Set Actions
    private void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the XML rows as children of this TableLayout, which
        // is what lets findViewById below find them.
        inflater.inflate(R.layout.main_activity_settings_view, this);

        // findViewById returns null if the layout lacks an id, and setActions would then throw
        // NullPointerException when it sets that row's listener.
        devicesLayout = findViewById(R.id.main_activity_settings_view_devices_layout);
        groupsLayout = findViewById(R.id.main_activity_settings_view_groups_layout);
        netLayout = findViewById(R.id.main_activity_settings_view_net_layout);
        dateTimeLayout = findViewById(R.id.main_activity_settings_view_date_time_layout);
        advancedLayout = findViewById(R.id.main_activity_settings_view_advanced_layout);
        languageLayout = findViewById(R.id.main_activity_settings_view_language_layout);
    }

    private void setActions() {
        devicesLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ManageGroupsDevicesActivity.class);
                // SHUTTER here versus GROUP in the groups row is the only difference between the
                // two entries into ManageGroupsDevicesActivity.
                intent.putExtra(ManageGroupsDevicesActivity.PRESENTED_DATA_TYPE, GroupDeviceType.SHUTTER);
                // Plain startActivity, so no result comes back to this view or its host.
                getContext().startActivity(intent);
            }
        });

        groupsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ManageGroupsDevicesActivity.class);
                // Same screen as the devices row, told by GROUP to present groups instead of
                // devices.
                intent.putExtra(ManageGroupsDevicesActivity.PRESENTED_DATA_TYPE, GroupDeviceType.GROUP);
                getContext().startActivity(intent);
            }
        });

        netLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network, date-time and advanced rows pass no extras; the started screens get
                // only the component to launch.
                Intent intent = new Intent(getContext(), NetworkConnectionConfigActivity.class);
                getContext().startActivity(intent);
            }
        });

        dateTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SetDateTimeActivity.class);
                getContext().startActivity(intent);
            }
        });

        advancedLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AdvancedConfigActivity.class);
                getContext().startActivity(intent);
            }
        });

        languageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other rows this one waits for a result, so the context must be an
                // Activity or the cast throws ClassCastException. The hosting activity tells this
                // result apart by CHANGE_LANGUAGE_REQUEST_CODE.
                Intent intent = new Intent(getContext(), LanguageConfigActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, MainActivity.CHANGE_LANGUAGE_REQUEST_CODE);
            }
        });
    }
    //endregion
}
