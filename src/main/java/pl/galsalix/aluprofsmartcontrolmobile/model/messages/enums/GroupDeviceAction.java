/*
 * Device actions with their wire byte, plus how an action is labelled and drawn for a given device
 * type. toString and getImageResource both first pick a group of device types, then choose by
 * action within that group, so the same action can read or look different per device.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums;

import android.content.res.Resources;

import pl.galsalix.aluprofsmartcontrolmobile.R;

public enum GroupDeviceAction {

	UNKNOWN(0),

	UP(1),
	DOWN(2),
	STOP(3),
	CANCEL(4),
	UP_LONG(5),
	DOWN_LONG(6),
	PROGRAM(7),
	TURN_OFF(8),
	TURN_ON(9),
	PROGRAM_UP(10),
	PROGRAM_DOWN(11),
	PROGRAM_STOP(12);

	private byte value;

	private GroupDeviceAction(int value) {
		this.value = (byte) value;
	}

	public byte byteValue() {
		return value;
	}

    /**
     * PROGRAM, TURN_ON and TURN_OFF get fixed labels for any device type, even null; every other
     * action depends on the type.
     */
    public String toString(Resources resources, GroupDeviceType deviceType) {
        if (this == PROGRAM)
            return resources.getString(R.string.groups_devices_action_program);
        else if (this == TURN_ON)
            return resources.getString(R.string.groups_devices_action_turn_on);
        else if (this == TURN_OFF)
            return resources.getString(R.string.groups_devices_action_turn_off);

        // A null device type is treated like a shutter. In this group CANCEL and UNKNOWN match
        // none of the branches and fall through to the empty string.
        if (deviceType == null || deviceType == GroupDeviceType.SHUTTER || deviceType == GroupDeviceType.SHUTTER_INSIDE || deviceType == GroupDeviceType.CURTAINS || deviceType == GroupDeviceType.GROUP || deviceType == GroupDeviceType.DEVICE_3 || deviceType == GroupDeviceType.SHUTTER_GATE) {
            if (this == UP || this == UP_LONG || this == PROGRAM_UP)
                return resources.getString(R.string.groups_devices_action_open);
            else if (this == DOWN || this == DOWN_LONG || this == PROGRAM_DOWN)
                return resources.getString(R.string.groups_devices_action_close);
            else if (this == STOP || this == PROGRAM_STOP)
                return resources.getString(R.string.groups_devices_action_stop);
        } else if (deviceType == GroupDeviceType.LIGHT || deviceType == GroupDeviceType.SOCKET || deviceType == GroupDeviceType.DEVICE_2) {
            // All up and down variants get the on label for lights and sockets; everything else,
            // including STOP, PROGRAM_STOP and CANCEL, gets the off label.
            if (this == UP || this == DOWN || this == UP_LONG || this == DOWN_LONG || this == PROGRAM_UP || this == PROGRAM_DOWN)
                return resources.getString(R.string.groups_devices_action_on);
            else
                return resources.getString(R.string.groups_devices_action_off);
        } else if (deviceType == GroupDeviceType.GARAGE_DOOR || deviceType == GroupDeviceType.GATE) {
            // Garage doors and gates use one open/close label whatever the action; DEVICE_1 below
            // likewise uses a single on/off label.
            return resources.getString(R.string.groups_devices_action_open_close);
        } else if (deviceType == GroupDeviceType.DEVICE_1) {
            return resources.getString(R.string.groups_devices_action_on_off);
        }

        // Reached for UNKNOWN or an unlisted device type, or for a shutter-group action with no
        // label such as CANCEL.
        return "";
    }

	public int getImageResource(GroupDeviceType deviceType) {
        // Unlike toString, UNKNOWN joins null in the shutter group here, while CURTAINS gets its
        // own open and close icons below.
        if (deviceType == null ||
                deviceType == GroupDeviceType.UNKNOWN ||
                deviceType == GroupDeviceType.GROUP ||
                deviceType == GroupDeviceType.SHUTTER_GATE ||
                deviceType == GroupDeviceType.SHUTTER ||
                deviceType == GroupDeviceType.SHUTTER_INSIDE ||
                deviceType == GroupDeviceType.DEVICE_3) {
            if (this == STOP || this == PROGRAM_STOP)
                return R.drawable.device_stop;
            else if (this == DOWN || this == DOWN_LONG || this == PROGRAM_DOWN)
                return R.drawable.device_down;

            // Any action other than the stop or down variants, including CANCEL, PROGRAM and
            // TURN_ON, falls back to the up icon.
            return R.drawable.device_up;
        } else if (deviceType == GroupDeviceType.LIGHT || deviceType == GroupDeviceType.SOCKET || deviceType == GroupDeviceType.DEVICE_2) {
            if (this == STOP || this == PROGRAM_STOP)
                return R.drawable.device_stop;

            // DOWN and every other non-stop action show the on icon for lights and sockets.
            return R.drawable.device_on;
        } else if (deviceType == GroupDeviceType.CURTAINS) {
            if (this == STOP || this == PROGRAM_STOP)
                return R.drawable.device_stop;
            else if (this == DOWN || this == DOWN_LONG || this == PROGRAM_DOWN)
                return R.drawable.device_close;

            return R.drawable.device_open;
        } else if (deviceType == GroupDeviceType.GARAGE_DOOR) {
            return R.drawable.garage_door_toggle;
        }

        // GATE and DEVICE_1 end here with the generic toggle icon; only GARAGE_DOOR has a
        // dedicated one.
        return R.drawable.device_toggle;
	}
	
	/**
	 * Inverse of byteValue; bytes outside 1..12, including negatives since byte is signed, decode
	 * as UNKNOWN.
	 */
	public static GroupDeviceAction fromByte(byte value) {
		switch (value) {
			case 1:
				return UP;
			case 2:
				return DOWN;
			case 3:
				return STOP;
			case 4:
				return CANCEL;
			case 5:
				return UP_LONG;
			case 6:
				return DOWN_LONG;
			case 7:
				return PROGRAM;
			case 8:
				return TURN_OFF;
			case 9:
				return TURN_ON;
			case 10:
				return PROGRAM_UP;
			case 11:
				return PROGRAM_DOWN;
			case 12:
				return PROGRAM_STOP;
			default:
				return UNKNOWN;
		}
	}
}
