/*
 * Module settings that hold only the show_face value, as text.
 */
package com.dorronor.mall.model;

public class HpBarrageBean {
    public String show_face;
}
