package com.landalia.utils;

/**
 * Values grouped under the keys that a KeySort computes for them.
 */
public class HashList<K, V> {
    private final KeySort<K, V> keySort;

    public HashList(KeySort<K, V> keySort) {
        this.keySort = keySort;
    }
}
