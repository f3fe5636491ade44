/*
 * Guides the user through enabling and then selecting this app's keyboard, and finishes with
 * RESULT_OK once both hold. checkState runs on every resume and whenever the window regains focus,
 * because the system settings screen and the input method picker change the answer outside this
 * activity. It enables only the button for the missing step.
 */
package com.lantavel.theme.Glitter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;

/**
 * Step 1 opens the system list of keyboards to enable this one, step 2 the picker to select it.
 * Returns RESULT_OK once this keyboard is both enabled and the default.
 */
public class KeyboardSetupActivity extends AppCompatActivity {
    InputMethodManager imeManager;
    View enableButton;
    View selectButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_setup);
        imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        enableButton = findViewById(R.id.btnEnable);
        selectButton = findViewById(R.id.btnSelect);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS));
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imeManager.showInputMethodPicker();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        checkState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A dialog such as the input method picker can take and return window focus without
        // pausing the activity, so regaining focus triggers a check too.
        if (hasFocus) {
            checkState();
        }
    }

    // The same two checks as HomeActivity.refreshInputMethodState.
    void checkState() {
        boolean enabled = false;
        boolean selected = false;
        String defaultId = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        for (InputMethodInfo info : imeManager.getEnabledInputMethodList()) {
            // Any enabled input method from this package counts as enabled; selected also needs
            // that same entry's id to equal the system default id read above.
            if (info.getPackageName().equals(getPackageName())) {
                enabled = true;
                if (info.getId().equals(defaultId)) {
                    selected = true;
                }
            }
        }
        // Before enabling, only the first button is active, and afterwards only the second, which
        // keeps the two steps in order.
        enableButton.setEnabled(!enabled);
        selectButton.setEnabled(enabled);
        if (enabled && selected) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
