/*
 * Holds params as a raw Gson JsonElement, so a JSON value of any shape can be read later.
 */
package com.dorronor.mall.web.pojo;

import com.google.gson.JsonElement;

public class NativMethodBean {
    public JsonElement params;
}
