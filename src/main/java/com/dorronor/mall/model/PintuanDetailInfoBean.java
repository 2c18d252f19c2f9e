/*
 * A detail reply holding one item, not a list: its share info, photo and title, huodong_price and
 * max_price, share link, and a user's face and nickname.
 */
package com.dorronor.mall.model;

public class PintuanDetailInfoBean {
    public ItemsBean items;

    public static class ItemsBean {
        public ShareInfoBean share_info;
        public String photo;
        public String title;
        public String huodong_price;
        public String max_price;
        public String share_link;
        public UserinfoBean userinfo;
    }

    public static class UserinfoBean {
        public String face;
        public String nickname;
    }
}
