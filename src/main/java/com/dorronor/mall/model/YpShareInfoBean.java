/*
 * Fields of a shop share card: share info, banner, qrcode, the shop's logo, title, shop_yy_time
 * and tags, a user's face and nickname, and the shop address.
 */
package com.dorronor.mall.model;

import java.util.List;

public class YpShareInfoBean {
    public ShareInfoBean share_info;
    public String banner;
    public String qrcode;
    public String shop_logo;
    public String shop_title;
    public String shop_yy_time;
    public List<String> shop_tags;
    public UserinfoBean userinfo;
    public String shop_addr;

    public static class UserinfoBean {
        public String face;
        public String nickname;
    }
}
