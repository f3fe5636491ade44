/*
 * Previews typed text in every fancy style. The EditText watcher rebuilds the ListView's
 * ArrayAdapter after each edit, with one row per KeyboardData style. A row tap copies that row's
 * string to the clipboard and shows a toast. Both listeners share the adapter field, so a tap
 * always reads the rows currently shown.
 */
package com.lantavel.theme.Glitter.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.common.KeyboardData;

/**
 * Shows the typed text in every fancy style; a tap copies that line.
 */
public class FancyTextActivity extends AppCompatActivity {
    ArrayAdapter<String> adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fancy_text);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView list = (ListView) findViewById(R.id.listFancy);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The label only describes the clip; its text is the styled string at the tapped
                // position.
                clipboard.setPrimaryClip(ClipData.newPlainText("fancy text", adapter.getItem(position)));
                Toast.makeText(FancyTextActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
        ((EditText) findViewById(R.id.editFancy)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing first keeps one row per style; without it each keystroke would append a
                // further full set.
                adapter.clear();
                if (s.length() > 0) {
                    for (int style = 0; style < KeyboardData.fancyList.size(); style++) {
                        // Row order follows style numbers, so typing "Hi" yields eight rows, the
                        // first being "Hi" in the Bold style.
                        adapter.add(KeyboardData.apply(style, s.toString()));
                    }
                }
            }
        });
    }
}
