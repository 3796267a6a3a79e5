/*
 * Shows one device with the action to run when a time event fires, and lets the user cycle that
 * action by tapping its text or icon. The current action lives in actionToPerform. changeAction
 * rewrites and redraws it, and getDeviceActionPair reads it back as a new
 * MessageDeviceIdActionSystem with the device id and radio system. The allowed actions depend on
 * the device type: some types toggle between two actions, some are fixed to STOP, and the rest
 * cycle through three.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.mainactivity.timeevents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDevice;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageDeviceIdActionSystem;

/**
 * Extends a LinearLayout and represents time_event_device_action_view.xml.<br>
 * It is view smaller than SelectDeviceRowView, because it represents only main information of
 * Device and action which will run when timeevent is fired.
 */
public class TimeEventDeviceActionView extends LinearLayout {

    //region XML Variables
    private TextView nameTextView;
    private TextView actionTextView;
    private ImageView actionImageView;
    //endregion

    //region Another Variables
    private MessageDevice device;
    private GroupDeviceAction actionToPerform;
    //endregion

    //region Constructors
    public TimeEventDeviceActionView(Context context, MessageDevice device, GroupDeviceAction action) {
        super(context);

        this.device = device;
        this.actionToPerform = action;

        inflateView(context);
        fillViewWithData(device, actionToPerform);
        setActions();
    }

    /**
     * XML construction leaves device and action null. A tap then treats the type as UNKNOWN and
     * sets the action to UP.
     */
    public TimeEventDeviceActionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflateView(context);
        setActions();
    }
    //endregion

    //region Getters
    public MessageDeviceIdActionSystem getDeviceActionPair() {
        // Built fresh on each call from the current action, so it reflects every tap made before
        // the call.
        return new MessageDeviceIdActionSystem(device.getId(), actionToPerform, device.getRadioSystem());
    }
    //endregion

    //region Inflate & Set Actions
    private void inflateView(Context context) {
        View.inflate(context, R.layout.time_event_device_action_view, this);

        nameTextView = (TextView) findViewById(R.id.time_event_device_action_view_name_textview);
        actionTextView = (TextView) findViewById(R.id.time_event_device_action_view_action_textview);
        actionImageView = (ImageView) findViewById(R.id.time_event_device_action_view_action_imageview);
    }

    private void setActions() {
        actionTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAction();
            }
        });

        actionImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeAction();
            }
        });
    }

    private void fillViewWithData(MessageDevice device, GroupDeviceAction action) {
        nameTextView.setText(device.getName());
        // Text and icon both depend on the device type as well as the action, so one action can
        // look different for different types.
        actionTextView.setText(action.toString(getResources(), device.getDeviceType()));
        actionImageView.setBackgroundResource(action.getImageResource(device.getDeviceType()));
    }

    private void changeAction() {
        // Falls back to UNKNOWN when no device is set, which lands in the three-step cycle below.
        GroupDeviceType type = GroupDeviceType.UNKNOWN;
        if (device != null) {
            type = device.getDeviceType();
        }

        // For these types, UP and STOP swap on each tap; any other starting action, such as DOWN,
        // becomes STOP.
        if (type == GroupDeviceType.LIGHT || type == GroupDeviceType.SOCKET || type == GroupDeviceType.DEVICE_2) {
            if (actionToPerform == GroupDeviceAction.UP) {
                actionToPerform = GroupDeviceAction.STOP;
            } else if (actionToPerform == GroupDeviceAction.STOP) {
                actionToPerform = GroupDeviceAction.UP;
            } else {
                actionToPerform = GroupDeviceAction.STOP;
            }
        } else if (type == GroupDeviceType.GARAGE_DOOR || type == GroupDeviceType.GATE || type == GroupDeviceType.DEVICE_1) {
            // These types only ever get STOP, so tapping changes nothing after the first time.
            actionToPerform = GroupDeviceAction.STOP;
        } else {
            // All remaining types cycle UP to STOP to DOWN to UP, so three taps return to the
            // start.
            if (actionToPerform == GroupDeviceAction.UP) {
                actionToPerform = GroupDeviceAction.STOP;
            } else if (actionToPerform == GroupDeviceAction.STOP) {
                actionToPerform = GroupDeviceAction.DOWN;
            } else {
                actionToPerform = GroupDeviceAction.UP;
            }
        }

        // The redraw uses the resolved type rather than the device directly, so the null-device
        // case still has a type to draw with.
        actionImageView.setBackgroundResource(actionToPerform.getImageResource(type));
        actionTextView.setText(actionToPerform.toString(getResources(), type));
    }
    //endregion
}
