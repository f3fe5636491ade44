/*
 * Callback that ListDialog forwards list taps to, with AdapterView's item-click arguments.
 */
package com.lantavel.theme.Glitter.keyboard.common;

import android.view.View;
import android.widget.AdapterView;

public interface OnListItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
