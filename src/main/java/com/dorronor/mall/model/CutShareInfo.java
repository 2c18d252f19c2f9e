/*
 * Fields of a share card: share info, photo, qrcode, title, price, and a user's face, nickname and
 * cut_price.
 */
package com.dorronor.mall.model;

public class CutShareInfo {
    public ShareInfoBean share_info;
    public String photo;
    public String qrcode;
    public String title;
    public String price;
    public UserinfoBean userinfo;

    public static class UserinfoBean {
        public String face;
        public String nickname;
        public String cut_price;
    }
}
