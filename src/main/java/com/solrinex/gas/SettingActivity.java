/*
 * Lets the user rename five vehicle slots, set a real mileage for each, and wipe everything,
 * keeping names and mileages in the private "Garage" SharedPreferences file. onCreate binds eleven
 * buttons, attaches three shared listeners and then paints the buttons through loadGarage and
 * loadRealMileage. Each listener opens an AlertDialog, and its OK handler writes one preference
 * key (or clears the file) before calling the load methods again, so button texts are rebuilt from
 * the stored values rather than patched in place. Mileage buttons also show the vehicle name,
 * which is why a rename refreshes both rows.
 */
package com.solrinex.gas;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class SettingActivity extends AppCompatActivity {

    /**
     * The vehicle buttons display the slot names, and tapping one opens a rename dialog for that
     * slot.
     */
    Button button_vehicle1, button_vehicle2, button_vehicle3, button_vehicle4, button_vehicle5;
    /**
     * The mileage buttons display "name : N km" for the matching slot, and tapping one opens a
     * dialog that sets N.
     */
    Button button_mileage1, button_mileage2, button_mileage3, button_mileage4, button_mileage5;
    Button button_reset;
    /**
     * In-memory copies of the slot names, overwritten by both load methods each time they run; the
     * preferences file is the real source.
     */
    private String vehicle1, vehicle2, vehicle3, vehicle4, vehicle5;
    /**
     * Real mileage per slot; 0 whenever the matching "realN" key has never been written or the
     * file was cleared.
     */
    private long real1, real2, real3, real4, real5;
    /**
     * Stays null until a reset is confirmed; only the reset handler assigns and uses it.
     */
    private MyDB db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Widget initialization
        button_vehicle1 = (Button) findViewById(R.id.button_vehicle1);
        button_vehicle2 = (Button) findViewById(R.id.button_vehicle2);
        button_vehicle3 = (Button) findViewById(R.id.button_vehicle3);
        button_vehicle4 = (Button) findViewById(R.id.button_vehicle4);
        button_vehicle5 = (Button) findViewById(R.id.button_vehicle5);
        button_mileage1 = (Button) findViewById(R.id.button_mileage1);
        button_mileage2 = (Button) findViewById(R.id.button_mileage2);
        button_mileage3 = (Button) findViewById(R.id.button_mileage3);
        button_mileage4 = (Button) findViewById(R.id.button_mileage4);
        button_mileage5 = (Button) findViewById(R.id.button_mileage5);
        button_reset = (Button) findViewById(R.id.button_reset);

        // Setting OnClickListener
        button_vehicle1.setOnClickListener(listener_garage);
        // The listener fields are set by field initializers, which run during construction and
        // therefore before onCreate, so these calls never attach null.
        button_vehicle2.setOnClickListener(listener_garage);
        button_vehicle3.setOnClickListener(listener_garage);
        button_vehicle4.setOnClickListener(listener_garage);
        button_vehicle5.setOnClickListener(listener_garage);
        // One listener serves all five mileage buttons and tells them apart by view id; the
        // vehicle buttons work the same way.
        button_mileage1.setOnClickListener(listener_mileage);
        button_mileage2.setOnClickListener(listener_mileage);
        button_mileage3.setOnClickListener(listener_mileage);
        button_mileage4.setOnClickListener(listener_mileage);
        button_mileage5.setOnClickListener(listener_mileage);
        button_reset.setOnClickListener(listener_reset);

        // Must run after the findViewById calls above, because both loads call setText on the
        // bound buttons.
        loadGarage();
        loadRealMileage();
    }

    // Button listener
    private View.OnClickListener listener_garage = new View.OnClickListener() {
        // Shared by the five vehicle buttons; the clicked view's id chooses which "vehicleN" key
        // the OK button writes.
        @Override
        public void onClick(View view) {
            // A fresh view is inflated on every click so each dialog gets its own, since a view
            // can belong to only one parent at a time.
            View dialog_view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.alertdialog_edittext_garage, null);
            // Final so the anonymous OK handler can read it; the text is read when OK is pressed,
            // not when the dialog is built.
            final EditText editText = (EditText) dialog_view.findViewById(R.id.garage_input);

            // An id matching no case shows nothing and the inflated view is simply dropped.
            switch (view.getId()) {
                case R.id.button_vehicle1:
                    // show() returns the AlertDialog, and its window is then set to keep the soft
                    // keyboard visible so typing can start at once; Cancel has a null listener and
                    // just closes the dialog without writing.
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.rename)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only the exact empty string is rejected; input such as a
                                    // single space passes and is stored as the new name.
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Commit writes on this thread before returning, and the
                                        // loads below read the same "Garage" file; the boolean
                                        // result is not checked.
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putString("vehicle1", editText.getText().toString()).commit();
                                        loadGarage();
                                        // Needed because mileage buttons embed the name: renaming
                                        // slot 1 to "Car" with no real1 stored turns that mileage
                                        // button into "Car : 0km".
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                // Slots 2 to 5 repeat slot 1 exactly, differing only in the preference key
                // written.
                case R.id.button_vehicle2:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.rename)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Writes "vehicle2", the same key loadGarage and
                                        // loadRealMileage read back for the second button.
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putString("vehicle2", editText.getText().toString()).commit();
                                        loadGarage();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                case R.id.button_vehicle3:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.rename)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Writes "vehicle3" for the third button.
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putString("vehicle3", editText.getText().toString()).commit();
                                        loadGarage();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                case R.id.button_vehicle4:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.rename)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Writes "vehicle4" for the fourth button.
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putString("vehicle4", editText.getText().toString()).commit();
                                        loadGarage();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                case R.id.button_vehicle5:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle(R.string.rename)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Writes "vehicle5" for the fifth button.
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putString("vehicle5", editText.getText().toString()).commit();
                                        loadGarage();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
            }
        }
    };

    private View.OnClickListener listener_mileage = new View.OnClickListener() {
        // Shared by the five mileage buttons; uses the same dialog pattern as the rename listener
        // but a different layout and a message instead of a title.
        @Override
        public void onClick(View view) {
            // Inflated per click for the same one-parent reason as in the rename listener; its
            // input field is mileage_input.
            View dialog_view = LayoutInflater.from(SettingActivity.this).inflate(R.layout.alertdialog_edittext_mileage, null);
            final EditText editText = (EditText) dialog_view.findViewById(R.id.mileage_input);

            // The id picks which "realN" field and key receive the number.
            switch (view.getId()) {
                case R.id.button_mileage1:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setMessage(R.string.real_mileage_description)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The empty case shows a toast and leaves the stored mileage
                                    // unchanged.
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The text is parsed as a long and kept in the field;
                                        // entering 12345 stores 12345 and the button then reads
                                        // "name : 12345km".
                                        real1 = Long.parseLong(editText.getText().toString());
                                        // Stored with putLong so that the getLong in
                                        // loadRealMileage reads it back with a matching type.
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putLong("real1", real1).commit();
                                        // Only the mileage row is reloaded because names are not
                                        // touched here.
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                // Slots 2 to 5 repeat slot 1, differing only in the field and key "realN".
                case R.id.button_mileage2:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setMessage(R.string.real_mileage_description)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Same parse and store as slot 1, into real2 under key
                                        // "real2".
                                        real2 = Long.parseLong(editText.getText().toString());
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putLong("real2", real2).commit();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                case R.id.button_mileage3:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setMessage(R.string.real_mileage_description)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Same parse and store, into real3 under key "real3".
                                        real3 = Long.parseLong(editText.getText().toString());
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putLong("real3", real3).commit();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                case R.id.button_mileage4:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setMessage(R.string.real_mileage_description)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Same parse and store, into real4 under key "real4".
                                        real4 = Long.parseLong(editText.getText().toString());
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putLong("real4", real4).commit();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
                case R.id.button_mileage5:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setMessage(R.string.real_mileage_description)
                            .setView(dialog_view)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    if (editText.getText().toString().equals("")) {
                                        Toast.makeText(SettingActivity.this, R.string.please_input_data, Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Same parse and store, into real5 under key "real5".
                                        real5 = Long.parseLong(editText.getText().toString());
                                        getSharedPreferences("Garage", MODE_PRIVATE).edit().putLong("real5", real5).commit();
                                        loadRealMileage();
                                    }
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show()
                            .getWindow()
                            .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    break;
            }
        }
    };

    private View.OnClickListener listener_reset = new View.OnClickListener() {
        // Attached only to button_reset; nothing is removed unless the confirmation dialog's OK is
        // pressed.
        @Override
        public void onClick(View view) {
            // No custom view here, so no inflation and no keyboard setting; Cancel closes the
            // dialog with no effect.
            new AlertDialog.Builder(SettingActivity.this)
                    .setIcon(R.drawable.ic_warning_black_24dp)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.warning_reset)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // A new MyDB is built on each confirmed reset and kept in the field
                            // before deleteAll is called on it.
                            db = new MyDB(SettingActivity.this);
                            db.deleteAll();
                            // clear() removes every key in "Garage", names and mileages alike, so
                            // the loads below fall back to their defaults.
                            getSharedPreferences("Garage", MODE_PRIVATE).edit().clear().commit();
                            // The toast is shown before the buttons are repainted; both happen in
                            // the same click handler.
                            Toast.makeText(SettingActivity.this, R.string.clear_all_data_already, Toast.LENGTH_SHORT).show();
                            // After the clear, names show the vehicle_null text plus the slot
                            // number and every mileage shows 0km.
                            loadGarage();
                            loadRealMileage();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }
    };

    // Load garage data
    private void loadGarage() {
        // Every load reads the file again, so values written by any dialog are picked up without
        // extra bookkeeping.
        SharedPreferences pref = getSharedPreferences("Garage", MODE_PRIVATE);
        // The default adds the slot number to the vehicle_null resource text, so unnamed slots
        // stay distinct; slot 3 shows that text followed by "3".
        vehicle1 = pref.getString("vehicle1", getResources().getString(R.string.vehicle_null) + "1");
        vehicle2 = pref.getString("vehicle2", getResources().getString(R.string.vehicle_null) + "2");
        vehicle3 = pref.getString("vehicle3", getResources().getString(R.string.vehicle_null) + "3");
        vehicle4 = pref.getString("vehicle4", getResources().getString(R.string.vehicle_null) + "4");
        vehicle5 = pref.getString("vehicle5", getResources().getString(R.string.vehicle_null) + "5");

        // Needs the buttons bound by onCreate; calling this before findViewById would dereference
        // null fields.
        button_vehicle1.setText(vehicle1);
        button_vehicle2.setText(vehicle2);
        button_vehicle3.setText(vehicle3);
        button_vehicle4.setText(vehicle4);
        button_vehicle5.setText(vehicle5);
    }

    // Load actual mileage
    private void loadRealMileage() {
        // Reads the names again itself instead of relying on loadGarage, so the mileage dialog can
        // call it alone and still show the current names.
        SharedPreferences pref = getSharedPreferences("Garage", MODE_PRIVATE);
        vehicle1 = pref.getString("vehicle1", getResources().getString(R.string.vehicle_null) + "1");
        vehicle2 = pref.getString("vehicle2", getResources().getString(R.string.vehicle_null) + "2");
        vehicle3 = pref.getString("vehicle3", getResources().getString(R.string.vehicle_null) + "3");
        vehicle4 = pref.getString("vehicle4", getResources().getString(R.string.vehicle_null) + "4");
        vehicle5 = pref.getString("vehicle5", getResources().getString(R.string.vehicle_null) + "5");
        // Default 0 covers slots whose mileage was never set and everything after a reset.
        real1 = pref.getLong("real1", 0);
        real2 = pref.getLong("real2", 0);
        real3 = pref.getLong("real3", 0);
        real4 = pref.getLong("real4", 0);
        real5 = pref.getLong("real5", 0);

        // Label format is name, " : ", the number and "km" with no space before the unit, for
        // example "Car : 250km".
        button_mileage1.setText(vehicle1 + " : " + real1 + "km");
        button_mileage2.setText(vehicle2 + " : " + real2 + "km");
        button_mileage3.setText(vehicle3 + " : " + real3 + "km");
        button_mileage4.setText(vehicle4 + " : " + real4 + "km");
        button_mileage5.setText(vehicle5 + " : " + real5 + "km");
    }
}
