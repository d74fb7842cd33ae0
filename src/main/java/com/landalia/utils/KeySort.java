package com.landalia.utils;

/**
 * Computes the group key of a value for HashList.
 */
public interface KeySort<K, V> {
    K getKey(V v);
}
