/*
 * A titled list of comments in the shape YpCommentAdapter binds, where dateline is text read as
 * unix seconds.
 */
package com.dorronor.mall.model;

import java.util.List;

public class YpCommentBean {
    public String title;
    public List<ItemsBean> items;

    public static class ItemsBean {
        public String nickname;
        public String face;
        public String content;
        public List<String> photos;
        public String dateline;
    }
}
