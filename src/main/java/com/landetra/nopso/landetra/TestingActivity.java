package com.landetra.nopso.landetra;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TestingActivity extends AppCompatActivity {
    EditText search;
    boolean isOpened = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_testing);
        // The listener reads search only inside layout callbacks, which run after onCreate has
        // assigned it.
        setListnerToRootView();
        search = (EditText) findViewById(R.id.search);
        search.requestFocus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void setListnerToRootView(){
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // This is the part of the window's root view below its visible frame, which the
                // soft keyboard covers; the status and app bars lie above the frame's bottom, so
                // they do not count. A gap above 100 px is taken to mean the keyboard is showing.
                Rect visible = new Rect();
                activityRootView.getWindowVisibleDisplayFrame(visible);
                int heightDiff = activityRootView.getRootView().getHeight() - visible.bottom;
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...

                    search.requestFocus();
                    InputMethodManager imm = (InputMethodManager)    getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);

                    if (!isOpened) {

                    }
                    // isOpened records whether the keyboard was showing at the last layout pass,
                    // so the change back to hidden is seen once.
                    isOpened = true;
                } else if (isOpened) {

                    isOpened = false;
                }
            }
        });
    }
}
