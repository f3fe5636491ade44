/*
 * Lists DiyCustomActivity.fontNames through FontListAdapter, after calling fillFontNames. A tap
 * stores the position as the current font style and resets the language-change flag, in
 * ThemeSettings and in shared preferences alike. notifyDataSetChanged then repaints the highlight,
 * which the adapter reads from currentFontStyle on every getView.
 */
package com.lantavel.theme.Glitter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;

import adapters.FontListAdapter;
import config.ThemeSettings;

/**
 * The font names of DiyCustomActivity; a tap stores that index as the key font, as the DIY
 * screen's font list does.
 */
public class FontStyleActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_font_style);
        DiyCustomActivity.fillFontNames();
        final FontListAdapter adapter = new FontListAdapter(getApplicationContext(), DiyCustomActivity.fontNames);
        ListView list = (ListView) findViewById(R.id.listFonts);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag goes to 0 here, while LanguageActivity sets it to 1 when a language is
                // picked, so whichever screen was used last decides its value.
                ThemeSettings.langChangeFlag = 0;
                ThemeSettings.currentFontStyle = position;
                getSharedPreferences(ThemeSettings.prefsName, MODE_PRIVATE).edit()
                        .putInt("flg_lang_change", 0)
                        .putInt("CurrFontStyle", position)
                        .apply();
                adapter.notifyDataSetChanged();
            }
        });
    }
}
