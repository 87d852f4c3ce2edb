package com.dratelor.base.utils;

import java.util.ArrayList;

/**
 * A list whose entries each hold a number (e.g. a channel number). {@link #calcKey()} gives the
 * smallest number from 1 that no entry holds; the next {@link #add(Object)} takes that number.
 */
public class MyList<E> extends ArrayList<E> {

    private final ArrayList<Integer> keys = new ArrayList<>();

    public int calcKey() {
        int key = 1;
        while (keys.contains(key)) {
            key++;
        }
        return key;
    }

    @Override
    public boolean add(E e) {
        keys.add(calcKey());
        return super.add(e);
    }
}
