/*
 * Drives the keypad screen key by key and checks what it saves and shows. Each test starts the
 * app, presses buttons through AppTest.click, then reads view text, toasts and the stored rows.
 * The spinner position picks the vehicle: position n writes table n and uses the garage keys
 * ending in n + 1.
 */
package com.solrinex.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddFragmentTest extends AppTest {

    @Test
    public void twoFillUpsSaveDistanceAndAverageWithRealMileage() {
        start();
        // real2 is the real-mileage offset for spinner position 1, so the entries 100 and 450 are
        // stored as 1100 and 1450.
        garage().edit().putLong("real2", 1000).commit();
        spinner().setSelection(1);
        // Mileage 100 and Enter, then quantity 10 and Enter, saves the first fill-up.
        click(R.id.button1, R.id.button0, R.id.button0, R.id.buttonEnter, R.id.button1, R.id.button0, R.id.buttonEnter);
        assertEquals(main.getString(R.string.add_succeed), ShadowToast.getTextOfLatestToast());
        click(R.id.button4, R.id.button5, R.id.button0, R.id.buttonEnter,
                R.id.button2, R.id.button5, R.id.buttonDot, R.id.button5, R.id.buttonEnter);
        String date = text(R.id.edittextDate);
        // Rows come newest first. Distance is 1450 - 1100 = 350 and average is 350 / 25.5 =
        // 13.725…, stored as 13.73. The first row has no earlier one, so both are 0.
        assertEquals(date + " 1450.0 25.5 350.0 13.73;" + date + " 1100.0 10.0 0.0 0.0;", rows(1));
        // Table 0 stays empty because the spinner chose vehicle 1.
        assertEquals("", rows(0));
        // After a save, both fields go back to "0" and mileage entry is enabled again.
        assertEquals("0", text(R.id.edittextMileage));
        assertEquals("0", text(R.id.edittextQquantity));
        assertTrue(main.findViewById(R.id.edittextMileage).isEnabled());
    }

    @Test
    public void keypadRefusesZeroAndTrailingDotAndKeepsFieldsNumeric() {
        start();
        click(R.id.buttonEnter);
        assertEquals(main.getString(R.string.please_input_number), ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.edittextMileage).isEnabled());
        // The leading 0 gives way to 1, and the second dot is ignored, leaving "1.".
        click(R.id.button0, R.id.button1, R.id.buttonDot, R.id.buttonDot);
        assertEquals("1.", text(R.id.edittextMileage));
        // A value ending in a dot gets a different toast than a zero value.
        click(R.id.buttonEnter);
        assertEquals(main.getString(R.string.please_input_correct_number), ShadowToast.getTextOfLatestToast());
        assertTrue(main.findViewById(R.id.edittextMileage).isEnabled());
        // Two backspaces from "1." empty the field, which then shows "0".
        click(R.id.buttonBackspace, R.id.buttonBackspace);
        assertEquals("0", text(R.id.edittextMileage));
        // Once Enter accepts 5, mileage locks, the next digit goes to the quantity field, and its
        // reminder shows.
        click(R.id.button5, R.id.buttonEnter, R.id.button7);
        assertFalse(main.findViewById(R.id.edittextMileage).isEnabled());
        assertEquals(View.VISIBLE, main.findViewById(R.id.remind_quantity).getVisibility());
        assertEquals("7", text(R.id.edittextQquantity));
        // Clear undoes both stages: both fields read 0, only mileage is editable, and the reminder
        // is hidden.
        click(R.id.buttonClear);
        assertEquals("0", text(R.id.edittextMileage));
        assertEquals("0", text(R.id.edittextQquantity));
        assertTrue(main.findViewById(R.id.edittextMileage).isEnabled());
        assertFalse(main.findViewById(R.id.edittextQquantity).isEnabled());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.remind_quantity).getVisibility());
    }

    @Test
    public void pickedDateIsShownPaddedAndSaved() {
        start();
        click(R.id.edittextDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 means March; month and day are each padded to two digits.
        picker.updateDate(2024, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("2024-03-05", text(R.id.edittextDate));
        click(R.id.button9, R.id.buttonEnter, R.id.button3, R.id.buttonEnter);
        // With the spinner untouched, the entry goes to table 0. A first entry gets distance and
        // average 0.
        assertEquals("2024-03-05 9.0 3.0 0.0 0.0;", rows(0));
    }

    @Test
    public void spinnerListsNamesAndListScreenOpensOnTheChoice() {
        start();
        // The name is stored after start, so the keypad screen is shown again below to rebuild the
        // spinner with it.
        garage().edit().putString("vehicle2", "Truck").commit();
        menu(R.id.menu_add);
        Spinner spinner = spinner();
        // Five vehicles; unnamed ones show the vehicle_null text plus their 1-based number.
        assertEquals(5, spinner.getCount());
        assertEquals(main.getString(R.string.vehicle_null) + "1", spinner.getItemAtPosition(0));
        assertEquals("Truck", spinner.getItemAtPosition(1));
        spinner.setSelection(3);
        menu(R.id.menu_list);
        // Leaving for the list stores the spinner position under choice, and the list screen's
        // spinner opens on it.
        assertEquals(3, garage().getInt("choice", 0));
        assertEquals(3, spinner().getSelectedItemPosition());
    }
}
