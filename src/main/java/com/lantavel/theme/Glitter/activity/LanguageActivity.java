/*
 * Lists ThemeSettings.languageNames with single choice and checks the one equal to dictionaryName.
 * A tap makes that name the dictionary, raises the language-change flag and saves both to shared
 * preferences. When the language's word file exists, it is also handed to a WordListLoader with
 * the application context.
 */
package com.lantavel.theme.Glitter.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;

import java.io.File;

import app.dictionary.WordListLoader;
import config.ThemeSettings;

/**
 * The keyboard languages; a tap makes that language's dictionary the current one and loads its
 * word list when the file is there.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ListView list = (ListView) findViewById(R.id.listLanguages);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, ThemeSettings.languageNames));
        // The check follows the stored name rather than an index, so it stays on the right row if
        // the list order changes.
        list.setItemChecked(ThemeSettings.languageNames.indexOf(ThemeSettings.dictionaryName), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = ThemeSettings.languageNames.get(position);
                ThemeSettings.dictionaryName = name;
                ThemeSettings.langChangeFlag = 1;
                getSharedPreferences(ThemeSettings.prefsName, MODE_PRIVATE).edit()
                        .putString("dictionaryName", name)
                        .putInt("flg_lang_change", 1)
                        .apply();
                // A language named "English" maps to dictionaries/English.txt inside
                // getFilesDir(); without that file the name and flag are still saved but nothing
                // loads.
                File words = new File(getFilesDir(), "dictionaries/" + name + ".txt");
                if (words.exists()) {
                    new WordListLoader(getApplicationContext()).execute(words);
                }
            }
        });
    }
}
