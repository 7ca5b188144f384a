package com.velbelia.android.banner.util;

/**
 * Tells whether two entries of a list stand for the same item; each kind of item says how.
 */
public abstract class ListComparator<T> {

    public abstract boolean isEqual(T o1, T o2);
}
