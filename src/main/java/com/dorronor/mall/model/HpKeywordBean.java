/*
 * Keyword module: one color for all keywords, with a link for each keyword.
 */
package com.dorronor.mall.model;

import java.util.List;

public class HpKeywordBean {
    public String color;
    public List<KeywordBean> content;

    public static class KeywordBean {
        public String keyword;
        public String link;
    }
}
