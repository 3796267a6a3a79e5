/*
 * Two-button control for a light or socket. The on button reports UP and the off button reports
 * STOP, each as a start on touch down and a stop with the same action on up, cancel or an outside
 * touch. Each button shows its pressed drawable while held and returns to the idle one on release.
 * Starts go through the base class throttle, but stops do not.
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

public class LightSocketControlView extends ControlView {

    private LinearLayout onButtonLayout;
    private LinearLayout offButtonLayout;
    private ImageView onImageView;
    private ImageView offImageView;

    /* constructors */

    public LightSocketControlView(Context context, GroupDeviceType groupDeviceType) {
        // Filtering is on, so quick repeated taps on one button forward only the first start
        // within 500 ms, while each release still sends a stop.
        super(context, true);
        inflateView(context);
        setDeviceTypeImage(groupDeviceType);
        setActions();
    }

    /**
     * From XML the device type image is left unset. The on and off drawables are fixed ids,
     * though, so both buttons still change look when pressed.
     */
    public LightSocketControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView(context);
        setActions();
    }

    private void inflateView(Context context) {
        // Inflated with this view as parent. All four button views must be found before setActions
        // attaches its listeners.
        View.inflate(context, R.layout.view_control_single_light_socket, this);
        this.deviceTypeImageView = (ImageView) findViewById(R.id.view_control_single_light_device_type_image);
        this.onButtonLayout = (LinearLayout) findViewById(R.id.view_control_single_light_socket_on_layout);
        this.offButtonLayout = (LinearLayout) findViewById(R.id.view_control_single_light_socket_off_layout);
        this.onImageView = (ImageView) findViewById(R.id.view_control_single_light_socket_on_button);
        this.offImageView = (ImageView) findViewById(R.id.view_control_single_light_socket_off_button);
    }

    // actions
    private void setActions() {
        // Kept from taking focus, so only touch drives the button.
        onButtonLayout.setFocusable(false);
        onButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // Consuming the down event keeps the rest of the gesture with this listener.
                    case MotionEvent.ACTION_DOWN:
                        onImageView.setBackgroundResource(R.drawable.device_on_pressed);
                        actionStarted(GroupDeviceAction.UP);
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        onImageView.setBackgroundResource(R.drawable.device_on);
                        actionStopped(GroupDeviceAction.UP);
                        return true;
                    // Moves and other events return false and reach the layout's default handling.
                    default:
                        return false;
                }
            }
        });
        offButtonLayout.setFocusable(false);
        offButtonLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        offImageView.setBackgroundResource(R.drawable.device_stop_pressed);
                        // Off reports STOP, the same action the garage toggle and the shutter stop
                        // button send.
                        actionStarted(GroupDeviceAction.STOP);
                        return true;
                    case MotionEvent.ACTION_OUTSIDE:
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        offImageView.setBackgroundResource(R.drawable.device_stop);
                        actionStopped(GroupDeviceAction.STOP);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
}
