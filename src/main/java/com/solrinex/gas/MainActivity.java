/*
 * Hosts every screen as a fragment placed straight into the window's content frame, so the
 * activity has no layout of its own. onCreate shows the keypad screen once. Each options menu item
 * either puts a new keypad or list fragment in place of the current one, or starts the settings or
 * about activity.
 */
package com.solrinex.gas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The launcher. Shows the keypad screen at start; the options menu swaps in the list or keypad
 * screen and starts the settings and about screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment
        // already shown, and adding one more would stack a second screen over it.
        if (savedInstanceState == null)
            show(new AddFragment());
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment holds the content frame, so one screen shows at a time.
        // commit runs later on the main thread, not before show returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_add:
                show(new AddFragment());
                return true;
            case R.id.menu_list:
                show(new ListFragment());
                return true;
            case R.id.menu_setting:
                startActivity(new Intent(this, SettingActivity.class));
                return true;
            case R.id.menu_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
