/*
 * Builds its whole layout in code: a hidden title, a ListView filled by an ArrayAdapter over the
 * given strings, and a right-aligned button row. The setters reveal the title or a button only
 * once it is given text, and they return the dialog so calls can be chained. Item taps go to
 * whatever listener is set at tap time. The dialog does not close on an item tap, so the listener
 * must dismiss it when needed.
 */
package com.lantavel.theme.Glitter.keyboard.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A dialog with a title, a list of items and optional positive and negative buttons that close it.
 * Item taps go to the OnListItemClickListener.
 */
public class ListDialog extends Dialog {
    private final TextView titleView;
    private final Button positiveButton;
    private final Button negativeButton;
    private OnListItemClickListener listener;

    public ListDialog(Context context, String[] items) {
        super(context);
        // Must run before setContentView below; it drops the window's own title so titleView is
        // the only title shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, e.g. 32 at density 2.0; the title's bottom padding is half that.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setPadding(pad, pad, pad, pad / 2);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Read at tap time, so the listener may be set after construction; with none set, taps
            // do nothing.
            if (listener != null) {
                listener.onItemClick(parent, view, position, id);
            }
        });
        root.addView(list);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        // Added first so that, in the end-aligned row, the negative button sits left of the
        // positive one.
        negativeButton = addButton(buttons);
        positiveButton = addButton(buttons);
        root.addView(buttons);
        setContentView(root);
    }

    private Button addButton(LinearLayout row) {
        Button button = new Button(getContext(), null, android.R.attr.borderlessButtonStyle);
        button.setVisibility(View.GONE);
        // Both buttons only dismiss; callers get no callback for them.
        button.setOnClickListener(v -> dismiss());
        row.addView(button);
        return button;
    }

    public ListDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ListDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public ListDialog setPositiveText(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public ListDialog setNegativeText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public void setOnItemClickListener(OnListItemClickListener listener) {
        this.listener = listener;
    }
}
