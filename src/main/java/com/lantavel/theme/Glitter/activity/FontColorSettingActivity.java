/*
 * Offers sixteen fixed text colours in a grid drawn by ColorListAdapter. A tap stores the chosen
 * colour and a changed flag in two places. The ThemeSettings statics hold them for this process.
 * Shared preferences under ThemeSettings.prefsName keep them after it ends.
 */
package com.lantavel.theme.Glitter.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;

import adapters.ColorListAdapter;
import config.ThemeSettings;

/**
 * A grid of colour swatches; a tap stores that colour as the key text colour.
 */
public class FontColorSettingActivity extends AppCompatActivity {
    /**
     * No entry is 0, so the adapter never draws its plus slot here; grid position n picks
     * colors[n].
     */
    final int[] colors = {
            Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA,
            Color.GRAY, 0xffff9800, 0xff9c27b0, 0xffe91e63, 0xff795548, 0xff009688, 0xff3f51b5, 0xff8bc34a
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_color_setting);
        GridView grid = (GridView) findViewById(R.id.gridColors);
        grid.setAdapter(new ColorListAdapter(this, colors));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemeSettings.textColorCode = colors[position];
                ThemeSettings.colorCodeChanged = true;
                // Both keys go into one editor and one apply(), so the stored colour and flag are
                // written together.
                getSharedPreferences(ThemeSettings.prefsName, MODE_PRIVATE).edit()
                        .putInt("textColorCode", colors[position])
                        .putBoolean("isColorCodeChange", true)
                        .apply();
                Toast.makeText(FontColorSettingActivity.this, "Font Color Set", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
