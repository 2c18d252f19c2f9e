/*
 * Generic reply wrapper whose items field holds a list of T.
 */
package com.dorronor.mall.model;

import java.util.List;

public class BaseItems<T> {
    public List<T> items;
}
