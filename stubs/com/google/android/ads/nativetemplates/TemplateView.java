package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

// Stand-in for the native ad template view: an empty frame in the layouts, no ad is shown.
public class TemplateView extends FrameLayout {

    public TemplateView(Context context, AttributeSet attrs) {
        // Unlike the real view, it reads no template type from attrs and inflates no layout.
        super(context, attrs);
    }
}
