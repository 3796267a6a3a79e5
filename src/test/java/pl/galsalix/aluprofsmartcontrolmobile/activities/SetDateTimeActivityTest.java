/*
 * Opens the date and time screen from the settings page and waits for today's date from the
 * central. It picks 15 January 2030 at 08:45 through the two picker dialogs and taps the sync row.
 * It then checks the single TIME line the central logs once the screen has closed.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Instant;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.*;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivityTest.*;

public class SetDateTimeActivityTest extends ScreenSteps {

    @Test
    public void showsTheCentralsDateAndSetsANewOne() {
        SetDateTimeActivity dateTime = fromSettings(openMainScreen(), main_activity_settings_view_date_time_layout, SetDateTimeActivity.class);
        // %tF formats a date as year-month-day, for example 2030-01-15, as the screen shows it.
        String today = String.format("%tF", Calendar.getInstance());
        waitFor("the central's date", () -> shown(dateTime).contains(today));

        click(dateTime, activity_set_date_time_date_row);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2030, 0, 15);
        confirm();
        click(dateTime, activity_set_date_time_time_row);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 45);
        confirm();
        // The log below reads "sync off" after this tap, and the picked date and time must still
        // be shown.
        click(dateTime, activity_set_date_time_synchronize_layout);
        assertTrue(shown(dateTime).containsAll(List.of("2030-01-15", "08:45")));
        click(dateTime, activity_set_date_time_ok_button);

        closed(dateTime);
        // set leaves the current milliseconds in place. Dividing by 1000 cuts them off, so a time
        // 08:45:00.123 compares as 08:45:00.
        Calendar set = Calendar.getInstance();
        set.set(2030, 0, 15, 8, 45, 0);
        assertEquals(List.of("TIME " + Instant.ofEpochSecond(set.getTimeInMillis() / 1000) + " sync off"), central.getLog());
    }
}
