package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.devicesgroups;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.SymbolImage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;

/**
 * Row 0 is a synthetic "All" group covering every device; row n shows groupsToPresent at index n -
 * 1.
 */
public class ListViewAdapter extends BaseAdapter {

    // Required, android context basing on this context all calls are performed
    private Context activityContext;
    // State of remote access (needed for view presentation)
    private boolean remoteAccessState;
    // All groups to present in application
    private List<MessageGroup> groupsToPresent;
    // All devices to present in application
    private List<MessageDevice> devicesToPresent;

    public ListViewAdapter(Context activityContext, boolean remoteAccessState, List<MessageGroup> groupsToPresent, List<MessageDevice> devicesToPresent) {
        this.activityContext = activityContext;
        this.remoteAccessState = remoteAccessState;
        // List can be null
        this.groupsToPresent = groupsToPresent;
        this.devicesToPresent = devicesToPresent;
    }

    @Override
    public int getCount() {
        // Add 1 to count, cause first presented group is 'All'
        return (groupsToPresent != null ? groupsToPresent.size() : 0) + 1;
    }

    @Override
    public Object getItem(int position) {
        // Row 0 has no backing group, so callers get null for it.
        if (groupsToPresent == null || position == 0) return null;
        return groupsToPresent.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MainActivityFragmentGroupView convertedView;

        // The "All" row is built fresh each time with id 0, the house symbol and the full device
        // list rather than a group's own devices.
        if(position == 0) {
            // Create group to present "All" from devices to present
            MessageGroup group = new MessageGroup(0L, activityContext.getResources().getString(R.string.all), SymbolImage.HOUSE);

            convertedView= new MainActivityFragmentGroupView(activityContext, remoteAccessState, group, devicesToPresent);
        } else {
            // Reached only when position > 0, which needs a non-null list because getCount is 1
            // otherwise.
            MessageGroup group = groupsToPresent.get(position - 1);
            ArrayList<MessageDevice> devices = group.getDevices();

            convertedView = new MainActivityFragmentGroupView(activityContext, remoteAccessState, group, devices);
        }

        return convertedView;
    }


}
