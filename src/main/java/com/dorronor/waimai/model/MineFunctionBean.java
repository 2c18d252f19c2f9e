/*
 * Mine page functions: customModule holds the groups, one list per RvNewMineFunctionAdapter, plus
 * the sign-in and gold fields.
 */
package com.dorronor.waimai.model;

import java.util.List;

public class MineFunctionBean {
    public List<List<CustomModuleBean>> customModule;
    public String have_signin;
    public String signin_link;
    public String have_gold;

    public static class CustomModuleBean {
        public String photo;
        public String title;
        public String link;
    }
}
