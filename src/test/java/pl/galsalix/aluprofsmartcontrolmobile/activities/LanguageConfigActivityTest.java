/*
 * Choosing German restarts the main screen: the old one finishes and the new one shows German
 * labels. Names that come from the central, such as "Ground floor" and "Morning", stay as stored
 * while the pages load again.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static pl.galsalix.aluprofsmartcontrolmobile.R.id.*;
import static pl.galsalix.aluprofsmartcontrolmobile.activities.NetworkConnectionConfigActivityTest.*;

public class LanguageConfigActivityTest extends ScreenSteps {

    @Test
    public void theMainScreenRestartsInTheChosenLanguage() {
        MainActivity main = openMainScreen();
        LanguageConfigActivity language = fromSettings(main, main_activity_settings_view_language_layout, LanguageConfigActivity.class);
        click(language, activity_language_config_german_tablerow);
        click(language, activity_language_config_ok_button);
        returnResult(language, main);

        // The language screen's result makes the main screen start itself anew.
        MainActivity restarted = next(main, MainActivity.class);
        assertTrue(main.isFinishing() && shown(restarted).containsAll(List.of("Geräte", "Zeitereignisse", "Einstellungen")));
        waitFor("the pages", () -> shown(restarted).containsAll(List.of("Alle", "Ground floor", "Morning", "Sprache")));
    }
}
