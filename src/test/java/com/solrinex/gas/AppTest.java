/*
 * Base of the screen tests. It starts MainActivity under Robolectric and offers helpers that act
 * as a user would, through menu items and view clicks. After each action it drains the main
 * looper, so posted work such as fragment commits has run before a test reads views. Views are
 * looked up in the activity, so they belong to whichever screen is showing; garage and rows read
 * the stored preferences and tables directly.
 */
package com.solrinex.gas;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.Spinner;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher does and drives it by its views and menu. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    MainActivity start() {
        // setup runs create, start and resume and makes the activity visible; the idle below then
        // runs the first fragment commit.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment menu(int id) {
        shadowOf(main).clickMenuItem(id);
        idle();
        // Returns the fragment the menu action just put in the content frame.
        return main.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    void click(int... ids) {
        for (int id : ids) {
            main.findViewById(id).performClick();
            // Idling after each press lets one key's effects finish before the next key.
            idle();
        }
    }

    String text(int id) {
        return ((android.widget.TextView) main.findViewById(id)).getText().toString();
    }

    /** The vehicle spinner of the screen that MainActivity shows. */
    Spinner spinner() {
        return (Spinner) main.findViewById(R.id.spinnerVehicle);
    }

    SharedPreferences garage() {
        return main.getSharedPreferences("Garage", Context.MODE_PRIVATE);
    }

    /** Rows of table{vehicle}, newest first: date, mileage, quantity, distance, average. */
    String rows(int vehicle) {
        MyDB db = new MyDB(main);
        db.open();
        Cursor c = db.getAll(vehicle);
        StringBuilder out = new StringBuilder();
        // Columns 1 to 5 are joined by spaces, with ';' after each row; a table with no rows gives
        // an empty string.
        while (c.moveToNext())
            out.append(c.getString(1)).append(' ').append(c.getDouble(2)).append(' ').append(c.getDouble(3))
                    .append(' ').append(c.getDouble(4)).append(' ').append(c.getDouble(5)).append(';');
        c.close();
        db.close();
        return out.toString();
    }
}
