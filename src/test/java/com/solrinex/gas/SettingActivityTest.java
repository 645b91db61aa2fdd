/*
 * Exercises the settings and about screens through their dialogs and checks what reaches the
 * garage preferences, the tables and the main screen. openSettings and answer stand between the
 * tests and those dialogs. After a change, a test restarts the paused main activity to see what it
 * reloads on return.
 */
package com.solrinex.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingActivityTest extends AppTest {

    private SettingActivity settings;

    /** Opens the settings screen from the main menu, as the user leaves the main screen for it. */
    private void openSettings() {
        // The menu only records the intent; the settings activity is then built from that same
        // intent.
        menu(R.id.menu_setting);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Pausing and stopping MainActivity lets a test later call restart().resume() to go back
        // to it, as the user would.
        controller.pause().stop();
        settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /**
     * Presses a settings button, types input into the field with the given id in the dialog it
     * opens, and confirms. The field id differs between the name and mileage dialogs.
     */
    private void answer(int button, String input, int field) {
        settings.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(field)).setText(input);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String label(int id) {
        return ((Button) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void renameStoresNameAndRefusesEmpty() {
        start();
        openSettings();
        // An empty name is refused with a toast, and no vehicle2 key is written.
        answer(R.id.button_vehicle2, "", R.id.garage_input);
        assertEquals(settings.getString(R.string.please_input_data), ShadowToast.getTextOfLatestToast());
        assertFalse(garage().contains("vehicle2"));
        answer(R.id.button_vehicle2, "Truck", R.id.garage_input);
        assertEquals("Truck", garage().getString("vehicle2", null));
        assertEquals("Truck", label(R.id.button_vehicle2));
        // The mileage button shows the name, then the real mileage in km, which is 0 while real2
        // is unset.
        assertEquals("Truck : 0km", label(R.id.button_mileage2));
        // Returning to MainActivity rebuilds its spinner, which now lists the new name at position
        // 1.
        controller.restart().resume();
        idle();
        assertEquals("Truck", spinner().getItemAtPosition(1));
    }

    @Test
    public void realMileageIsStoredAsLongAndRefusesEmpty() {
        start();
        openSettings();
        answer(R.id.button_mileage5, "", R.id.mileage_input);
        assertEquals(settings.getString(R.string.please_input_data), ShadowToast.getTextOfLatestToast());
        assertFalse(garage().contains("real5"));
        // Spinner position 4's real mileage is kept under real5 as a long; the label uses the
        // default name because vehicle5 is unset.
        answer(R.id.button_mileage5, "12000", R.id.mileage_input);
        assertEquals(12000L, garage().getLong("real5", 0));
        assertEquals(settings.getString(R.string.vehicle_null) + "5 : 12000km", label(R.id.button_mileage5));
    }

    @Test
    public void resetClearsEveryTableNameAndMileage() {
        start();
        garage().edit().putString("vehicle1", "Car").putLong("real1", 500).putLong("real4", 9).commit();
        // Fill-ups go to vehicle 0 and, after position 3 is selected, to vehicle 3; opening the
        // list then stores choice 3.
        click(R.id.button8, R.id.buttonEnter, R.id.button2, R.id.buttonEnter);
        spinner().setSelection(3);
        click(R.id.button7, R.id.buttonEnter, R.id.button2, R.id.buttonEnter);
        menu(R.id.menu_list);
        openSettings();
        settings.findViewById(R.id.button_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(settings.getString(R.string.clear_all_data_already), ShadowToast.getTextOfLatestToast());
        // Every garage key is gone, including names, real mileages and the stored choice.
        assertTrue(garage().getAll().isEmpty());
        assertEquals(settings.getString(R.string.vehicle_null) + "1", label(R.id.button_vehicle1));
        assertEquals("", rows(0) + rows(3));

        controller.restart().resume();
        idle();
        // Back on the list screen that was showing, the list and total mileage are empty.
        assertEquals(0, ((ListView) main.findViewById(R.id.listviewList)).getCount());
        assertEquals("0", text(R.id.textview_total_mileage));
        menu(R.id.menu_add);
        click(R.id.button9, R.id.buttonEnter, R.id.button3, R.id.buttonEnter);
        // Table 0 takes the entry again with distance 0 and mileage 9, because the cleared real1
        // of 500 no longer adds to it.
        assertEquals(text(R.id.edittextDate) + " 9.0 3.0 0.0 0.0;", rows(0));
    }

    @Test
    public void contactSendsEmailChooser() {
        start();
        menu(R.id.menu_about);
        // The about screen is built from the intent its menu item recorded.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        about.findViewById(R.id.button_contact).performClick();
        // Contact starts a chooser titled contact_us that wraps an email send intent with one
        // fixed recipient and a subject naming the app.
        Intent chooser = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(about.getString(R.string.contact_us), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        assertEquals("developer@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("About the app \"" + about.getString(R.string.app_name) + "\"", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
