/*
 * Keeps the checked rows as bits, bit i for row i, within a size fixed at construction; a negative
 * size counts as 0.
 */
package com.huawei.it.xinsheng.lib.publics.publics.bean.base;

import java.util.BitSet;

/**
 * The checked rows of a list of a given size.
 */
public class CheckBean {

    private final int size;
    private final BitSet checked = new BitSet();

    public CheckBean(int size) {
        this.size = Math.max(size, 0);
    }

    public int size() {
        return size;
    }

    public boolean isChecked(int position) {
        // Positions outside 0 to size-1 always read as unchecked, and the setters below ignore
        // them.
        return position >= 0 && position < size && checked.get(position);
    }

    public void setChecked(int position, boolean isChecked) {
        if (position >= 0 && position < size) {
            checked.set(position, isChecked);
        }
    }

    /** toggles one row */
    public void reverse(int position) {
        if (position >= 0 && position < size) {
            checked.flip(position);
        }
    }

    public void checkAll() {
        // Sets bits 0 to size-1: with size 3 the count becomes 3 and isCheckedAll returns true.
        checked.set(0, size);
    }

    public void checkNone() {
        checked.clear();
    }

    public boolean isCheckedAll() {
        // With size 0 nothing can be checked, so this stays false while isCheckedNone returns
        // true.
        return size > 0 && checked.cardinality() == size;
    }

    public boolean isCheckedNone() {
        return checked.isEmpty();
    }

    public int getCheckedCount() {
        return checked.cardinality();
    }
}
