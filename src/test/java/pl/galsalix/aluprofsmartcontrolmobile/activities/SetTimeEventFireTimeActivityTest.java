/*
 * Checks that 20:00 picked in a zone five hours behind UTC is stored as hour 1 in the returned
 * week time. The same value still reads as Monday 20:00 locally. The default zone is swapped for
 * the test and restored afterwards.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Shadows;

import java.util.TimeZone;

import pl.galsalix.aluprofsmartcontrolmobile.activities.timepickeractivity.TimePickerActivity;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.objects.MessageWeekTime;

import static org.junit.Assert.assertEquals;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;

public class SetTimeEventFireTimeActivityTest extends ScreenSteps {

    /** West of Greenwich an evening hour is past midnight in UTC: it must wrap, not drop to 00. */
    @Test
    public void keepsAnEveningHourWestOfGreenwich() {
        TimeZone zone = TimeZone.getDefault();
        // A custom GMT offset has no daylight saving, so the shift is five hours on any date.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-05:00"));
        try {
            var fireTime = open(SetTimeEventFireTimeActivity.class, new Intent());
            click(fireTime, activity_set_time_event_fire_time_time_layout);
            var picker = next(fireTime, TimePickerActivity.class);
            type(picker, time_picker_hour_text, "20");
            click(picker, time_picker_ok_button);
            returnResult(picker, fireTime);
            click(fireTime, set_time_event_fire_time_monday_checkbox_layout);
            click(fireTime, activity_set_date_time_ok_button);
            MessageWeekTime set = (MessageWeekTime) Shadows.shadowOf(fireTime).getResultIntent().getSerializableExtra(SetTimeEventFireTimeActivity.DATE_TIME);
            // 20:00 at GMT-05:00 is 20 + 5 = 25 hours UTC, which wraps to 1.
            assertEquals(1, set.getHour());
            // Read back with the screen as context, the stored value gives the Monday and 20:00
            // the user picked.
            assertEquals("Mon, 20:00:00", set.toString(fireTime));
        } finally {
            // Restored in finally, so a failure does not leave later tests in the shifted zone.
            TimeZone.setDefault(zone);
        }
    }
}
