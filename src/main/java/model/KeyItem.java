/*
 * The image id is fixed at construction; only the selected flag changes afterwards, so the grid
 * can move the selection without rebuilding items.
 */
package model;

// One key style in KeyFragment's grid: its drawable id and whether it is the chosen one.
public class KeyItem {
    private final int image;
    private boolean selected;

    public KeyItem(int image, boolean selected) {
        this.image = image;
        this.selected = selected;
    }

    public int getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
