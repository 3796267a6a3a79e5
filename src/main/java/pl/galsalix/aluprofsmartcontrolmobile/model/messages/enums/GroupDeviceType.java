/*
 * Kinds of groups and devices with their wire byte, and what the UI derives from each: the control
 * view to build, a localized name, an icon, and whether impulse mode can be offered. Related types
 * share views, so the whole shutter family, GROUP included, uses ShutterCurtainsControlView.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

import android.content.Context;

import pl.galsalix.aluprofsmartcontrolmobile.R;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.ControlView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.GarageDoorGateControlView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.LightSocketControlView;
import pl.galsalix.aluprofsmartcontrolmobile.activities.controlviews.ShutterCurtainsControlView;

public enum GroupDeviceType {

	UNKNOWN(0),

	GROUP(1),
	SHUTTER(2),
	SHUTTER_INSIDE(3),
	LIGHT(4),
	SOCKET(5),
	CURTAINS(6),
	GARAGE_DOOR(7),
	GATE(8),
	SHUTTER_GATE(9),
	DEVICE_1(10),
	DEVICE_2(11),
	DEVICE_3(12);

	/**
	 * Unlike the sibling enums this is stored as an int, so byteValue masks it to the low eight
	 * bits; every declared value from 0 to 12 passes through unchanged.
	 */
	private int value;

	private GroupDeviceType(int value) {
		this.value = value;
	}

	public byte byteValue() {
		return (byte) (value & 0xFF);
	}

    /**
     * Returns null for UNKNOWN. Only the shutter-style view receives the impulse-mode and
     * turn on/off flags.
     */
    public ControlView getControlView(Context context, boolean relayImpulseModeEnabled, boolean impulseModeDisabled, boolean showsTurnOnOff) {
        ControlView result = null;

        switch (this) {
            case SHUTTER:
            case SHUTTER_INSIDE:
            case CURTAINS:
            case GROUP:
            case SHUTTER_GATE:
            case DEVICE_3:
                result = new ShutterCurtainsControlView(context, this, relayImpulseModeEnabled, impulseModeDisabled, showsTurnOnOff);
                break;
            case LIGHT:
            case SOCKET:
            case DEVICE_2:
                result = new LightSocketControlView(context, this);
                break;
            case GARAGE_DOOR:
            case GATE:
            case DEVICE_1:
                result = new GarageDoorGateControlView(context, this);
                break;
        }

        return result;
    }
	
	public String toString(Context context) {
		// UNKNOWN and GROUP have no entry in the devices_types array, so they get an empty string.
		if (this == UNKNOWN || this == GROUP)
			return "";
		
		String[] values = context.getResources().getStringArray(R.array.devices_types);

		// The array is indexed from SHUTTER, so it must list types in byte order starting at code
		// 2: SHUTTER maps to index 0, LIGHT (4) to index 2 and DEVICE_3 (12) to index 10.
		return values[byteValue() - 2];
	}
	
	public int getImageResource() {
		switch (this) {
			case SHUTTER:
				return R.drawable.shutter;
			case SHUTTER_INSIDE:
				return R.drawable.shutter_inside;
			case LIGHT:
				return R.drawable.light;
			case SOCKET:
				return R.drawable.socket;
			case CURTAINS:
				return R.drawable.curtains;
			case GARAGE_DOOR:
				return R.drawable.garage_door;
			case GATE:
				return R.drawable.gate;
			case GROUP:
				return R.drawable.group;
            case SHUTTER_GATE:
                return R.drawable.shutter_gate;
            case DEVICE_3:
                return R.drawable.device3;
            case DEVICE_2:
                return R.drawable.device2;
            case DEVICE_1:
                return R.drawable.device1;
		}

		// Only UNKNOWN reaches this, returning 0 as no drawable.
		return 0;
	}
	
	/**
	 * True for the shutter family and the three DEVICE_ types; GROUP, LIGHT, SOCKET, GARAGE_DOOR,
	 * GATE and UNKNOWN give false.
	 */
	public boolean isImpulseModeAvailable() {
		switch (this) {
			case SHUTTER:
			case SHUTTER_INSIDE:
			case CURTAINS:
			case SHUTTER_GATE:
			case DEVICE_3:
			case DEVICE_2:
			case DEVICE_1:
				return true;
			default:
				return false;
		}
	}
	
	/**
	 * Bytes outside 1..12 decode as UNKNOWN.
	 */
	public static GroupDeviceType fromByte(byte value) {
		switch (value) {
			case 1:
				return GROUP;
			case 2:
				return SHUTTER;
			case 3:
				return SHUTTER_INSIDE;
			case 4:
				return LIGHT;
			case 5:
				return SOCKET;
			case 6:
				return CURTAINS;
			case 7:
				return GARAGE_DOOR;
			case 8:
				return GATE;
            case 9:
                return SHUTTER_GATE;
            case 10:
                return DEVICE_1;
            case 11:
                return DEVICE_2;
            case 12:
                return DEVICE_3;
			default:
				return UNKNOWN;
		}
	}
}
