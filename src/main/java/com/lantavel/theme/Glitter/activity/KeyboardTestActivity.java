/*
 * Does nothing beyond inflating activity_keyboard_test, so any field and its behaviour come from
 * that layout alone.
 */
package com.lantavel.theme.Glitter.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;

/**
 * A field to try the keyboard in.
 */
public class KeyboardTestActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_test);
    }
}
