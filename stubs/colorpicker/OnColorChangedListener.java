package colorpicker;

// Replacement for the colour picker library's listener: called when a colour is selected.
public interface OnColorChangedListener {

    void onColorChanged(int color);
}
