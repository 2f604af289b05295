/*
 * Generic callback with a single method that receives one value of type T.
 */
package com.LorbeLia.util;

public interface OnListener<T> {
    void on(T obj);
}
