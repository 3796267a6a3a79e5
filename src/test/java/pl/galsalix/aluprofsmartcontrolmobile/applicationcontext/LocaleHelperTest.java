/*
 * Switches the app's locale to German, applies it as a screen would on attach, then passes null as
 * the choice and expects the system's default language to come back.
 */
package pl.galsalix.aluprofsmartcontrolmobile.applicationcontext;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    @Test
    public void theSystemChoiceReturnsToTheSystemLanguageAfterAnotherOne() {
        Context app = RuntimeEnvironment.getApplication();
        String system = Locale.getDefault().getLanguage();
        LocaleHelper.setLocale(app, "de");
        LocaleHelper.onAttach(app); // a screen opened in German
        assertEquals(system, LocaleHelper.setLocale(app, null).getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
