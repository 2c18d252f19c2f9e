/*
 * A button's title and function_name, plus params kept as a raw JsonElement.
 */
package com.dorronor.mall.web.pojo;

import com.google.gson.JsonElement;

public class RightButtonConfigBean {
    public String title;
    public String function_name;
    public JsonElement params;
}
