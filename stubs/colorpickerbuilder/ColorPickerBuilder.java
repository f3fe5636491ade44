package colorpickerbuilder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import colorpicker.ColorShapes;
import colorpicker.OnColorChangedListener;

// Replacement for the colour picker library's dialog builder: an AlertDialog with a preview, an
// optional hex field and rows of swatches (density hues around the colour wheel in four shades,
// then density greys). Tapping a swatch or typing a colour selects it; the positive button hands
// the selected colour on.
public class ColorPickerBuilder {

    // saturation and value of each row of hues
    private static final float[][] SHADES = {{0.3f, 1f}, {0.6f, 1f}, {1f, 1f}, {1f, 0.6f}};

    private final Context context;
    private final AlertDialog.Builder builder;
    private int color;
    private int density = 10;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;
    private OnColorChangedListener changedListener;
    private View preview;
    private EditText colorEdit;

    private ColorPickerBuilder(Context context) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerBuilder with(Context context) {
        return new ColorPickerBuilder(context);
    }

    public ColorPickerBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerBuilder initialColor(int color) {
        this.color = color;
        return this;
    }

    /**
     * The shape is ignored in this stub, which draws swatch rows; the colour picker library's
     * builder uses it to choose how its colour wheel is drawn.
     */
    public ColorPickerBuilder wheelType(ColorShapes.Shape shape) {
        return this;
    }

    public ColorPickerBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorPickerBuilder setPositiveButton(String text, final OnColorPickedListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onColorPicked(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorPickerBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerBuilder showColorEdit(boolean show) {
        showColorEdit = show;
        return this;
    }

    public ColorPickerBuilder setColorEditTextColor(int textColor) {
        colorEditTextColor = textColor;
        return this;
    }

    public AlertDialog build() {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int size = (int) (28 * context.getResources().getDisplayMetrics().density);
        preview = new View(context);
        preview.setBackgroundColor(color);
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, size));
        if (showColorEdit) {
            colorEdit = new EditText(context);
            colorEdit.setTextColor(colorEditTextColor);
            colorEdit.setText(String.format("#%08X", color));
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int typed = Color.parseColor(s.toString());
                        if (typed != color) {
                            select(typed);
                        }
                    } catch (IllegalArgumentException e) {
                        // not a complete colour yet
                    }
                }
            });
            root.addView(colorEdit);
        }
        for (int row = 0; row <= SHADES.length; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < density; i++) {
                final int swatch = row < SHADES.length
                        ? Color.HSVToColor(new float[]{360f * i / density, SHADES[row][0], SHADES[row][1]})
                        : Color.HSVToColor(new float[]{0f, 0f, 1f - i / (density - 1f)});
                View view = new View(context);
                view.setBackgroundColor(swatch);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        select(swatch);
                        if (colorEdit != null) {
                            colorEdit.setText(String.format("#%08X", swatch));
                        }
                    }
                });
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, size, 1);
                params.setMargins(1, 1, 1, 1);
                line.addView(view, params);
            }
            root.addView(line);
        }
        builder.setView(root);
        return builder.create();
    }

    private void select(int selected) {
        color = selected;
        preview.setBackgroundColor(selected);
        changedListener.onColorChanged(selected);
    }
}
