/*
 * Wraps an Android Button that shows a single icon character and pairs enabling or disabling with
 * a change of text color: a disabled button turns dark gray, an enabled one light gray.
 */
package org.galvotec.insanescanner.utils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;

public class DisablebleButton {
    private final Button mButton;

    public DisablebleButton(Button button, String iconChar) {
        mButton = button;
        // The icon character replaces any text set in the layout.
        mButton.setText(iconChar);
    }

    public void setClickable(boolean clickable) {
        mButton.setClickable(clickable);
    }

    public void setEnabled(boolean enabled) {
        mButton.setEnabled(enabled);
    }

    public void setOnClickListener(View.OnClickListener l) {
        mButton.setOnClickListener(l);
    }

    public void disable() {
        setEnabled(false);
        mButton.setTextColor(Color.DKGRAY);
        // invalidate asks the view to redraw with the new color.
        mButton.invalidate();
    }

    public void enable() {
        setEnabled(true);
        mButton.setTextColor(Color.LTGRAY);
        mButton.invalidate();
    }

    public boolean isEnabled() {
        return mButton.isEnabled();
    }

    public void setTypeface(Typeface typeface) {
        mButton.setTypeface(typeface);
    }

    public void setPaintFlags(int paintFlags) {
        // Flags are ORed onto the current ones, so this only adds flags and cannot clear any.
        mButton.setPaintFlags(mButton.getPaintFlags() | paintFlags);
    }

    public Integer getId() {
        return mButton.getId();
    }
}
