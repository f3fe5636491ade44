package colorpickerbuilder;

import android.content.DialogInterface;

// Replacement for the colour picker library's listener: the picked colour and the list of
// chosen colours (here just that one) when the positive button is pressed.
public interface OnColorPickedListener {

    void onColorPicked(DialogInterface dialog, int color, Integer[] colors);
}
