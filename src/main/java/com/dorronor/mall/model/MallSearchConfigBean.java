/*
 * Settings for the top bar of a search page: background color; search box, title and type; back
 * button and photo; a share button with its photo, banner, info and link; and the title's color
 * and name. Every field is text.
 */
package com.dorronor.mall.model;

public class MallSearchConfigBean {
    public String background_color;
    public SearchBean search;
    public BackBean back;
    public ShareBean share;
    public TitleBean title;

    public static class SearchBean {
        public String box;
        public String title;
        public String type;
    }

    public static class BackBean {
        public String button;
        public String photo;
    }

    public static class ShareBean {
        public String button;
        public String photo;
        public String banner;
        public String info;
        public String link;
    }

    public static class TitleBean {
        public String color;
        public String name;
    }
}
