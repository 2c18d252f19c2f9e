/*
 * A home page module whose fields all come from HpItemsModuleBean.
 */
package com.dorronor.mall.model;

public class HpRushBuyBean extends HpItemsModuleBean {
}
