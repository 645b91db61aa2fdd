/*
 * Shows the about screen and wires its one contact button to open an email draft through a system
 * app chooser, with the app name in the subject.
 */
package com.solrinex.gas;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class AboutActivity extends AppCompatActivity {

    Button button_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        button_contact = (Button) findViewById(R.id.button_contact);
        button_contact.setOnClickListener(listener);
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // ACTION_SEND with the message/rfc822 type limits the chooser to apps that handle
            // email, and EXTRA_EMAIL takes an array because it holds a list of recipients.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {"developer@mail.example"});
            // The app name is read from resources, so the subject follows the active locale's
            // string.
            intent.putExtra(Intent.EXTRA_SUBJECT, "About the app \"" + getResources().getString(R.string.app_name) + "\"");
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.contact_us)));
        }
    };
}
