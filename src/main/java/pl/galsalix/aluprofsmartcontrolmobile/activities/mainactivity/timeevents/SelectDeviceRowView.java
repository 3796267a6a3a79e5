/*
 * Shows one device as a selectable row with its name, a type icon and a checkbox image, used for
 * choosing devices in a time event. Selection lives in the isDeviceSelected field. The constructor
 * sets it along with the matching checkbox image, and each tap on the row flips it and swaps the
 * image. Callers read the outcome back through getDevice and isDeviceSelected rather than through
 * a listener.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;

/**
 * Extends a LinearLayout and represents select_device_row_view.xml.<br>
 * It presents information of Device like name and type and shows if this device is selected by
 * person which defines timeevent.
 */
public class SelectDeviceRowView extends LinearLayout {

    //region XML Variables
    private TextView nameTextView;
    private ImageView checkImageView;
    private ImageView deviceTypeImageView;
    //endregion

    //region Other Variables
    private MessageDevice device;
    /**
     * Starts from the constructor argument and is toggled by each tap; after any tap it matches
     * the checkbox image shown.
     */
    private boolean isDeviceSelected;
    //endregion

    //region Constructors
    public SelectDeviceRowView(Context context, MessageDevice device, boolean isDeviceSelected) {
        super(context);

        this.device = device;
        this.isDeviceSelected = isDeviceSelected;

        inflateView(context);
        setActions();
        // The name shown here is the device's own; the device type decides the icon.
        fillViewWithData(device.getName(), device.getDeviceType(), isDeviceSelected);
    }

    /**
     * Same as the first constructor, but shows deviceName instead of the device's own name; the
     * type icon still comes from the device.
     */
    public SelectDeviceRowView(Context context, MessageDevice device, String deviceName, boolean isDeviceSelected) {
        super(context);

        this.device = device;
        this.isDeviceSelected = isDeviceSelected;

        inflateView(context);
        setActions();
        fillViewWithData(deviceName, device.getDeviceType(), isDeviceSelected);
    }

    /**
     * XML construction leaves device null and selection false, so getDevice returns null and the
     * first tap marks the row selected.
     */
    public SelectDeviceRowView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);
        setActions();
    }
    //endregion

    //region Getters
    public MessageDevice getDevice() {
        return device;
    }

    public boolean isDeviceSelected() {
        return isDeviceSelected;
    }
    //endregion

    //region Inflate & Set Actions
    private void inflateView(Context context) {
        View.inflate(context, R.layout.select_device_row_view, this);

        nameTextView = findViewById(R.id.select_device_row_view_name_textview);
        checkImageView = findViewById(R.id.select_device_row_view_checked_imageview);
        deviceTypeImageView = findViewById(R.id.select_device_row_view_device_type_imageview);
    }

    private void setActions() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: a row built with false becomes true on the first tap and false again on
                // the second, and the image follows each change.
                isDeviceSelected = !isDeviceSelected;
                if (isDeviceSelected) {
                    checkImageView.setBackgroundResource(R.drawable.checkbox_checked);
                } else {
                    checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
                }
            }
        });
    }

    private void fillViewWithData(String deviceName, GroupDeviceType type, boolean selected) {
        nameTextView.setText(deviceName);
        deviceTypeImageView.setImageResource(type.getImageResource());

        if (selected) {
            checkImageView.setBackgroundResource(R.drawable.checkbox_checked);
        } else {
            checkImageView.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
    }
    //endregion
}
