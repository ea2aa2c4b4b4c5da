// Stand-in for Android-PickerView (not served): sets up the custom layout of a picker once it is inflated.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
