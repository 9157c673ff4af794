/*
 * Pairs a label shown to the user with the value stored for it; the constructor takes the label
 * first.
 */
package org.galvotec.insanescanner.utils;

public class DropDownItem {
    public String storeValue;
    public String displayValue;

    public DropDownItem(String displayValue, String storeValue) {
        this.storeValue = storeValue;
        this.displayValue = displayValue;
    }
}
