/*
 * Shows font names as centred text cells that take their text's width and the row's full height.
 * getView compares each position with the static ThemeSettings.currentFontStyle on every call, so
 * a new selection only appears after the owning list calls notifyDataSetChanged.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import config.ThemeSettings;

/**
 * Font names in a row; the entry at index ThemeSettings.currentFontStyle is shown as selected.
 */
public class FontListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<String> fontNames;

    public FontListAdapter(Context context, ArrayList<String> fontNames) {
        this.context = context;
        this.fontNames = fontNames;
    }

    @Override
    public int getCount() {
        return fontNames.size();
    }

    @Override
    public Object getItem(int position) {
        return fontNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 12 dp side padding; at density 2.0 that is 24 px on each side.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        TextView name = new TextView(context);
        name.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        name.setGravity(Gravity.CENTER);
        name.setPadding(pad, 0, pad, 0);
        name.setText(fontNames.get(position));
        // A currentFontStyle outside 0 to size minus 1 highlights no entry.
        boolean selected = position == ThemeSettings.currentFontStyle;
        name.setTextColor(selected ? Color.WHITE : Color.DKGRAY);
        // Background 0 is fully transparent, so unselected names show whatever lies behind the
        // row.
        name.setBackgroundColor(selected ? 0xFFE91E63 : 0);
        return name;
    }
}
