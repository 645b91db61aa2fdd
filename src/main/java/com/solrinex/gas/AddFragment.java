/*
 * Records a fuel fill-up for one of five vehicles through an on-screen keypad that feeds two
 * numeric fields in turn. Whichever of the mileage and quantity fields is enabled decides where
 * keystrokes go. Enter on the mileage step validates it and hands input to the quantity step.
 * Enter on quantity adds a stored per-vehicle value to the mileage, computes distance since the
 * vehicle's last stored row and the distance per unit of fuel, appends a row through MyDB and
 * returns to the mileage step. Vehicle names and the selected vehicle live in the "Garage" shared
 * preferences; they are loaded on creation and resume, and the selection is saved on stop.
 */
package com.solrinex.gas;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

public class AddFragment extends Fragment {

    private Spinner spinnerVehicle;
    private EditText edittextDate;
    private EditText edittextMileage;
    private EditText edittextQuantity;
    /**
     * Hints marking the active step; each step change shows one and hides the other.
     */
    private TextView remind_mileage, remind_quantity;
    private Button
            button0, button1, button2, button3, button4, button5, button6, button7, button8, button9,
            buttonBackspace, buttonDot, buttonClear, buttonEnter;
    /**
     * Display names for the five spinner entries; a vehicle's spinner position (0 to 4) is the
     * index used for its database rows and preference keys.
     */
    private String vehicle1, vehicle2, vehicle3, vehicle4, vehicle5;
    /**
     * mileage and quantity hold each field's text as captured at the start of every click, and
     * date holds today's zero-padded year-month-day string.
     */
    private String date, string_year, string_month, string_day, mileage, quantity;
    /**
     * memory is the spinner position persisted under the "choice" key.
     */
    private int memory, year, month, day;
    /**
     * mileage_last is the previous stored total for the vehicle, mileage_add is the distance since
     * then, and average is mileage_add per unit of quantity rounded to two decimals.
     */
    private double mileage_last, mileage_add, average;
    /**
     * Parsed values of the two fields, refreshed at the top of every click.
     */
    private double double_mileage = 0, double_quantity = 0;
    /**
     * True while the mileage field is enabled, meaning keypad input goes to mileage rather than
     * quantity.
     */
    private boolean EnabledEdit;

    /**
     * Created once per view; it is opened and closed only around each save.
     */
    private MyDB db = null;
    private Cursor cursor;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add, container, false);

        // Calendar.MONTH is zero-based, hence the +1 below.
        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);

        string_year = String.valueOf(year);
        string_month = String.valueOf(month);
        string_day = String.valueOf(day);
        // Pads to two digits, so month 3 and day 5 become "03" and "05".
        if (month < 10)
            string_month = "0" + month;
        if (day < 10)
            string_day = "0" + day;
        date = string_year + "-" + string_month + "-" + string_day;

        spinnerVehicle = (Spinner) view.findViewById(R.id.spinnerVehicle);
        edittextMileage = (EditText) view.findViewById(R.id.edittextMileage);
        edittextQuantity = (EditText) view.findViewById(R.id.edittextQquantity);
        edittextDate = (EditText) view.findViewById(R.id.edittextDate);
        remind_mileage = (TextView) view.findViewById(R.id.remind_mileage);
        remind_quantity = (TextView) view.findViewById(R.id.remind_quantity);
        button0 = (Button) view.findViewById(R.id.button0);
        button1 = (Button) view.findViewById(R.id.button1);
        button2 = (Button) view.findViewById(R.id.button2);
        button3 = (Button) view.findViewById(R.id.button3);
        button4 = (Button) view.findViewById(R.id.button4);
        button5 = (Button) view.findViewById(R.id.button5);
        button6 = (Button) view.findViewById(R.id.button6);
        button7 = (Button) view.findViewById(R.id.button7);
        button8 = (Button) view.findViewById(R.id.button8);
        button9 = (Button) view.findViewById(R.id.button9);
        buttonDot = (Button) view.findViewById(R.id.buttonDot);
        buttonClear = (Button) view.findViewById(R.id.buttonClear);
        buttonBackspace = (Button) view.findViewById(R.id.buttonBackspace);
        buttonEnter = (Button) view.findViewById(R.id.buttonEnter);

        // The fragment starts in the mileage step: mileage enabled, its hint shown and its text in
        // the accent color.
        edittextMileage.setEnabled(true);
        remind_mileage.setVisibility(View.VISIBLE);
        edittextMileage.setTextColor(getResources().getColor(R.color.colorAccent));
        edittextDate.setText(date);

        // One listener serves every keypad button and the date field; it dispatches on the view
        // id.
        button0.setOnClickListener(listener);
        button1.setOnClickListener(listener);
        button2.setOnClickListener(listener);
        button3.setOnClickListener(listener);
        button4.setOnClickListener(listener);
        button5.setOnClickListener(listener);
        button6.setOnClickListener(listener);
        button7.setOnClickListener(listener);
        button8.setOnClickListener(listener);
        button9.setOnClickListener(listener);
        buttonDot.setOnClickListener(listener);
        buttonClear.setOnClickListener(listener);
        buttonBackspace.setOnClickListener(listener);
        buttonEnter.setOnClickListener(listener);
        edittextDate.setOnClickListener(listener);

        // loadVehicle fills spinnerVehicle, so it must run after the spinner is bound above.
        loadVehicle();
        db = new MyDB(getContext());

        return view;
    }

    /**
     * Handles all keypad input as a two-step state machine keyed on whether the mileage field is
     * enabled.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // State is read once before the switch, so a branch that toggles the fields does not
            // affect routing within the same click.
            EnabledEdit = edittextMileage.isEnabled();
            mileage = edittextMileage.getText().toString();
            quantity = edittextQuantity.getText().toString();
            // Both fields are parsed on every click, even a date-field tap, so they must hold
            // numeric text; the keypad branches below only ever write digits, a single dot or "0".
            double_mileage = Double.parseDouble(mileage);
            double_quantity = Double.parseDouble(quantity);
            Toast toast;

            switch (view.getId()) {

                case R.id.button0:

                    // A lone "0" is replaced rather than extended, so no leading zeros build up:
                    // pressing 0 on "0" leaves "0", and on "12" gives "120".
                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("0");
                        else
                            edittextMileage.setText(mileage + "0");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("0");
                        else
                            edittextQuantity.setText(quantity + "0");
                    }
                    break;

                // Every digit key follows the same replace-or-append rule as the 0 key.
                case R.id.button1:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("1");
                        else
                            edittextMileage.setText(mileage + "1");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("1");
                        else
                            edittextQuantity.setText(quantity + "1");
                    }
                    break;

                case R.id.button2:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("2");
                        else
                            edittextMileage.setText(mileage + "2");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("2");
                        else
                            edittextQuantity.setText(quantity + "2");
                    }
                    break;

                case R.id.button3:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("3");
                        else
                            edittextMileage.setText(mileage + "3");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("3");
                        else
                            edittextQuantity.setText(quantity + "3");
                    }
                    break;

                case R.id.button4:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("4");
                        else
                            edittextMileage.setText(mileage + "4");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("4");
                        else
                            edittextQuantity.setText(quantity + "4");
                    }
                    break;

                case R.id.button5:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("5");
                        else
                            edittextMileage.setText(mileage + "5");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("5");
                        else
                            edittextQuantity.setText(quantity + "5");
                    }
                    break;

                case R.id.button6:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("6");
                        else
                            edittextMileage.setText(mileage + "6");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("6");
                        else
                            edittextQuantity.setText(quantity + "6");
                    }
                    break;

                case R.id.button7:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("7");
                        else
                            edittextMileage.setText(mileage + "7");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("7");
                        else
                            edittextQuantity.setText(quantity + "7");
                    }
                    break;

                case R.id.button8:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("8");
                        else
                            edittextMileage.setText(mileage + "8");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("8");
                        else
                            edittextQuantity.setText(quantity + "8");
                    }
                    break;

                case R.id.button9:

                    if (EnabledEdit) {

                        if (mileage.equals("0"))
                            edittextMileage.setText("9");
                        else
                            edittextMileage.setText(mileage + "9");
                    }
                    else {

                        if (quantity.equals("0"))
                            edittextQuantity.setText("9");
                        else
                            edittextQuantity.setText(quantity + "9");
                    }
                    break;

                case R.id.buttonBackspace:

                    // Removes the last character, falling back to "0" at one character so the
                    // field never becomes empty: "12.5" becomes "12.", and "7" becomes "0".
                    if (EnabledEdit) {

                        if (mileage.length() > 1) {

                            mileage = mileage.substring(0, mileage.length() - 1);
                            edittextMileage.setText(mileage);
                        }
                        else
                            edittextMileage.setText("0");
                    }
                    else {

                        if (quantity.length() > 1) {

                            quantity = quantity.substring(0, quantity.length() - 1);
                            edittextQuantity.setText(quantity);
                        }
                        else
                            edittextQuantity.setText("0");
                    }
                    break;

                case R.id.buttonDot:

                    if (EnabledEdit) {

                        // Adds a dot only if none exists yet; checking index > 0 is enough because
                        // the text always has a digit before any dot. The inner break leaves the
                        // switch without appending.
                        if (mileage.indexOf(".") > 0)
                            break;
                        else
                            edittextMileage.setText(mileage + ".");
                    }
                    else {

                        if (quantity.indexOf(".") > 0)
                            break;
                        else
                            edittextQuantity.setText(quantity + ".");
                    }
                    break;

                case R.id.buttonClear:

                    // Returns to the mileage step from either step and zeroes both fields,
                    // dropping any mileage already confirmed.
                    edittextMileage.setText("0");
                    edittextQuantity.setText("0");
                    edittextMileage.setEnabled(true);
                    edittextQuantity.setEnabled(false);
                    edittextMileage.setTextColor(getResources().getColor(R.color.colorAccent));
                    edittextQuantity.setTextColor(getResources().getColor(R.color.colorBlack));
                    remind_mileage.setVisibility(View.VISIBLE);
                    remind_quantity.setVisibility(View.INVISIBLE);

                    toast = Toast.makeText(
                            getContext(), getResources().getString(R.string.clear_already),
                            Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;

                case R.id.buttonEnter:

                    if (EnabledEdit) {

                        // Rejects text ending in a dot such as "12."; the check is on the text,
                        // since parseDouble would accept it.
                        if (mileage.indexOf(".") > 0 && ((mileage.lastIndexOf(".")) == (mileage.length() - 1))) {

                            toast = Toast.makeText(
                                    getContext(),
                                    getResources().getString(R.string.please_input_correct_number),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            break;
                        }

                        // A zero mileage keeps the user on the mileage step.
                        if (double_mileage == 0) {

                            toast = Toast.makeText(
                                    getContext(),
                                    getResources().getString(R.string.please_input_number),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            break;
                        }

                        // Moves input to quantity; the confirmed mileage stays in its field and is
                        // parsed again on the next click.
                        edittextMileage.setEnabled(false);
                        edittextQuantity.setEnabled(true);
                        remind_mileage.setVisibility(View.INVISIBLE);
                        remind_quantity.setVisibility(View.VISIBLE);
                        edittextMileage.setTextColor(getResources().getColor(R.color.colorBlack));
                        edittextQuantity.setTextColor(getResources().getColor(R.color.colorAccent));
                    }
                    else {

                        // Same trailing-dot and zero checks for quantity; rejecting zero also
                        // keeps the division below from dividing by zero.
                        if (quantity.indexOf(".") > 0 && ((quantity.lastIndexOf(".")) == (quantity.length() - 1))) {

                            toast = Toast.makeText(
                                    getContext(),
                                    getResources().getString(R.string.please_input_correct_number),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            break;
                        }

                        if (double_quantity == 0) {

                            toast = Toast.makeText(
                                    getContext(),
                                    getResources().getString(R.string.please_input_number),
                                    Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            break;
                        }

                        // Returns to the mileage step before saving, so the next entry starts
                        // there even though the fields are zeroed only after the save.
                        edittextQuantity.setEnabled(false);
                        edittextMileage.setEnabled(true);
                        remind_quantity.setVisibility(View.INVISIBLE);
                        remind_mileage.setVisibility(View.VISIBLE);
                        edittextQuantity.setTextColor(getResources().getColor(R.color.colorBlack));
                        edittextMileage.setTextColor(getResources().getColor(R.color.colorAccent));

                        // With an ArrayAdapter, the selected item id equals the spinner position,
                        // so the first vehicle reads key "real1". The stored long (default 0) is
                        // added to the typed mileage, and that sum is what gets stored and
                        // compared: typed 500 with stored 12000 gives 12500.
                        long realMileage = getContext().getSharedPreferences("Garage", Context.MODE_PRIVATE).getLong("real" + (spinnerVehicle.getSelectedItemId() + 1), 0);
                        double_mileage = double_mileage + realMileage;

                        // The connection is opened only for this save, not held by the fragment.
                        db.open();

                        // Column 0 of the first returned row is taken as the vehicle's previous
                        // total mileage.
                        cursor = db.getLast(spinnerVehicle.getSelectedItemId());
                        // With no earlier row, the previous total equals the new one, so a
                        // vehicle's first entry records 0 distance and 0 average.
                        if (cursor == null || cursor.getCount() <= 0)
                            mileage_last = double_mileage;
                        else {

                            // 移到第一筆資料
                            cursor.moveToFirst();
                            mileage_last = cursor.getDouble(0);
                        }
                        // The cursor is closed on both paths before the database is used again for
                        // the append.
                        if (cursor != null)
                            cursor.close();

                        // For example, 12500 minus a previous 12150 gives 350, and 350 over a
                        // quantity of 40 gives 8.75; 100 over 3 rounds HALF_UP to 33.33.
                        mileage_add = double_mileage - mileage_last;
                        average = new BigDecimal(mileage_add / double_quantity).setScale(2, RoundingMode.HALF_UP).doubleValue();

                        // 新增資料
                        db.append(edittextDate.getText().toString(), double_mileage, double_quantity,  mileage_add, average, spinnerVehicle.getSelectedItemId());
                        // Opened for this save only.
                        db.close();

                        // Clears both fields for the next entry, and the toast confirms the save.
                        edittextMileage.setText("0");
                        edittextQuantity.setText("0");
                        toast = Toast.makeText(getContext(),
                                getResources().getString(R.string.add_succeed),
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;

                case R.id.edittextDate:

                    // The picker always opens on today, not on the date currently in the field.
                    Calendar calendar = Calendar.getInstance();
                    DatePickerDialog.OnDateSetListener OnDateSet = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker datePicker, int t_year, int t_month, int t_day) {

                            string_year = String.valueOf(t_year);
                            string_month = String.valueOf(t_month + 1);
                            string_day = String.valueOf(t_day);
                            // t_month is zero-based, so t_month below 9 means a displayed month
                            // below 10: 8 becomes "09" and 9 becomes "10".
                            if (t_month < 9)
                                string_month = "0" + (t_month + 1);
                            if (t_day < 10)
                                string_day = "0" + t_day;
                            // Only the field text changes; the date field stays as chosen until
                            // the user picks another, and it is read directly at save time.
                            edittextDate.setText(string_year + "-" + string_month + "-" + string_day);
                        }
                    };

                    // The chosen date is written by OnDateSet when the user confirms; cancelling
                    // leaves the field unchanged.
                    new DatePickerDialog(getContext(), OnDateSet, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                    break;
            }
        }
    };

    // 取得車輛名稱及目前選擇
    private void loadVehicle() {

        // Reads vehicle names and the remembered selection from the same "Garage" preferences that
        // onStop writes.
        SharedPreferences preferences = getContext().getSharedPreferences("Garage", Context.MODE_PRIVATE);

        // An unnamed slot shows the vehicle_null string followed by its 1-based number.
        vehicle1 = preferences.getString("vehicle1", getResources().getString(R.string.vehicle_null) + 1);
        vehicle2 = preferences.getString("vehicle2", getResources().getString(R.string.vehicle_null) + 2);
        vehicle3 = preferences.getString("vehicle3", getResources().getString(R.string.vehicle_null) + 3);
        vehicle4 = preferences.getString("vehicle4", getResources().getString(R.string.vehicle_null) + 4);
        vehicle5 = preferences.getString("vehicle5", getResources().getString(R.string.vehicle_null) + 5);
        // Defaults to position 0, the first vehicle, when nothing has been saved.
        memory = preferences.getInt("choice", 0);

        String[] vehicle = {vehicle1, vehicle2, vehicle3, vehicle4, vehicle5};
        // A fresh adapter is built on every call, so names changed elsewhere appear when the
        // fragment resumes.
        ArrayAdapter<String> adapterVehicle = new ArrayAdapter<>(getContext(), R.layout.spinner_item, vehicle);
        adapterVehicle.setDropDownViewResource(R.layout.spinner_dropdown_style);
        spinnerVehicle.setAdapter(adapterVehicle);
        // Restoring the selection is what ties the save target back to the last vehicle used.
        spinnerVehicle.setSelection(memory);
    }

    // 重新載入車輛清單
    @Override
    public void onResume() {
        super.onResume();

        // Together with the call in onCreateView, the list is loaded twice when the fragment first
        // appears; both loads give the same result.
        loadVehicle();
    }

    // 為了儲存目前選擇車輛編號
    @Override
    public void onStop() {
        super.onStop();

        // The current spinner position is stored under "choice" with commit, a synchronous write,
        // so loadVehicle restores it on the next resume or creation.
        memory = spinnerVehicle.getSelectedItemPosition();

        // 儲存目前選項資訊
        getContext().getSharedPreferences("Garage", Context.MODE_PRIVATE).edit().putInt("choice", memory).commit();
    }
}
