/*
 * Shows the terms and conditions screen. It colors the status bar and fills both a text view and a
 * web view from the same terms_text HTML. It also adds a clickable link and closes when either of
 * two back controls is tapped.
 */
package com.landetra.nopso.landetra.activities;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;
import com.landetra.nopso.landetra.utils.terms_text;

public class term_and_conditions extends AppCompatActivity {

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar color can be set only from Lollipop on. Clearing translucency and asking
        // to draw bar backgrounds are both needed for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.term_and_conditions_layout);

        Typeface mediumSans = Utilities.getMediumSans(this);
        final TextView text_term_and_conditions = (TextView) findViewById(R.id.term_and_condition_text);
        // Html.fromHtml turns the markup into styled text for the TextView.
        text_term_and_conditions.setText(Html.fromHtml(terms_text.text));

        /******************************************For web link click**************/
        TextView web_link = (TextView) findViewById(R.id.web_link);
        web_link.setClickable(true);
        // Without LinkMovementMethod the anchor is shown, but tapping it does not open the link.
        web_link.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "<a href='http://shop.example'>http://shop.example</a>";
        web_link.setText(Html.fromHtml(text));

        RelativeLayout back_button_large = (RelativeLayout) findViewById(R.id.back_button_large);
        // This layout and the menu icon below both only close the screen, returning to the
        // previous activity.
        back_button_large.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final TextView textView=(TextView)findViewById(R.id.textView);

        /*************************************set Fonts*********************************/
        text_term_and_conditions.setTypeface(mediumSans);
        textView.setTypeface(mediumSans);

        ImageView menu_icon = (ImageView) findViewById(R.id.menu_icon_term);
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView browser;
        browser = (WebView) findViewById(R.id.webview);
        // Loads the same markup into the WebView as an HTML page decoded as UTF-8.
        browser.loadData(terms_text.text, "text/html; charset=utf-8", "UTF-8");
    }
}
