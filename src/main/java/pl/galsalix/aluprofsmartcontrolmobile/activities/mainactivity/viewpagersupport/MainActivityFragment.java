/*
 * Builds one page of the main screen pager: a list of device groups, the time-event list, or a
 * settings panel. newInstance stores the page kind and the remote-access flag in the argument
 * bundle, onCreate reads them back, and onCreateView inflates a layout for that kind and hands it
 * to fillViewWithData. The data comes from the service binder that the hosting MainActivity
 * exposes, so the fragment must be attached to a MainActivity before its view is built.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.viewpagersupport;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.MainActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups.ListViewAdapter;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings.MainActivityRemoteAccessSettingsView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.settings.MainActivitySettingsView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents.MainActivityTimeEventsView;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.services.datasourceservice.DataSourceService;

public class MainActivityFragment extends Fragment {

    /**
     * Bundle keys for the two arguments; they only need to match between newInstance and onCreate.
     */
    private static final String VIEW_TO_RETURN = "pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport.MainActivityFragment.viewToReturn";
    private static final String REMOTE_ACCESS_STATE = "pl.galsalix.zenprosmartcontrolmobile.activities.mainactivity.viewpagersupport.MainActivityFragment.remoteAccessState";

    /**
     * Page kind and remote-access flag, restored from the arguments in onCreate before
     * onCreateView reads them.
     */
    private ViewToReturnType viewType;
    private boolean isRemoteAccessEnabled;

    /**
     * Creates a fragment.
     *
     * @param viewType type of the view the fragment presents
     * @param isRemoteAccessEnabled whether the remote access mode is active
     * @return A new instance of fragment MainActivityFragment.
     */
    static MainActivityFragment newInstance(ViewToReturnType viewType, boolean isRemoteAccessEnabled) {
        // Passing the values as fragment arguments rather than plain fields lets the framework
        // recreate the fragment with the same page kind and flag.
        MainActivityFragment fragment = new MainActivityFragment();
        Bundle args = new Bundle();
        args.putSerializable(VIEW_TO_RETURN, viewType);
        args.putBoolean(REMOTE_ACCESS_STATE, isRemoteAccessEnabled);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.viewType = (ViewToReturnType) getArguments().get(VIEW_TO_RETURN);
            this.isRemoteAccessEnabled = getArguments().getBoolean(REMOTE_ACCESS_STATE);
        } else {
            // Without arguments the page falls back to the device list, and isRemoteAccessEnabled
            // keeps its default of false.
            this.viewType = ViewToReturnType.DEVICES_VIEW;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        // The device list has its own list layout; the other two kinds share main_view, and
        // fillViewWithData adds a child view into it.
        if (viewType == ViewToReturnType.DEVICES_VIEW)
            view = inflater.inflate(R.layout.main_list_view, container, false);
        else
            view = inflater.inflate(R.layout.main_view, container, false);

        fillViewWithData(view, viewType, isRemoteAccessEnabled);

        return view;
    }

    private void fillViewWithData(View view, ViewToReturnType viewType, boolean isRemoteAccessEnabled) {
        // The background is set before the binder check, so even a page left empty by the early
        // return is transparent.
        view.setBackgroundColor(Color.TRANSPARENT);

        // The cast needs the host to be a MainActivity; if its binder is still null, the inflated
        // layout is returned with no data in it.
        DataSourceService.DataSourceServiceBinder dataSourceServiceBinder = ((MainActivity) getActivity()).getDataSourceServiceBinder();
        if (dataSourceServiceBinder == null) return;

        switch (viewType) {
            case DEVICES_VIEW:
                final ListView listview = (ListView) view.findViewById(R.id.main_list_view);
                // Both the groups and the full device list are read from the binder each time the
                // view is built, so the page shows the data as it is at that moment.
                List<MessageGroup> groups = dataSourceServiceBinder.getGroups();
                ArrayList<MessageDevice> allDevices = dataSourceServiceBinder.getDevices();

                // The adapter receives both the groups and all devices.
                ListViewAdapter arrayAdapter = new ListViewAdapter(getActivity(), isRemoteAccessEnabled, groups, allDevices);
                listview.setAdapter(arrayAdapter);

                // Tapping a row flips that row's nested device layout between GONE and VISIBLE, so
                // each tap expands or collapses it.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view,
                                            int position, long id) {
                        ViewGroup layout = (ViewGroup) view.findViewById(R.id.main_list_row_view_devices_linear_layout);
                        if (layout.getVisibility() == View.GONE)
                            layout.setVisibility(View.VISIBLE);
                        else
                            layout.setVisibility(View.GONE);
                    }
                });
                break;
            // The time-event view gets the binder's current time events and the remote-access
            // flag, and is appended to main_view's main layout.
            case TIMEEVENTS_VIEW:
                ((LinearLayout) view.findViewById(R.id.main_view_main_layout))
                        .addView(new MainActivityTimeEventsView(view.getContext(),
                                dataSourceServiceBinder.getTimeEvents(), isRemoteAccessEnabled));
                break;
            case SETTINGS_VIEW:
                LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.main_view_main_layout);
                // Remote-access mode shows a different settings view, which takes only the context
                // and no flag.
                if (isRemoteAccessEnabled)
                    mainLayout.addView(new MainActivityRemoteAccessSettingsView(view.getContext()));
                else
                    mainLayout.addView(new MainActivitySettingsView(view.getContext()));
                break;
        }
    }
}
