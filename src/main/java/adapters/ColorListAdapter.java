/*
 * Turns an int array of ARGB colours into swatch cells. getView builds a new 44 dp TextView on
 * each call, with a rounded, grey-outlined background shape inset by 4 dp, which leaves a gap
 * between neighbours. getItem returns the boxed colour and getItemId the index.
 */
package adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Colour swatches for a palette. An entry of 0 (no colour) is drawn as a "+", the slot the callers
 * use to open a colour picker.
 */
public class ColorListAdapter extends BaseAdapter {
    private final Context context;
    private final int[] colors;

    public ColorListAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView swatch = new TextView(context);
        // At density 3.0 a cell is 132 px square; the 12 px inset leaves a 108 px visible swatch.
        swatch.setLayoutParams(new ViewGroup.LayoutParams((int) (44 * density), (int) (44 * density)));
        swatch.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(6 * density);
        shape.setColor(colors[position]);
        shape.setStroke((int) density, Color.GRAY);
        swatch.setBackground(new InsetDrawable(shape, (int) (4 * density)));
        // Only an exact 0 gets the plus; any other transparent value, such as 0x00FF0000, shows as
        // an empty outline without it.
        if (colors[position] == 0) {
            swatch.setText("+");
            swatch.setTextSize(22);
            swatch.setTextColor(Color.GRAY);
        }
        return swatch;
    }
}
