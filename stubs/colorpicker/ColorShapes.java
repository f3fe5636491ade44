package colorpicker;

// Replacement for the colour picker library's wheel shapes (the swatch dialog draws none).
public class ColorShapes {

    public enum Shape {
        FLOWER
    }
}
