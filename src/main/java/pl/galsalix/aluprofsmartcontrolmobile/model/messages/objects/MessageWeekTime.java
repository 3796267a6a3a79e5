/*
 * Holds a weekly schedule entry (an hour, minute and second plus a set of weekdays) and converts
 * it to and from a fixed 4-byte message record. The record is hour, minute, second, then a day
 * mask with Monday in bit 0 through Sunday in bit 6. getBytes and the byte-array constructor are
 * inverses for valid values. getLocalHour and toString(Context) shift the stored hour by the
 * device's current whole-hour UTC offset, while toString(), getHour and getBytes use the stored
 * hour unchanged.
 */
package pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects;

import android.content.Context;
import android.content.res.Resources;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import pl.galsalix.aluprofsmartcontrolmobile.R;

public class MessageWeekTime implements Serializable {

	private static final long serialVersionUID = 218296370215555494L;

	/**
	 * Each flag maps to one bit of the fourth record byte, from Monday (value 1) to Sunday (value
	 * 64).
	 */
	private boolean isMondaySelected;
	private boolean isTuesdaySelected;
	private boolean isWednesdaySelected;
	private boolean isThursdaySelected;
	private boolean isFridaySelected;
	private boolean isSaturdaySelected;
	private boolean isSundaySelected;
	
	/**
	 * Kept as bytes because each is written directly as one record byte; the constructors keep
	 * them at 0 when the input is out of range.
	 */
	private byte hour;
	private byte minute;
	private byte second;
	
	/**
	 * An out-of-range time part is not rejected but leaves that field at 0, so hour 24 with minute
	 * 30 gives 00:30.
	 */
	public MessageWeekTime(int hour, int minute, int second, boolean isMondaySelected, boolean isTuesdaySelected, 
			boolean isWednesdaySelected, boolean isThursdaySelected, boolean isFridaySelected, boolean isSaturdaySelected,
			boolean isSundaySelected) {
		if (hour >= 0 && hour <= 23) {
			this.hour = (byte)hour;
		}
		if (minute >= 0 && minute <= 59) {
			this.minute = (byte)minute;
		}
		if (second >= 0 && second <= 59) {
			this.second = (byte)second;
		}
		
		this.isMondaySelected = isMondaySelected;
		this.isTuesdaySelected = isTuesdaySelected;
		this.isWednesdaySelected = isWednesdaySelected;
		this.isThursdaySelected = isThursdaySelected;
		this.isFridaySelected = isFridaySelected;
		this.isSaturdaySelected = isSaturdaySelected;
		this.isSundaySelected = isSundaySelected;
	}
	/**
	 * Null or shorter-than-4 input leaves every field at 0 with no day selected; extra trailing
	 * bytes are ignored.
	 */
	public MessageWeekTime(byte[] data) {
		if (data != null && data.length >= getBytesLength()) { // Always 4
			hour = data[0];
			minute = data[1];
			second = data[2];
			
			// Record bytes are signed, so a wire value above 127 reads as negative and is reset to
			// 0 here like any other out-of-range value.
			if (hour < 0 || hour > 23) hour = 0;
			if (minute < 0 || minute > 59) minute = 0;
			if (second < 0 || second > 59) second = 0;
			
			// Only the low seven bits are read; bit 7 (value 128) is ignored.
			if ((data[3] & 1) != 0) isMondaySelected = true;
			if ((data[3] & 2) != 0) isTuesdaySelected = true;
			if ((data[3] & 4) != 0) isWednesdaySelected = true;
			if ((data[3] & 8) != 0) isThursdaySelected = true;
			if ((data[3] & 16) != 0) isFridaySelected = true;
			if ((data[3] & 32) != 0) isSaturdaySelected = true;
			if ((data[3] & 64) != 0) isSundaySelected = true;
		}
	}
	
	public int getHour() {
		return this.hour;
	}
	
	/**
	 * Adds the default zone's offset and wraps once into 0..23, which covers any offset within ±24
	 * hours; for example hour 23 with offset +2 gives 25 - 24 = 1, and hour 1 with offset -5 gives
	 * -4 + 24 = 20.
	 */
	public int getLocalHour() {
		int offset = getUtcDifferenceHours();
		int toReturn = this.hour + offset;
		if (toReturn > 23) {
			toReturn = toReturn - 24;
		} else if (toReturn < 0) {
			toReturn = toReturn + 24;
		}
		return toReturn;
	}
	
	public int getMinute() {
		return minute;
	}
	
	public int getSecond() {
		return second;
	}
	
	/**
	 * Expects the Calendar weekday constants (SUNDAY through SATURDAY); any other value returns
	 * false.
	 */
	public boolean isDaySelected(int weekDay) {
		
		if (weekDay == Calendar.MONDAY) return this.isMondaySelected;
		if (weekDay == Calendar.TUESDAY) return this.isTuesdaySelected;
		if (weekDay == Calendar.WEDNESDAY) return this.isWednesdaySelected;
		if (weekDay == Calendar.THURSDAY) return this.isThursdaySelected;
		if (weekDay == Calendar.FRIDAY) return this.isFridaySelected;
		if (weekDay == Calendar.SATURDAY) return this.isSaturdaySelected;
		if (weekDay == Calendar.SUNDAY) return this.isSundaySelected;
		
		return false;
	}
	
	/**
	 * Produces the same layout the byte-array constructor reads, so new
	 * MessageWeekTime(x.getBytes()) equals x when x's fields are in range.
	 */
	public byte[] getBytes() {
		byte[] bytes = new byte[] { 0, 0, 0, 0 };
		bytes[0] = hour;
		bytes[1] = minute;
		bytes[2] = second;
		byte dayMask = 0;
		// The bits never overlap, so the sum is their OR; the maximum of 127 still fits in a
		// signed byte.
		if (isMondaySelected) dayMask += 1;
		if (isTuesdaySelected) dayMask += 2;
		if (isWednesdaySelected) dayMask += 4;
		if (isThursdaySelected) dayMask += 8;
		if (isFridaySelected) dayMask += 16;
		if (isSaturdaySelected) dayMask += 32;
		if (isSundaySelected) dayMask += 64;
		bytes[3] = dayMask;
		return bytes;
	}
	
	public static int getBytesLength() {
		return 4;
	}
	
	public static byte[] getEmptyWeekTime() {
		return new byte[] { 0, 0, 0, 0 };
	}
	
	/**
	 * Uses the offset at the current instant, so it includes daylight saving in effect now, not at
	 * the scheduled time. Integer division truncates toward zero: 7200000 ms gives 2, and a +5:30
	 * zone gives 5, dropping the half hour.
	 */
	public static int getUtcDifferenceHours() {
		TimeZone timeZone = TimeZone.getDefault();
		int offset = timeZone.getOffset(new Date().getTime());
		return offset / 1000 / 3600;
	}
	
	@Override
	public String toString() {
		return String.format("%02d:%02d:%02d", hour, minute, second); 
	}
	/**
	 * Builds the day names from string resources in Monday-to-Sunday order, separated by ", ",
	 * then appends the local time; Monday and Friday with stored hour 8 and offset +1 give the
	 * Monday and Friday names followed by "09:00:00". With no day selected only the time is
	 * returned.
	 */
	public String toString(Context context) {
		Resources resources = context.getResources();
		StringBuilder toReturn = new StringBuilder();
		boolean isPreviousDayAdded = false;
		if (isMondaySelected) {
			isPreviousDayAdded = true;
			toReturn.append(resources.getString(R.string.monday));
		}
		if (isTuesdaySelected) {
			if (isPreviousDayAdded) toReturn.append(", ");
			else isPreviousDayAdded = true;
			toReturn.append(resources.getString(R.string.tuesday));
		}
		if (isWednesdaySelected) {
			if (isPreviousDayAdded) toReturn.append(", ");
			else isPreviousDayAdded = true;
			toReturn.append(resources.getString(R.string.wednesday));
		}
		if (isThursdaySelected) {
			if (isPreviousDayAdded) toReturn.append(", ");
			else isPreviousDayAdded = true;
			toReturn.append(resources.getString(R.string.thursday));
		}
		if (isFridaySelected) {
			if (isPreviousDayAdded) toReturn.append(", ");
			else isPreviousDayAdded = true;
			toReturn.append(resources.getString(R.string.friday));
		}
		if (isSaturdaySelected) {
			if (isPreviousDayAdded) toReturn.append(", ");
			else isPreviousDayAdded = true;
			toReturn.append(resources.getString(R.string.saturday));
		}
		if (isSundaySelected) {
			if (isPreviousDayAdded) toReturn.append(", ");
			else isPreviousDayAdded = true;
			toReturn.append(resources.getString(R.string.sunday));
		}
		// Separates the last day name from the time, and is skipped when no day was written.
		if (isPreviousDayAdded) toReturn.append(", ");
		toReturn.append(String.format("%02d:%02d:%02d", this.getLocalHour(), minute, second));
		return toReturn.toString();
	}
	
	/**
	 * Rejects a schedule with no selected day, even when the time is in range.
	 */
	public boolean isValid() {
		if (this.hour < 0 || this.hour > 23) return false;
		if (this.minute < 0 || this.minute > 59) return false;
		if (this.second < 0 || this.second > 59) return false;
		boolean isAtLeastOneDaySelected = false;
		if (isMondaySelected) isAtLeastOneDaySelected = true;
		if (isTuesdaySelected) isAtLeastOneDaySelected = true;
		if (isWednesdaySelected) isAtLeastOneDaySelected = true;
		if (isThursdaySelected) isAtLeastOneDaySelected = true;
		if (isFridaySelected) isAtLeastOneDaySelected = true;
		if (isSaturdaySelected) isAtLeastOneDaySelected = true;
		if (isSundaySelected) isAtLeastOneDaySelected = true;
		return isAtLeastOneDaySelected;
	}
	
	/**
	 * Covers the same ten fields that equals compares, so equal objects hash equally.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + hour;
		result = prime * result + (isFridaySelected ? 1231 : 1237);
		result = prime * result + (isMondaySelected ? 1231 : 1237);
		result = prime * result + (isSaturdaySelected ? 1231 : 1237);
		result = prime * result + (isSundaySelected ? 1231 : 1237);
		result = prime * result + (isThursdaySelected ? 1231 : 1237);
		result = prime * result + (isTuesdaySelected ? 1231 : 1237);
		result = prime * result + (isWednesdaySelected ? 1231 : 1237);
		result = prime * result + minute;
		result = prime * result + second;
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MessageWeekTime other = (MessageWeekTime) obj;
		if (hour != other.hour)
			return false;
		if (isFridaySelected != other.isFridaySelected)
			return false;
		if (isMondaySelected != other.isMondaySelected)
			return false;
		if (isSaturdaySelected != other.isSaturdaySelected)
			return false;
		if (isSundaySelected != other.isSundaySelected)
			return false;
		if (isThursdaySelected != other.isThursdaySelected)
			return false;
		if (isTuesdaySelected != other.isTuesdaySelected)
			return false;
		if (isWednesdaySelected != other.isWednesdaySelected)
			return false;
		if (minute != other.minute)
			return false;
		if (second != other.second)
			return false;
		return true;
	}
	
}
