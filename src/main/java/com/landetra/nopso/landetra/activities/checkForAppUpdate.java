/*
 * Shows text passed in the "text" intent extra as HTML in a WebView, under a title set in the
 * Arista font, with the status bar coloured on Lollipop and above.
 */
package com.landetra.nopso.landetra.activities;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.landetra.nopso.landetra.R;
import com.landetra.nopso.landetra.Utilities;

public class checkForAppUpdate extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUpStatusBar();
        setContentView(R.layout.activity_check_for_app_update);
        WebView webView = (WebView) findViewById(R.id.webView1);
        // The extra is concatenated straight into the HTML body, so any markup in it is rendered,
        // and a missing extra becomes the literal text "null".
        String textToshow = getIntent().getStringExtra("text");
        Log.e("textToshow", textToshow);
        // The MIME type carries charset=utf-8 and the encoding argument is UTF-8, so non-ASCII
        // text in the extra displays correctly.
        webView.loadData("<body style=\"color:white\">" + textToshow + "</body>", "text/html; charset=utf-8", "UTF-8");
        // Transparent WebView background lets the layout's dark background show through, hence the white text above.
        webView.setBackgroundColor(Color.TRANSPARENT);
        TextView textView1=(TextView) findViewById(R.id.textView);
        Typeface arista=Utilities.getAristaFont(this);
        textView1.setTypeface(arista);


    }

    /**
     * Must run before setContentView. Below Lollipop the status bar keeps its default colour.
     */
    private void setUpStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimary));
        }
    }

    /**
     * finish() is called before super.onBackPressed, which would also finish the activity, so the
     * screen simply closes.
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
