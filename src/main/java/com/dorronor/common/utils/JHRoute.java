/*
 * Turns a link string into a screen to open, starting activities from the application context.
 * route first sends links containing "life" to UniWebActivity. It then strips the Api.ROUTE_URL
 * prefix and cuts the rest into a path and one "-" parameter through splitDomainName,
 * splitParameter and splitLastSlash; paths accepted by isNative open through navigationTo. Other
 * links are tried against the "/willing/" and micropage patterns in matchMallLink and its
 * matchers, and anything still unmatched opens in WebActivity. The boolean result reports whether
 * a native or mall screen was opened, not whether any activity was started.
 */
package com.dorronor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.dorronor.mall.activity.BargainGoodsDetailsActivity;
import com.dorronor.mall.activity.CommonActivityListActivity;
import com.dorronor.mall.activity.IndexActivity;
import com.dorronor.mall.activity.MallActivity;
import com.dorronor.mall.activity.MallShopListActivity;
import com.dorronor.mall.activity.PintuanGoodsDetailsActivity;
import com.dorronor.mall.activity.QiangGouGoodsDetailActivity;
import com.dorronor.mall.activity.WebActivity;
import com.dorronor.mall.activity.YellowPageActivity;
import com.dorronor.shequ.activity.LoginActivity;
import com.dorronor.waimai.MyApplication;
import com.dorronor.waimai.activity.MainActivity;
import com.dorronor.waimai.activity.MyMessageActivity;
import com.dorronor.waimai.activity.NewBusinessListActivity;
import com.dorronor.waimai.activity.ShopActivity;
import com.dorronor.waimai.activity.UniWebActivity;
import com.dorronor.waimai.mine.activity.ReceiveAddressActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JHRoute {
    /**
     * Returns true only when navigationTo or matchMallLink handled the link; "life" links and the
     * web fallback both start an activity yet return false, and an empty or null href returns
     * false without starting anything.
     */
    public static boolean route(String href) {
        Log.e("route", String.valueOf(href));
        if (TextUtils.isEmpty(href)) {
            return false;
        }
        // Links without the Api.ROUTE_URL prefix become "", so the path is "" and isNative rejects
        // it, leaving them to the mall matchers or the web page.
        String url = splitDomainName(href);
        String[] strParams = splitParameter(url);
        // The "postdetails" test must come before the plain "life" test, because every details
        // link also contains "life" and would otherwise open the home page; both tests look at the
        // whole href, so "life" anywhere in it, query included, triggers them.
        if (href.contains("life") && href.contains("postdetails")) {
            goSameInfoDetails(href);
            return false;
        }
        if (href.contains("life")) {
            goSameInfoHome(href);
            return false;
        }

        if (isNative(strParams[0])) {
            navigationTo(MyApplication.getContext(), strParams);
            return true;
        } else {

            // matchMallLink gets the full href, not the stripped path, since its patterns look for
            // "/willing/" and micropage markers anywhere in the link.
            if (matchMallLink(href)) {
                return true;
            }
            jumpToWeb(MyApplication.getContext(), href);
        }
        return false;
    }

    /**
     * Tries only the native table: there is no empty check and no "life", mall or web handling,
     * and when the path is not native it starts nothing and returns the caller's flag unchanged.
     */
    public static boolean route(String href, boolean isStartActivity) {
        Log.e("route", href);
        String url = splitDomainName(href);
        String[] strParams = splitParameter(url);
        if (isNative(strParams[0])) {
            navigationTo(MyApplication.getContext(), strParams);
            return true;
        }
        return isStartActivity;
    }

    /**
     * Takes the text after the first "micropage_id=", or else after the first "?id=", up to any
     * next such marker; e.g. ".../life/index?micropage_id=12" yields "12", and a link with neither
     * marker yields "". The same value fills both the micropage and life id extras, alongside the
     * current token and coordinates from Api.
     */
    private static void goSameInfoHome(String href) {
        Context context = MyApplication.getContext();
        String[] split = null;
        if (href.contains("micropage_id=")) {
            split = href.split("micropage_id=");
        } else {
            split = href.split("\\?id=");
        }
        String miAndFoId = "";
        if (split != null && split.length > 1) {
            miAndFoId = split[1];
        }
        LogUtil.d("goSameInfoHome----");
        Intent intent = new Intent();
        intent.setClass(context, UniWebActivity.class);
        intent.putExtra("uni_type", "home");
        intent.putExtra("uni_link", "");
        intent.putExtra("uni_micropage_id", miAndFoId);
        intent.putExtra("uni_life_id", miAndFoId);
        intent.putExtra("uni_token", Api.TOKEN);
        intent.putExtra("uni_lat", Api.LAT);
        intent.putExtra("uni_lng", Api.LON);
        // The application context is not an activity, so this flag is required to start an
        // activity from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Splits on "id=" anywhere, so "micropage_id=" also counts, and keeps everything after the
     * first match up to the next one; e.g. "life/postdetails?id=7&p=2" gives "7&p=2". The intent
     * matches goSameInfoHome's except that uni_type is "postdetails".
     */
    private static void goSameInfoDetails(String href) {
        Context context = MyApplication.getContext();
        String[] split = href.split("id=");
        String miAndFoId = "";
        if (split != null && split.length > 1) {
            miAndFoId = split[1];
        }
        LogUtil.d("goSameInfoHome----");
        Intent intent = new Intent();
        intent.setClass(context, UniWebActivity.class);
        intent.putExtra("uni_type", "postdetails");
        intent.putExtra("uni_link", "");
        intent.putExtra("uni_micropage_id", miAndFoId);
        intent.putExtra("uni_life_id", miAndFoId);
        intent.putExtra("uni_token", Api.TOKEN);
        intent.putExtra("uni_lat", Api.LAT);
        intent.putExtra("uni_lng", Api.LON);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 拆分域名
     */
    public static String splitDomainName(String href) {
        // Returns the text after Api.ROUTE_URL, or "" when href does not begin with it; route
        // treats "" as a non-native path.
        if (href.startsWith(Api.ROUTE_URL)) {
            int domainLength = Api.ROUTE_URL.length();
            return href.substring(domainLength, href.length());
        }
        return "";
    }

    /**
     * 拆分参数
     */
    public static String[] splitParameter(String url) {
        // Worked example: "waimai/shop/detail-25.html?x=1" is cut to "waimai/shop/detail-25", has
        // no '#', ',' or '?' to remove, then splits at "-" into path "waimai/shop/detail" and
        // parameter "25"; everything from the first ".html" on, query included, is dropped.
        String[] params = url.split("\\.html");
        String r = params[0];
        // The class also contains ',', so commas are removed along with '#' and '?'; this happens
        // before the "-" split, so these characters vanish from both the path and the parameter.
        String regEx = "[#,?]+";
        Pattern p1 = Pattern.compile(regEx);
        Matcher m1 = p1.matcher(r);
        r = m1.replaceAll("");
        // The result always has two slots; slot 1 stays null when the path has no "-".
        String[] strParams = new String[2];
        // Only the first two "-" pieces are kept, so "a-b-c" gives parameter "b" and "a-" gives "".
        if (r.contains("-")) {
            // The -1 limit is what makes split[1] exist for a trailing "-": with the default limit
            // "a-" would split to just ["a"].
            String[] split = r.split("-", -1);
            strParams[0] = splitLastSlash(split[0]);
            strParams[1] = split[1];
            Log.e("params", strParams[1]);
        } else {
            strParams[0] = splitLastSlash(r);
        }
        return strParams;
    }

    /**
     * Removes one trailing '/' only: "waimai/index/" becomes "waimai/index", while "a//" becomes
     * "a/".
     */
    public static String splitLastSlash(String url) {
        String regEx = "/$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(url);
        return matcher.replaceAll("");
    }

    /**
     * Exact, case-sensitive match on the path from splitParameter; keep this list in step with
     * navigationTo's cases, since a path accepted here but absent there makes route return true
     * while navigationTo's default case starts nothing.
     */
    public static boolean isNative(String url) {
        Log.e("isNative", url);
        switch (url) {
            case "waimai/ucenter/addr/index":
            case "waimai/ucenter/msg/index":
            case "shoplist/index":
            case "waimai/index":
            case "waimai/shop/detail":
            case "waimai/shoplist/index":
            case "passport/login":
            case "waimai/micropage/detail":
            case "shoppingHome?micropage_id":
            case "willing/productList":
                return true;
            default:
                break;
        }
        return false;

    }

    /**
     * Arrays from splitParameter always have two slots, so param is slot 1, and it is null when
     * the link had no "-"; that null is then passed on as the list, shop or mall page extra.
     */
    public static void navigationTo(Context context, String[] strParam) {
        String href = strParam[0];
        Log.e("link", href);
        String param = "";
        if (strParam.length > 1) {
            param = strParam[1];
        }
        Intent intent = new Intent();
        // Set once before the switch so every branch that starts this intent launches it as a new
        // task from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        switch (href) {
            case "waimai/index":
                intent.setClass(context, MainActivity.class);
                context.startActivity(intent);
                break;
            case "waimai/ucenter/addr/index":
                //我的收货地址
                if (Auth.hasLogin()) {
                    intent.setClass(context, ReceiveAddressActivity.class);
                    intent.putExtra("is_mine", true);
                    context.startActivity(intent);
                } else {
                    LoginActivity.goLogin(context);
                }
                break;
            case "waimai/ucenter/msg/index":
                //消息中心
                if (Auth.hasLogin()) {
                    intent.setClass(context, MyMessageActivity.class);
                    context.startActivity(intent);
                } else {
                    LoginActivity.goLogin(context);
                }
                break;

            // Falls through: both paths open the business list with the "-" parameter as cate_id.
            case "shoplist/index":

            case "waimai/shoplist/index":
                //商家列表
                intent.setClass(context, NewBusinessListActivity.class);
                intent.putExtra("cate_id", param);
                context.startActivity(intent);
                break;
            case "waimai/shop/detail":
                //商家商品详情
                intent.setClass(context, ShopActivity.class);
                intent.putExtra(ShopActivity.SHOP_ID, param);
                context.startActivity(intent);
                break;
            case "willing/productList":
                //商城首页
                intent.setClass(context, IndexActivity.class);
                context.startActivity(intent);
                break;
            //跳商城页面
            case "waimai/micropage/detail":
                intent.setClass(context, MallActivity.class);
                intent.putExtra("pageId", param);
                context.startActivity(intent);
                break;

            case "passport/login":
                // 跳转登录
                LoginActivity.goLogin(context);
                break;
            default:
                break;
        }
    }

    /**
     * All five matchers run up front on the href before its first ".html"; the first non-null
     * intent, in the order product, shop, home, shop list, product list, is started and the rest
     * are dropped. E.g. "/willing/productList?cate_id=3" fits the id pattern shared by the
     * product, shop and shop-list matchers, but none of them accepts the type productList, so the
     * product-list matcher handles it.
     */
    private static boolean matchMallLink(String url) {
        String splitHtml = url.split("\\.html")[0];
        Intent intentProduct = matchMallProduct(splitHtml);
        Intent intentShop = matchMallShop(splitHtml);
        Intent intentHome = matchMallHome(splitHtml);
        Intent intentShopList = matchMallShopList(splitHtml);
        Intent intentProductList = matchMallProductList(splitHtml);
        if (intentProduct != null) {
            intentProduct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intentProduct);
            return true;
        }
        if (intentShop != null) {
            intentShop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intentShop);
            return true;
        }
        if (intentHome != null) {
            intentHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intentHome);
            return true;
        }
        if (intentShopList != null) {
            intentShopList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intentShopList);
            return true;
        }
        if (intentProductList != null) {
            intentProductList.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MyApplication.getContext().startActivity(intentProductList);
            return true;
        }
        return false;
    }

    private static Intent matchMallProduct(String url) {
        // Needs "/willing/<type>?" and a run of digits ending the string; the lazy ".*?" lets the
        // whole final digit run become group 2, e.g. "/willing/tProduct?id=88" gives type
        // "tProduct" and id "88". product and qProduct share QiangGouGoodsDetailActivity, and
        // unlisted types leave the result null.
        String pattern = "/willing/(\\w*)\\?.*?(\\d+)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        Intent intent = null;
        if (m.find()) {
            String pageType = m.group(1);
            String id = m.group(2);
            switch (pageType) {
                case "product":
                case "qProduct":
                    intent = QiangGouGoodsDetailActivity.buildIntent(
                            MyApplication.getContext(), id, null);
                    break;
                case "tProduct":
                    intent = PintuanGoodsDetailsActivity.buildIntent(
                            MyApplication.getContext(), id, null, null);
                    break;
                case "bProduct":
                    intent = BargainGoodsDetailsActivity.buildIntent(
                            MyApplication.getContext(), id, null);
                    break;
            }
        }
        return intent;
    }

    private static Intent matchMallShop(String url) {
        // Same pattern as matchMallProduct; only type "shopEnter" counts, its trailing number
        // becoming the shopId extra for YellowPageActivity.
        String pattern = "/willing/(\\w*)\\?.*?(\\d+)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        Intent intent = null;
        if (m.find()) {
            String pageType = m.group(1);
            String id = m.group(2);
            if ("shopEnter".equals(pageType)) {
                intent = new Intent(MyApplication.getContext(), YellowPageActivity.class);
                intent.putExtra("shopId", id);
                //进店
            }
        }
        return intent;
    }

    private static Intent matchMallProductList(String url) {
        // Here the '?' is optional and no trailing number is needed; everything after the type is
        // searched for "cate_id" and "type" values, with the '=' optional in both. E.g.
        // "/willing/list?type=tuan&cate_id=5" yields type "tuan", mapped to "groupBuy", with
        // cateId "5".
        String pattern = "/willing/(\\w*)\\??(.*)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        Intent intent = null;
        if (m.find()) {
            String pageType = m.group(1);
            String query = m.group(2);
            Pattern cate_id_reg = Pattern.compile("cate_id=?(\\d+)");
            Pattern type_reg = Pattern.compile("type=?(\\w+)");
            String cateId = null;
            String type = null;
            Matcher m_reg = cate_id_reg.matcher(query);
            Matcher m_type = type_reg.matcher(query);
            if (m_reg.find()) {
                cateId = m_reg.group(1);
            }
            if (m_type.find()) {
                type = m_type.group(1);
            }
            // productList opens IndexActivity even without a cate_id, passing null; "list" needs a
            // type, and an unrecognised one falls back to "rushToBuy".
            if ("productList".equals(pageType)) {
                intent = IndexActivity.buildIntent(MyApplication.getContext(), cateId);
            } else if ("list".equals(pageType) && !TextUtils.isEmpty(type)) {
                switch (type) {
                    case "qiang":
                        pageType = "rushToBuy";
                        break;
                    case "tuan":
                        pageType = "groupBuy";
                        break;
                    case "cut":
                        pageType = "bargainList";
                        break;
                    default:
                        pageType = "rushToBuy";
                        break;
                }
                intent = CommonActivityListActivity.buildItent(MyApplication.getContext(), pageType
                        , cateId);
            }
        }
        return intent;
    }

    /**
     * Same pattern again; type "shopList" passes its trailing number as cateId to
     * MallShopListActivity.
     */
    private static Intent matchMallShopList(String url) {
        String pattern = "/willing/(\\w*)\\?.*?(\\d+)$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        Intent intent = null;
        if (m.find()) {
            String pageType = m.group(1);
            String id = m.group(2);
            if ("shopList".equals(pageType)) {
                intent = new Intent(MyApplication.getContext(), MallShopListActivity.class);
                intent.putExtra("cateId", id);
            }
        }
        return intent;
    }

    private static Intent matchMallHome(String url) {
        // Needs both a micropage marker anywhere in the url and 1 to 100 digits at its very end;
        // e.g. ".../waimai/micropage/detail-42" gives pageId "42", while a link ending in a
        // non-digit yields null.
        boolean isMallHome = false;
        if (url.contains("waimai/micropage/detail") ||
                url.contains("shoppingHome?micropage_id")) {
            isMallHome = true;
        }
        String pattern = "\\d{1,100}$";
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(url);
        Intent intent = null;
        if (m.find() && isMallHome) {
            intent = new Intent(MyApplication.getContext(), MallActivity.class);
            intent.putExtra("pageId", m.group());
        }
        return intent;
    }

    /**
     * Starts whatever WebActivity.buildIntent returns for the full link, adding no flags here.
     */
    public static void jumpToWeb(Context context, String url) {
        context.startActivity(WebActivity.buildIntent(context, url));

    }
}
