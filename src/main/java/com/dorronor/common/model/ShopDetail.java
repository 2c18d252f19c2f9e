/*
 * Shop page data: advert pictures with their links, categories and products, all held as public
 * fields.
 */
package com.dorronor.common.model;

import java.util.List;
import com.dorronor.waimai.model.CateNodeInfo;
import com.dorronor.waimai.model.Goods;

public class ShopDetail {
    public List<AdBean> advs;
    public List<CateNodeInfo> cates;
    public List<Goods> products;

    public static class AdBean {
        public String photo;
        public String link;
    }
}
