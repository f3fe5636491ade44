/*
 * Static holder for the application context; context stays null until init is called.
 */
package com.lantavel.theme.Glitter.keyboard.common;

import android.content.Context;

// The application context, for code that runs without an activity at hand.
public class AppContext {
    public static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext();
    }
}
