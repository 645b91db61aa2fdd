/*
 * Shows the fuel log of the vehicle picked in a spinner, together with its latest mileage and the
 * mean of its non-zero averages, and lets the user delete a row after confirming. The spinner's
 * item id, 0 to 4, is passed to MyDB as the table suffix, so each vehicle reads its own table.
 * Every change (new selection, deletion, resume) reruns the same three refreshes: the list, the
 * total and the average. The database is opened in onCreateView, reopened in onResume and closed
 * in onDestroyView. The selected position is saved to the "Garage" preferences in onStop and
 * restored by loadVehicle.
 */
package com.solrinex.gas;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ListFragment extends Fragment {
    private AdView adView;
    Cursor cursor;
    ListView listviewList;
    Spinner spinnerVehicle;
    TextView total_average;
    TextView total_mileage;
    // A Database
    private MyDB db = null;
    /**
     * Spinner position stored under the "choice" key; it is read in loadVehicle and written back
     * in onStop.
     */
    private int memory;
    private String vehicle1;
    private String vehicle2;
    private String vehicle3;
    private String vehicle4;
    private String vehicle5;
    /**
     * An ArrayAdapter gives each item its position as its id, so selecting the third vehicle makes
     * every refresh read table2.
     */
    private AdapterView.OnItemSelectedListener spinner_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> a, View v, int pos, long id) {
            updateList();
            updateTotal();
            updateAverage();
        }

        @Override
        public void onNothingSelected(AdapterView<?> a) {
        }
    };
    /**
     * SimpleCursorAdapter reports a row's _id column as its item id, so ID is the database key of
     * the tapped row, not its list position.
     */
    private AdapterView.OnItemClickListener listview_listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, final long ID) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.delete).setMessage(R.string.delete_this_one)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The table comes from the spinner's current selection, and the row from the
                    // key captured when the dialog opened.
                    db.delete(spinnerVehicle.getSelectedItemId(), ID);
                    updateList();
                    updateTotal();
                    updateAverage();
                }
            }).setNegativeButton(R.string.cancel, null);
            builder.show();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        this.adView = new AdView(getContext(), "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        ((LinearLayout) view.findViewById(R.id.banner_container)).addView(adView);
        adView.loadAd();
        this.listviewList = (ListView) view.findViewById(R.id.listviewList);
        this.spinnerVehicle = (Spinner) view.findViewById(R.id.spinnerVehicle);
        this.total_average = (TextView) view.findViewById(R.id.textview_total_average);
        this.total_mileage = (TextView) view.findViewById(R.id.textview_total_mileage);
        // Must run before the refreshes below, because they read the spinner's selected id to
        // choose the table.
        loadVehicle();
        db = new MyDB(getContext());
        db.open();
        updateList();
        updateTotal();
        updateAverage();
        this.listviewList.setOnItemClickListener(this.listview_listener);
        this.spinnerVehicle.setOnItemSelectedListener(this.spinner_listener);
        return view;
    }

    private void updateList() {

        // Rows arrive newest first, because getAll orders by descending _id.
        this.cursor = db.getAll(this.spinnerVehicle.getSelectedItemId());
        if (this.cursor != null) {
            // Transmit data to interface.
            SimpleCursorAdapter listItemAdapter = new SimpleCursorAdapter(getContext(), R.layout.listview_item, this.cursor, new String[]{"date", "mileage", "quantity", "mileage_add", "average"}, new int[]{R.id.textview_date, R.id.textview_total, R.id.textview_add_l, R.id.textview_add_km, R.id.textview_average}, 0);
            // The old adapter is taken before the swap and its cursor is closed only afterwards.
            // Closing it first would leave the list bound to a closed cursor.
            SimpleCursorAdapter oldAdapter = (SimpleCursorAdapter) this.listviewList.getAdapter();
            this.listviewList.setAdapter(listItemAdapter);
            // The replaced adapter's cursor is no longer shown.
            if (oldAdapter != null)
                oldAdapter.getCursor().close();
        }
    }

    private void updateTotal() {

        // This reuses the shared cursor field. The query returns at most one row, holding only the
        // mileage column.
        this.cursor = db.getLast(spinnerVehicle.getSelectedItemId());
        // The newest row holds the last mileage.
        if (this.cursor == null || this.cursor.getCount() <= 0) {
            this.total_mileage.setText("0");
            if (this.cursor != null)
                this.cursor.close();
            return;
        }
        // Pointer to the first row.
        this.cursor.moveToFirst();
        // Column 0 is the mileage, the only column getLast asks for.
        double total = cursor.getDouble(0);
        this.cursor.close();
        // Shows the whole part of the mileage, so 12345.0 and 12345.67 become "12345".
        this.total_mileage.setText(String.valueOf((long) total));
    }

    private void updateAverage() {

        this.cursor = db.getAverage(this.spinnerVehicle.getSelectedItemId());
        // An aggregate without GROUP BY always yields exactly one row, even for an empty table, so
        // moveToFirst needs no count check here.
        cursor.moveToFirst();
        double temp = cursor.getDouble(0);
        cursor.close();
        // Rounds to two decimals, half up. For example, 7.125 becomes 7.13 and is shown as "7.13".
        BigDecimal bigDecimal = new BigDecimal(temp);
        bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
        double average = bigDecimal.doubleValue();
        this.total_average.setText(String.valueOf(average));
    }

    private void loadVehicle() {
        // Each of the five names falls back to the vehicle_null string plus its number 1 to 5 when
        // no name has been saved.
        SharedPreferences settings = getContext().getSharedPreferences("Garage", Context.MODE_PRIVATE);
        this.vehicle1 = settings.getString("vehicle1", getResources().getString(R.string.vehicle_null) + "1");
        this.vehicle2 = settings.getString("vehicle2", getResources().getString(R.string.vehicle_null) + "2");
        this.vehicle3 = settings.getString("vehicle3", getResources().getString(R.string.vehicle_null) + "3");
        this.vehicle4 = settings.getString("vehicle4", getResources().getString(R.string.vehicle_null) + "4");
        this.vehicle5 = settings.getString("vehicle5", getResources().getString(R.string.vehicle_null) + "5");
        this.memory = settings.getInt("choice", 0);
        // The array order fixes the positions 0 to 4, which become the spinner ids and therefore
        // the table suffixes.
        String[] vehicles = {this.vehicle1, this.vehicle2, this.vehicle3, this.vehicle4, this.vehicle5};
        ArrayAdapter<String> adapterVehicle = new ArrayAdapter<>(getContext(), R.layout.spinner_item, vehicles);
        adapterVehicle.setDropDownViewResource(R.layout.spinner_dropdown_style);
        this.spinnerVehicle.setAdapter(adapterVehicle);
        // Restores the position saved in onStop; it defaults to 0, the first vehicle.
        this.spinnerVehicle.setSelection(this.memory);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Names are reloaded because they may have been edited in the "Garage" preferences while
        // this fragment was not visible.
        loadVehicle();
        // Reopened so that a database deleted meanwhile by a reset is not read through the old
        // connection.
        db.close();
        db.open();
        updateList();
        updateTotal();
        updateAverage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the list's cursor and the database that onCreateView opened.
        ((SimpleCursorAdapter) this.listviewList.getAdapter()).getCursor().close();
        db.close();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved so that the next loadVehicle reselects the same vehicle.
        this.memory = this.spinnerVehicle.getSelectedItemPosition();
        getContext().getSharedPreferences("Garage", Context.MODE_PRIVATE).edit().putInt("choice", this.memory).commit();
    }
}
