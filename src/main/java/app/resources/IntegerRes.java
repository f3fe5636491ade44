/*
 * Holds two fixed integer constants named for the splash and main layouts.
 */
package app.resources;

public abstract class IntegerRes {

    public static final int splashLayout = 2131558491;
    public static final int mainLayout = 2131558492;
}
