/*
 * Checks that the launcher intent for the package resolves to MainActivity and that the app opens
 * on the keypad with mileage at 0. It then checks that each menu item reaches its screen: list and
 * keypad as fragments in the content frame, settings and about as started activities.
 */
package com.solrinex.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTest {

    @Test
    public void startsOnKeypadAndMenuReachesEveryScreen() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.solrinex.gas");
        assertEquals(MainActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof AddFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.buttonEnter).getVisibility());
        assertEquals("0", text(R.id.edittextMileage));

        assertTrue(menu(R.id.menu_list) instanceof ListFragment);
        assertTrue(main.findViewById(R.id.listviewList).isShown());
        assertTrue(menu(R.id.menu_add) instanceof AddFragment);
        menu(R.id.menu_setting);
        // Robolectric records started activities instead of running them, so the next started
        // intent shows which screen was asked for.
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.menu_about);
        assertEquals(AboutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
