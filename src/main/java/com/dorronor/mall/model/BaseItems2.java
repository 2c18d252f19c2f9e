/*
 * Generic reply wrapper whose items field holds a single T, not a list.
 */
package com.dorronor.mall.model;

public class BaseItems2<T> {
    public T items;
}
