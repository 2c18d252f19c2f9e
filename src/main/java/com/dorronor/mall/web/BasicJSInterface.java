/*
 * Bridges calls from web-page JavaScript to native handlers, and back. A page calls
 * appNativeMethod with a JSON string whose "function_name" picks a method of this class.
 * getMethodParamType maps that name to the Gson type for its "params", and the params are
 * deserialized on the calling bridge thread. The call is then posted to the main thread, where
 * invokeMethod finds the method of the same name by reflection and runs it; those methods forward
 * to the WebInterface given at construction. The last two methods go the other way and run
 * JavaScript functions inside a WebView.
 */
package com.dorronor.mall.web;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.dorronor.common.model.WebPaymentJson;
import com.dorronor.common.utils.ToastUtil;
import com.dorronor.mall.web.pojo.GoodsInfoBean;
import com.dorronor.mall.web.pojo.NativOrderMethodBean;
import com.dorronor.mall.web.pojo.NativMethodBean;
import com.dorronor.mall.web.pojo.PaymentInfoBean;
import com.dorronor.mall.web.pojo.RightButtonConfigBean;
import com.dorronor.mall.web.pojo.ShopInfoBean;
import com.dorronor.mall.web.pojo.UrlBean;
import com.dorronor.mall.web.pojo.WebShareInfoBean;
import com.dorronor.waimai.R;

import io.reactivex.annotations.NonNull;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class BasicJSInterface {

    /**
     * Log tag for every message written by the bridge.
     */
    public static final String TAG = BasicJSInterface.class.getSimpleName();

    /**
     * Receiver of all forwarded calls; it may be null, so each forwarding method checks it before
     * use.
     */
    private WebInterface webInterface;
    private final Handler handler;
    /**
     * One shared Gson instance does all parsing: the method name, the whole envelope and the typed
     * params.
     */
    private final Gson gson = new Gson();


    public BasicJSInterface(WebInterface webInterface) {
        this.webInterface = webInterface;
        handler = new Handler(Looper.getMainLooper());
    }


    /**
     * Entry point exposed to page scripts. Parsing runs on the bridge thread and only the
     * reflective call is posted to the main thread. finalParam exists because the lambda can
     * capture only an effectively final variable.
     */
    @JavascriptInterface
    public void appNativeMethod(String data) {
        Log.e(TAG, data);
        //1. 获取方法名
        String methodName = getMethodName(data);
        // A missing "function_name" gives null and an empty one gives ""; both stop here with a
        // debug toast and nothing is invoked.
        if (TextUtils.isEmpty(methodName)) {
            ToastUtil.debugShow(R.string.方法名参数为null);
            return;
        }
        Log.e(TAG, "appNativeMethod: " + methodName);
        final NativMethodBean methodJSON = gson.fromJson(data, NativMethodBean.class);
        Type paramCls = getMethodParamType(methodName);
        Object param = null;

        // For names with no parameter type, params is never read, so the no-argument overload is
        // looked up later.
        if (paramCls != null) {
            param = gson.fromJson(methodJSON.params, paramCls);
        }
        Object finalParam = param;

        // Reflection failures are caught inside the posted task, because by then appNativeMethod
        // has already returned to the page.
        handler.post(() -> {
            try {
                invokeMethod(methodName, finalParam);
            } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
                e.printStackTrace();
                ToastUtil.debugShow(R.string.调用本地方法出错);
            }

        });
    }

    /**
     * The lookup uses the exact runtime class of param, so a target method must declare the very
     * class Gson builds: ArrayList, not List, and the bean class itself. getDeclaredMethod
     * searches only this class, not superclasses.
     */
    public void invokeMethod(String methodName, Object param) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Class cls = getClass();
        Method method;
        if (param != null) {
            method = cls.getDeclaredMethod(methodName, param.getClass());
        } else {
            method = cls.getDeclaredMethod(methodName);
        }
        // Needed so the private handlers, such as appNativePushToShopHomePage, can be invoked from
        // here.
        method.setAccessible(true);
        if (param == null) {
            method.invoke(this);
        } else {
            method.invoke(this, param);
        }
    }

    /**
     * 从Json中获取方法名
     *
     * @param json 所有的json 字段
     * @return 方法名
     */
    private String getMethodName(String json) {
        // Gson's parser throws on malformed JSON, and getAsJsonObject throws when the top-level
        // value is not an object.
        JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
        JsonElement methodNameJE = jsonObject.get("function_name");
        return methodNameJE != null ? methodNameJE.getAsString() : null;
    }


    /**
     * 获取方法参数的类型
     *
     * @param methodName 方法名字
     * @return 参数类型，无参数时为null
     */
    public Type getMethodParamType(@NonNull String methodName) {
        // Returns the Gson type used to decode "params" for a given function name. A null result
        // means the target method takes no argument.
        Type clz;
        switch (methodName) {
            //使用 网页提供的JSON 给Android 返回控制顶部导航栏的导航栏按钮
            case "appConfigNativeNavigationBarButton":
                // An anonymous TypeToken subclass keeps the generic element type, so the list
                // holds RightButtonConfigBean objects that match the ArrayList parameter of the
                // handler.
                clz = new TypeToken<ArrayList<RightButtonConfigBean>>() {
                }.getType();
                break;
            //分享
            case "appNativeShareInfo":
                clz = new TypeToken<WebShareInfoBean>() {
                }.getType();
                break;
            //调起原生支付
            case "appNativePayOrderWithInfo":
                clz = new TypeToken<PaymentInfoBean>() {
                }.getType();
                break;
            //预览图片
            case "appNativePreviewImages":
                clz = new TypeToken<ArrayList<String>>() {
                }.getType();
                break;
            //用户点击推荐商品时 跳转商品详情
            case "appNativePushToProductDetail":
                // A plain Class is enough for non-generic beans; it works the same as the
                // TypeToken form.
                clz = GoodsInfoBean.class;
                break;
            //跳转到商家的详情界面
            case "appNativePushToShopHomePage":
                clz = ShopInfoBean.class;
                break;
            //跳转到商家的黄页界面
            case "appNativePushToShopYellowPage":
                clz = ShopInfoBean.class;
                break;

            ///--------------订单界面按钮操作回调----------------------
            case "appNativeOrderAction":
                clz = new TypeToken<NativOrderMethodBean>() {
                }.getType();
                break;
            case "appNativeLoadLinkUrl":
                clz = new TypeToken<UrlBean>() {
                }.getType();
                break;

            //个人中心 充值操作
            case "appNativePayByCode":
                clz = new TypeToken<WebPaymentJson>() {
                }.getType();
                break;
            case "appNativeSetTitle":
                clz = String.class;
                break;
            //以下接口的参数都是null 因为等下反射会使用当前类的这所有方法，
            // 比如 appNativeGetLocation 如果这个方法是没有加参数的会报错Android 会找不到这个方法
            case "appNativeGoBackToNativePage":
            case "appNativeGoBackToHomePage":
            case "appNativeReloadWebViewCurrentPage":
            case "appNativeGetLocation":
            default:
                clz = null;
                break;
        }

        return clz;
    }

    /**
     * Private, so the only way in is invokeMethod through setAccessible.
     */
    private void appNativePushToShopYellowPage(ShopInfoBean webShopInfo) {
        if (webInterface != null) {
            webInterface.appNativePushToShopYellowPage(webShopInfo);
        }
    }

    private void appNativePushToShopHomePage(ShopInfoBean webShopInfo) {
        if (webInterface != null) {
            webInterface.appNativePushToShopHomePage(webShopInfo);
        }
    }

    private void appNativePushToProductDetail(GoodsInfoBean webGoodsInfo) {
        if (webInterface != null) {
            webInterface.appNativePushToProductDetail(webGoodsInfo);
        }
    }

    /**
     * order_function is logged before the null check, so orderMethod itself must be non-null here.
     */
    private void appNativeOrderAction(NativOrderMethodBean orderMethod) {
        Log.e(TAG, "appNativeOrderAction: " + orderMethod.order_function);
        if (webInterface != null) {
            webInterface.mallOrderOperation(orderMethod);
        }
    }

    //------------------------------以下每一个方法都可以认为一次接口调用-----------------------------
    // --------------------------------------------------------------------------------


    public void appConfigNativeNavigationBarButton(ArrayList<RightButtonConfigBean> buttons) {
        // Reached with the ArrayList that Gson built from the TypeToken.
        Log.e(TAG, "appConfigNativeNavigationBarButton: " + buttons.size());
        if (webInterface != null) {
            webInterface.configRightButton(buttons);
        }
    }

    /**
     * 分享
     */
    public void appNativeShareInfo(WebShareInfoBean bean) {
        // Both the receiver and the decoded bean are checked, so a null share payload is dropped
        // instead of forwarded.
        if (webInterface != null && bean != null) {
            webInterface.appNativeShareInfo(bean);
        }

        Log.e(TAG, "appNativeShareInfo: "  );

    }

    //唤起原生支付
    public void appNativePayOrderWithInfo(PaymentInfoBean bean) {
        if (webInterface != null) {
            webInterface.appNativePayOrderWithInfo(bean);
        }
        Log.e(TAG, "appNativePayOrderWithInfo: ");
    }

    //返回原生页面
    public void appNativeGoBackToNativePage() {
        if (webInterface != null) {
            webInterface.appNativeGoBackToNativePage();
        }
        Log.e(TAG, "appNativeGoBackToNativePage: ");
    }

    //回到首页
    public void appNativeGoBackToHomePage() {
        if (webInterface != null) {
            webInterface.appNativeGoBackToHomePage();
        }
        Log.e(TAG, "appNativeGoBackToHomePage: ");
    }


    public void appNativeReloadWebViewCurrentPage() {
        if (webInterface != null) {
            webInterface.appNativeReloadWebViewCurrentPage();
        }
        Log.e(TAG, "appNativeReloadWebViewCurrentPage: ");
    }

    public void appNativeGetLocation() {
        if (webInterface != null) {
            webInterface.appNativeGetLocation();
        }
        Log.e(TAG, "appNativeGetLocation: ");
    }

    public void appNativePreviewImages(ArrayList<String> imgs) {
        if (webInterface != null) {
            webInterface.appNativePreviewImages(imgs);
        }
        Log.e(TAG, "appNativePreviewImages: " + imgs.size());
    }

    public void appNativeLoadLinkUrl(UrlBean bean) {
        if (webInterface != null) {
            // Only the url field of the bean is passed on; the bean itself is logged afterwards.
            webInterface.appNativeLoadLinkUrl(bean.url);
        }
        Log.e(TAG, "appNativeLoadLinkUrl: " + bean);
    }

    //登录
    public void appNativeLoginApp() {
        // This name is not in getMethodParamType, so it is always dispatched as a call with no
        // argument.
        if (webInterface != null) {
            webInterface.appNativeLoginApp();
        }
    }

    //设置webview标题
    public void appNativeSetTitle(String title) {
        if (webInterface != null) {
            webInterface.appNativeSetTitle(title);
        }
    }


    //个人中心 充值
    public void appNativePayByCode(WebPaymentJson webPaymentJson) {
        // Null payloads are dropped here to match the @NonNull parameter of WebInterface.
        if (webInterface != null && webPaymentJson != null) {
            webInterface.appNativePayByCode(webPaymentJson);
        }
    }

    //以下方法是共原生回调js 使用 不是js回调原生--------------------------------------------------------------------------------

    //原生点击原生顶部导航栏的返回按钮 调用这方法网页就会返回
    public void jsGobackBeforePage(WebView webView) {
        // Runs the page's global jsGobackBeforePage function; the result callback is null, so its
        // return value is ignored. The WebView methods must be called on its UI thread.
        webView.evaluateJavascript("javascript:jsGobackBeforePage()", null);
    }

    // 主动发起定位经纬度   appSetJSLocation(当前经度，当前纬度)
    public void appSetJSLocation(WebView webView, String longitude, String latitude) {//一般是定位拿到经纬度后传递给网页使用
        // The values are put in unquoted, so numeric strings reach the page as numbers. For
        // example, "116.4" and "39.9" give javascript:appSetJSLocation(116.4,39.9).
        webView.evaluateJavascript(String.format("javascript:appSetJSLocation(%s,%s)", longitude, latitude), null);
    }

}
