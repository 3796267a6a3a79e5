package pl.galsalix.aluprofsmartcontrolmobile.activities;

import org.junit.Test;

import java.util.List;

import pl.galsalix.aluprofsmartcontrolmobile.AppTest;

import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void showsGroupsAndDevicesOfTheCentral() {
        MainActivity main = openMainScreen();
        waitFor("the devices page", () -> texts(main.getWindow().getDecorView()).contains("Ground floor"));
        assertTrue(texts(main.getWindow().getDecorView()).containsAll(List.of("All", "Ground floor", "Morning")));
    }
}
