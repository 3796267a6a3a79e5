/*
 * Shows one device or group as a tappable row, reusing the single time-event row layout with its
 * run button hidden. The constructor taking a MessageObject inflates the layout, fills it from the
 * object and then attaches a click action, in that order, since both later steps look up views
 * that inflation adds. The constructor used with XML attributes only inflates, so such a row has
 * no text, icon or click action.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.managegroupsdevicesactivity;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.DeviceDetailsActivity;
import pl.galsalix.aluprofsmartcontrolmobile.activities.GroupDetailsActivity;
import pl.galsalix.aluprofsmartcontrolmobile.converters.Converters;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageGroup;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageObject;

public class GroupDeviceRowLayout extends LinearLayout {

    /**
     * Object shown by the row and passed to the details screen on click; stays null when the row
     * is built from XML attributes.
     */
    private MessageObject presentedObject;

    public GroupDeviceRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.inflateView(context);
    }

    public GroupDeviceRowLayout(Context context, MessageObject presentedObject) {
        super(context);
        this.presentedObject = presentedObject;
        this.inflateView(context);
        this.fillViewWithData(presentedObject);
        this.setActions();
    }

    private void inflateView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this row as root attaches the layout's views directly to the row, so the
        // later findViewById calls search them.
        inflater.inflate(R.layout.single_timeevent_device_group_view, this);
        findViewById(R.id.single_timeevent_device_group_view_run_imagebutton).setVisibility(View.GONE);
    }

    private void fillViewWithData(MessageObject object) {
        ((TextView) findViewById(R.id.single_timeevent_device_group_view_event_primary_textview)).setText(object.getName());
        ImageView imageView = ((ImageView) findViewById(R.id.single_timeevent_device_group_view_icon_imageview));
        imageView.setVisibility(View.VISIBLE);
        // Groups get a second line with their device count and their group image; any other object
        // is cast to MessageDevice and shows its device-type image.
        if (object instanceof MessageGroup) {
            TextView secondaryTextView = ((TextView) findViewById(R.id.single_timeevent_device_group_view_event_secondary_textview));
            secondaryTextView.setText(getStringForDevicesCount(((MessageGroup) object).getDevices().size()));
            imageView.setImageResource(((MessageGroup) object).getImage().getImageResourceId());
        } else {
            ((TextView) findViewById(R.id.single_timeevent_device_group_view_event_secondary_textview)).setVisibility(View.GONE);
            // With the second line hidden, the name gets 20 dip side and 10 dip top and bottom
            // padding, each converted to pixels.
            findViewById(R.id.single_timeevent_device_group_view_event_primary_textview).setPadding(
                    (int) Converters.convertDipToPx(20),
                    (int) Converters.convertDipToPx(10),
                    (int) Converters.convertDipToPx(20),
                    (int) Converters.convertDipToPx(10));
            imageView.setImageResource(((MessageDevice) object).getDeviceType().getImageResource());
        }
    }

    private void setActions() {
        // A group opens GroupDetailsActivity with the object under OBJECT_TO_ADD_OR_MODIFY;
        // anything else opens DeviceDetailsActivity with it under OBJECT_TO_EDIT.
        if (presentedObject instanceof MessageGroup) {
            ((LinearLayout) findViewById(R.id.single_timeevent_device_group_view_main_layout)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), GroupDetailsActivity.class);
                    intent.putExtra(GroupDetailsActivity.OBJECT_TO_ADD_OR_MODIFY, presentedObject);
                    getContext().startActivity(intent);
                }
            });
        } else {
            ((LinearLayout) findViewById(R.id.single_timeevent_device_group_view_main_layout)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DeviceDetailsActivity.class);
                    intent.putExtra(DeviceDetailsActivity.OBJECT_TO_EDIT, presentedObject);
                    getContext().startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds the count followed by a word form chosen from the devices_forms array, which must
     * hold at least three entries.
     */
    private String getStringForDevicesCount(int count) {
        StringBuilder returningBuilder = new StringBuilder();
        // A negative count is printed as 0, though the word form is still chosen from the real
        // count.
        returningBuilder.append((count > 0) ? Integer.toString(count) : "0").append(" ");

        String[] forms = getResources().getStringArray(R.array.devices_forms);

        if (count == 1) {
            returningBuilder.append(forms[0]);
            return returningBuilder.toString();
        } else {
            // For counts other than 1 the last digit decides: 3 and 12 end in 2 to 4 and take
            // forms[1], while 0, 5 and 11 take forms[2].
            int units = count % 10;

            if (units >= 2 && units <= 4) returningBuilder.append(forms[1]);
            else returningBuilder.append(forms[2]);

            return returningBuilder.toString();
        }
    }
}
