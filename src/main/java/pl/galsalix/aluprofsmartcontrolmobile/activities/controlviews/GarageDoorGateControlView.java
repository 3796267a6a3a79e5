/*
 * One-button control whose toggle reports the start of STOP on touch down and its end on release,
 * cancel or an outside touch. While the button is held, the pressed drawable replaces the idle
 * one. The device type chooses between the garage door drawables and the generic toggle pair.
 * Starts pass through the base class throttle.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceAction;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.GroupDeviceType;

public class GarageDoorGateControlView extends ControlView {

    private LinearLayout toggleButtonLayout;
    private ImageView toggleImageView;

    private int toggleBackground;
    private int togglePressedBackground;

    /* constructors */

    public GarageDoorGateControlView(Context context, GroupDeviceType groupDeviceType) {
        // Filtering is on, so repeated STOP presses within 500 ms of a forwarded one do not reach
        // the listener as starts.
        super(context, true);
        inflateView(context);
        setDeviceTypeImage(groupDeviceType);
        setActions();
        // GARAGE_DOOR gets its own toggle drawables, and every other type uses the generic pair.
        if (groupDeviceType == GroupDeviceType.GARAGE_DOOR) {
            toggleBackground = R.drawable.garage_door_toggle;
            togglePressedBackground = R.drawable.garage_door_toggle_pressed;
        } else {
            toggleBackground = R.drawable.device_toggle;
            togglePressedBackground = R.drawable.device_toggle_pressed;
        }
        // Shows the idle drawable at once; the pressed one only appears on touch down.
        toggleImageView.setBackgroundResource(toggleBackground);
    }

    /**
     * Built from XML, the device type image is not set and both toggle ids stay 0, so a touch
     * calls setBackgroundResource(0) and leaves the toggle with no background.
     */
    public GarageDoorGateControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context) {
        // Inflated with this view as parent, so the lookups below find the new children, which
        // setActions needs.
        View.inflate(context, R.layout.view_control_garage_door_gate, this);
        this.deviceTypeImageView = (ImageView) findViewById(R.id.view_control_garage_door_gate_device_type_image);
        this.toggleButtonLayout = (LinearLayout) findViewById(R.id.view_control_garage_door_gate_toggle_layout);
        this.toggleImageView = (ImageView) findViewById(R.id.view_control_garage_door_gate_toggle_button);
    }

    // actions
    private void setActions() {
        toggleButtonLayout.setFocusable(false);
        toggleButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Returning true on down claims the gesture, so the matching up or cancel
                    // arrives here too.
                    case MotionEvent.ACTION_DOWN:
                        toggleImageView.setBackgroundResource(togglePressedBackground);
                        actionStarted(GroupDeviceAction.STOP);
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        toggleImageView.setBackgroundResource(toggleBackground);
                        actionStopped(GroupDeviceAction.STOP);
                        return true;
                    // Other events, moves among them, return false and fall through to the
                    // layout's own touch handling.
                    default:
                        return false;
                }
            }
        });
    }
}
