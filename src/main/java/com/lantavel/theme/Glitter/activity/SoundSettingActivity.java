/*
 * Another screen on the shared activity_setting layout; the only thing it sets is the sound
 * settings title, placed in txtTitle after inflation.
 */
package com.lantavel.theme.Glitter.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;

public class SoundSettingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.txtTitle)).setText(R.string.title_sound_settings);
    }
}
