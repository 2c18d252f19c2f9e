/*
 * The callbacks that the JavaScript bridge forwards decoded page requests to. The class that hosts
 * the WebView implements them, and each one is called on the main thread after its params are
 * parsed.
 */
package com.dorronor.mall.web;

import android.support.annotation.NonNull;

import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;

import java.util.List;

public interface WebInterface {

    void appNativePushToShopYellowPage(ShopInfoBean webShopInfo);

    void appNativePushToShopHomePage(ShopInfoBean webShopInfo);


    void appNativePushToProductDetail(GoodsInfoBean webGoodsInfo);


    void mallOrderOperation(NativOrderMethodBean orderMethod);

    /**
     * Receives the ArrayList that BasicJSInterface decoded from the button config JSON.
     */
    void configRightButton(List<RightButtonConfigBean> buttons);

    /**
     * BasicJSInterface checks the bean for null before calling this, and does the same for
     * appNativePayByCode.
     */
    void appNativeShareInfo(@NonNull WebShareInfoBean bean);

    void appNativePayOrderWithInfo(PaymentInfoBean bean);

    void appNativeGoBackToNativePage();

    void appNativeGoBackToHomePage();

    void appNativeReloadWebViewCurrentPage();

    void appNativeGetLocation();

    /**
     * 预览图片
     */
    void appNativePreviewImages(List<String> imgs);

    /**
     * Gets only the url string taken out of the page's UrlBean.
     */
    void appNativeLoadLinkUrl(String url);

    void appNativeLoginApp();

    void appNativeSetTitle(String title);

    void appNativePayByCode(@NonNull WebPaymentJson webPaymentJson);


}
