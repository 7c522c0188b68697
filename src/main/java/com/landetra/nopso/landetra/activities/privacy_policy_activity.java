/*
 * Shows the privacy policy text from terms_text.privacy_Policy_text in the medium sans font under
 * a colorPrimary status bar; the back area and the menu icon both just close the screen.
 */
package com.landetra.nopso.landetra.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.utils.terms_text;

public class privacy_policy_activity extends AppCompatActivity {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Plays the righttoleft and lefttoright animator resources on the way into this screen.
        overridePendingTransition(R.animator.righttoleft, R.animator.lefttoright);

        // The flag changes are needed for setStatusBarColor to take effect, and the API check
        // keeps them off older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));

        }
        setContentView(R.layout.privacy_policy_layout);
        Typeface mediumSans = Utilities.getMediumSans(this);

        final TextView text_term_and_conditions = (TextView) findViewById(R.id.term_and_condition_text);
        final TextView textView = (TextView) findViewById(R.id.textView);
        // The view with id term_and_condition_text is the one that receives the privacy text here.
        text_term_and_conditions.setText(terms_text.privacy_Policy_text);
        text_term_and_conditions.setTypeface(mediumSans);
        textView.setTypeface(mediumSans);
        RelativeLayout back_button_large = (RelativeLayout) findViewById(R.id.back_button_large);

        // finish() returns to the screen that opened this one; the menu icon below does the same.
        back_button_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon_privacy);
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
