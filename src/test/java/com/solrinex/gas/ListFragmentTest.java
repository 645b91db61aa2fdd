/*
 * Checks the list screen against rows written straight into the tables. log stores three fill-ups
 * for vehicle 0 and one for vehicle 2, then opens the list from the menu so it reads them. row
 * builds one list item through the adapter and joins its five text fields.
 */
package com.solrinex.gas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ListFragmentTest extends AppTest {

    private ListView list;

    private void log() {
        MyDB db = new MyDB(main);
        db.open();
        // The last argument picks the vehicle table, as selecting spinner position 2 later shows
        // only the 800 entry.
        db.append("2024-01-01", 12000, 40, 0, 0, 0);
        db.append("2024-01-09", 12500, 50, 500, 10, 0);
        db.append("2024-01-20", 12900.5, 30, 400.5, 13.35, 0);
        db.append("2024-02-02", 800, 20, 0, 0, 2);
        db.close();
        menu(R.id.menu_list);
        list = (ListView) main.findViewById(R.id.listviewList);
    }

    private String row(int position) {
        android.view.View item = list.getAdapter().getView(position, null, list);
        StringBuilder out = new StringBuilder();
        for (int id : new int[]{R.id.textview_date, R.id.textview_total, R.id.textview_add_l, R.id.textview_add_km, R.id.textview_average})
            out.append(((android.widget.TextView) item.findViewById(id)).getText()).append(' ');
        return out.toString().trim();
    }

    @Test
    public void showsChosenVehicleNewestFirstWithTotals() {
        start();
        log();
        assertTrue(((LinearLayout) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
        assertEquals(3, list.getCount());
        assertEquals("2024-01-20 12900.5 30 400.5 13.35", row(0));
        assertEquals("2024-01-01 12000 40 0 0", row(2));
        // Total mileage is the newest row's 12900.5 without its fraction. 11.68 matches the mean
        // of the nonzero averages, (10 + 13.35) / 2 = 11.675.
        assertEquals("12900", text(R.id.textview_total_mileage));
        assertEquals("11.68", text(R.id.textview_total_average));

        // Changing the spinner reloads the list and totals for that table; idle lets the selection
        // callback run.
        spinner().setSelection(2);
        idle();
        assertEquals(1, list.getCount());
        assertEquals("800", text(R.id.textview_total_mileage));
        // A single row whose average is 0 gives "0.0".
        assertEquals("0.0", text(R.id.textview_total_average));
        spinner().setSelection(1);
        idle();
        // Table 1 has no rows, so the total mileage falls back to "0".
        assertEquals(0, list.getCount());
        assertEquals("0", text(R.id.textview_total_mileage));
    }

    @Test
    public void tappedRowIsDeletedOnlyAfterOk() {
        start();
        log();
        // Tapping a row opens a confirm dialog; its negative button keeps all three rows.
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(3, list.getCount());
        list.performItemClick(null, 0, list.getItemIdAtPosition(0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, list.getCount());
        // OK deletes the tapped newest row, and the totals are computed again from the two rows
        // left: mileage 12500, average 10.
        assertEquals("2024-01-09 12500 50 500 10", row(0));
        assertEquals("12500", text(R.id.textview_total_mileage));
        assertEquals("10.0", text(R.id.textview_total_average));
        assertEquals(1, rows(2).split(";").length);
    }
}
