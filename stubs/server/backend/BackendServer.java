/*
 * Stands in for the app's backend, the HTTP API at Api.BASE_URL, for the tests and the run command (it is a test
 * source, never shipped). Every request is a POST of a JSON body (or "") to BASE_URL + path with the member's token in
 * the KT-TOKEN header; every reply is {"error":0,"message":"…","data":…}, worked out from the request and the data
 * file stubs/server/data.json. "{base}" in that file becomes this server's base URL, so links in replies point at the
 * same root as Api.ROUTE_URL. A GET of img/NAME answers with the placeholder picture stubs/server/img/NAME (404 when
 * there is none): the data file's picture links point there. Binds 127.0.0.1 only.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

public class BackendServer {
    static final int PAGE_SIZE = 4;

    private final HttpServer http;
    private final JsonObject db;
    private int lastOrderId = 1000;

    private BackendServer(HttpServer http) throws IOException {
        this.http = http;
        String text = new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8);
        db = JsonParser.parseString(text.replace("{base}", baseUrl())).getAsJsonObject();
        http.createContext("/", this::handle);
        http.createContext("/img/", BackendServer::picture);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at [port] (0 = a free port). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).baseUrl());
    }

    /** A request the backend refuses: the reply carries error 1 and this message. */
    @SuppressWarnings("serial")
    static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    private static void picture(HttpExchange exchange) throws IOException {
        Path file = Paths.get("stubs/server/img", Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
        byte[] out = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject reply = new JsonObject();
        try {
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next().trim() : "";
            JsonObject req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            JsonObject member = find("members", "token", exchange.getRequestHeaders().getFirst("KT-TOKEN"));
            JsonElement data = answer(exchange.getRequestURI().getPath().substring(1), req, member);
            reply.addProperty("error", 0);
            reply.addProperty("message", "success");
            reply.add("data", data);
        } catch (Refused e) {
            reply.addProperty("error", 1);
            reply.addProperty("message", e.getMessage());
            reply.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            status = 500;
            reply.addProperty("error", 500);
            reply.addProperty("message", String.valueOf(e));
        }
        byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonElement answer(String path, JsonObject req, JsonObject member) {
        switch (path) {
            case "client/index/micropage":
                return microPage(req.has("micropage_id") ? s(req, "micropage_id") : s(db, "home_page"));
            case "mall/index/getBarrage":
                return barrage();
            case "mall/shop/detail": {
                JsonObject shop = mallShop(s(req, "shop_id"));
                JsonObject detail = pick(shop, "shop_id", "title", "logo", "views", "collects");
                detail.add("cates", cates(shop));
                return obj("detail", detail);
            }
            case "mall/shop/share":
                return obj("items", shopShare(mallShop(s(req, "shop_id")), member));
            case "mall/shop/items":
                return shopList(req);
            case "mall/shop/yellowpage":
                return yellowPage(mallShop(s(req, "shop_id")));
            case "mall/cate/items":
                return obj("items", cates(null));
            case "mall/product/index":
                return products(req);
            case "mall/order/cutShare":
                return cutShare(need("cut_orders", "log_id", s(req, "log_id"), "砍价记录不存在"));
            case "mall/order/pintuanShare":
                return obj("items", pintuanShare(need("pintuan_orders", "order_id", s(req, "order_id"), "拼团订单不存在")));
            case "client/waimai/cate/index":
                return obj("items", db.get("waimai_cates"));
            case "client/waimai/shop/shoplist":
                return waimaiShops(req);
            case "client/waimai/shop/market":
                return market(need("waimai_shops", "shop_id", s(req, "shop_id"), "店铺不存在"));
            case "client/payment/hbPackage":
                signedIn(member);
                return payOrder(need("packages", "package_id", s(req, "package_id"), "红包套餐不存在"), s(req, "code"));
            case "client/payment/peicard":
                signedIn(member);
                return payOrder(need("cards", "card_id", s(req, "card_id"), "配送卡不存在"), s(req, "code"));
            case "client/member/info":
                return memberInfo(signedIn(member));
            case "client/member/msg":
                return messages(signedIn(member), req);
            case "client/app/info": {
                JsonObject info = pick(db.getAsJsonObject("app"), "customModule", "have_signin", "signin_link");
                info.addProperty("have_gold", member == null ? "0" : s(member, "have_gold"));
                return info;
            }
            case "client/passport/login":
                return obj("token", need("members", "mobile", s(req, "mobile"), "该手机号未注册").get("token"));
            default:
                throw new Refused("参数错误！");
        }
    }

    // ---- mall ----

    /** The micro-page's modules in order, each filled with its goods, and the lists its shop, product and barrage modules show. */
    private JsonObject microPage(String pageId) {
        JsonObject page = need("micropages", "micropage_id", pageId, "页面不存在");
        JsonArray modules = new JsonArray();
        JsonObject lists = new JsonObject();
        for (JsonElement e : page.getAsJsonArray("modules")) {
            JsonObject module = e.getAsJsonObject().deepCopy();
            String name = s(module, "module");
            if (isGoodsModule(name)) module.add("items", goods(kindOf(all("products"), name)));
            if (name.equals("shop") && s(module, "from").equals("all")) lists.add("mall", shopList(new JsonObject()));
            if (name.equals("shop") && !s(module, "from").equals("all")) lists.add("waimai", waimaiShops(new JsonObject()));
            if (name.equals("product")) lists.add("product", products(new JsonObject()));
            if (name.equals("barrage")) lists.add("barrage", barrage());
            modules.add(module);
        }
        return obj("modules", modules, "list_items", lists);
    }

    private JsonObject barrage() {
        JsonArray items = new JsonArray();
        for (JsonObject b : all("barrage")) {
            long minutes = b.get("age_minutes").getAsLong();
            String time = minutes < 1 ? "刚刚" : minutes < 60 ? minutes + "分钟前" : minutes / 60 + "小时前";
            items.add(obj("photo", b.get("photo"), "title", b.get("title"), "format_time", time));
        }
        return obj("items", items);
    }

    /** The mall categories one shop sells in, or all of them for null. */
    private JsonArray cates(JsonObject shop) {
        JsonArray out = new JsonArray();
        for (JsonObject c : all("mall_cates")) if (shop == null || has(shop.get("cate_ids"), s(c, "cate_id"))) out.add(c);
        return out;
    }

    private JsonObject products(JsonObject req) {
        List<JsonObject> list = all("products");
        for (String key : new String[]{"shop_id", "cate_id", "type", "need_yuyue"}) list = where(list, key, s(req, key));
        sort(list, s(req, "order"), "score:-score", "new:-product_id", "price:price", "sales:-sales",
                "freight:freight", "ticket:-type", "material:type");
        String shopId = s(req, "shop_id");
        return obj("items", goods(page(list, req)), "cate_items", cates(shopId.isEmpty() ? null : mallShop(shopId)));
    }

    private JsonObject shopList(JsonObject req) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : all("mall_shops")) if (has(shop.get("cate_ids"), s(req, "cate_id"))) list.add(shop);
        sort(list, s(req, "order"), "views:-views");
        JsonArray items = new JsonArray();
        for (JsonObject shop : page(list, req)) items.add(pick(shop, "shop_id", "title", "logo", "addr", "views"));
        return obj("items", items);
    }

    private JsonObject shopShare(JsonObject shop, JsonObject member) {
        JsonObject share = pick(shop, "banner", "qrcode");
        share.add("share_info", obj("title", shop.get("title"), "desc", shop.get("intro"), "photo", shop.get("logo"),
                "link", baseUrl() + "willing/shopEnter?id=" + s(shop, "shop_id")));
        share.add("shop_logo", shop.get("logo"));
        share.add("shop_title", shop.get("title"));
        share.add("shop_yy_time", shop.get("yy_time"));
        share.add("shop_tags", shop.get("tags"));
        share.add("shop_addr", shop.get("addr"));
        if (member != null) share.add("userinfo", pick(member, "face", "nickname"));
        return share;
    }

    /** The shop's yellow-page sections in the data's order; goods sections list the shop's goods of that kind. */
    private JsonObject yellowPage(JsonObject shop) {
        JsonArray items = new JsonArray();
        String shopId = s(shop, "shop_id");
        for (JsonElement e : arr(shop, "yellowpage")) {
            JsonObject section = e.getAsJsonObject();
            String module = s(section, "module");
            JsonObject element = obj("title", section.get("title"));
            if (module.equals("comment")) {
                JsonArray comments = new JsonArray();
                for (JsonElement c : arr(shop, "comments")) {
                    JsonObject comment = c.getAsJsonObject().deepCopy();
                    comment.addProperty("dateline", String.valueOf(ago(comment.remove("age_minutes").getAsLong())));
                    comments.add(comment);
                }
                element.add("items", comments);
            } else if (module.equals("coupon")) {
                element.addProperty("shop_id", shopId);
                element.add("items", arr(shop, "coupons"));
            } else if (isGoodsModule(module)) {
                element.add("items", goods(kindOf(where(all("products"), "shop_id", shopId), module)));
            }
            items.add(obj("module", module, "element", element));
        }
        return obj("items", items);
    }

    private JsonObject cutShare(JsonObject order) {
        JsonObject product = need("products", "product_id", s(order, "product_id"), "商品不存在");
        JsonObject user = pick(need("members", "member_id", s(order, "member_id"), "会员不存在"), "face", "nickname");
        user.add("cut_price", order.get("cut_price"));
        String price = money(num(product, "oldprice") - num(order, "cut_price"));
        JsonObject info = pick(product, "photo", "title");
        info.add("share_info", obj("title", "帮" + s(user, "nickname") + "砍一刀：" + s(product, "title"),
                "desc", "已砍" + s(order, "cut_price") + "元，现价" + price + "元", "photo", product.get("photo"),
                "link", link(product, "log_id=" + s(order, "log_id") + "&")));
        info.add("qrcode", db.get("qrcode"));
        info.addProperty("price", price);
        info.add("userinfo", user);
        return info;
    }

    private JsonObject pintuanShare(JsonObject order) {
        JsonObject product = need("products", "product_id", s(order, "product_id"), "商品不存在");
        JsonObject user = pick(need("members", "member_id", s(order, "member_id"), "会员不存在"), "face", "nickname");
        String link = link(product, "order_id=" + s(order, "order_id") + "&");
        JsonObject info = pick(product, "photo", "title");
        info.add("share_info", obj("title", s(user, "nickname") + "邀你拼团：" + s(product, "title"),
                "desc", "拼团价" + s(product, "price") + "元", "photo", product.get("photo"), "link", link));
        info.add("huodong_price", product.get("price"));
        info.add("max_price", product.get("oldprice"));
        info.addProperty("share_link", link);
        info.add("userinfo", user);
        return info;
    }

    private static boolean isGoodsModule(String module) {
        return module.equals("qiang") || module.equals("pintuan") || module.equals("cut") || module.equals("tuijian");
    }

    /** Goods of a module: rush-buy, group-buy and bargain by kind; recommended ones by their tuijian flag. */
    private static List<JsonObject> kindOf(List<JsonObject> products, String module) {
        return module.equals("tuijian") ? where(products, "tuijian", "1") : where(products, "kind", module);
    }

    /** Goods as every goods list shows them, each with the link of its kind's page. */
    private JsonArray goods(List<JsonObject> products) {
        JsonArray out = new JsonArray();
        for (JsonObject p : products) {
            JsonObject item = pick(p, "product_id", "shop_id", "title", "photo", "price", "oldprice", "sales");
            item.addProperty("link", link(p, ""));
            out.add(item);
        }
        return out;
    }

    /** The page of a product of its kind, as JHRoute reads it: the id is the link's last number, after [query]. */
    private String link(JsonObject product, String query) {
        String kind = s(product, "kind");
        String page = kind.equals("qiang") ? "qProduct" : kind.equals("pintuan") ? "tProduct" : kind.equals("cut") ? "bProduct" : "product";
        return baseUrl() + "willing/" + page + "?" + query + "id=" + s(product, "product_id");
    }

    // ---- takeaway ----

    private JsonObject waimaiShops(JsonObject req) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject center = db.getAsJsonObject("center");
        double lat = s(req, "lat").isEmpty() ? num(center, "lat") : num(req, "lat");
        double lng = s(req, "lng").isEmpty() ? num(center, "lng") : num(req, "lng");
        for (JsonObject shop : where(all("waimai_shops"), "cate_id", s(req, "cate_id"))) {
            if (!has(shop.get("pei_type"), s(req, "pei_filter")) || !has(shop.get("youhui_types"), s(req, "youhui_filter"))
                    || !has(shop.get("features"), s(req, "feature_filter"))) continue;
            double dx = (num(shop, "lng") - lng) * 111320 * Math.cos(Math.toRadians(lat)), dy = (num(shop, "lat") - lat) * 110540;
            JsonObject copy = shop.deepCopy();
            copy.addProperty("juli", Math.sqrt(dx * dx + dy * dy));
            list.add(copy);
        }
        sort(list, s(req, "order"), "juli:juli", "score:-score", "sales:-orders", "ptime:pei_time", "price:min_amount");
        JsonArray items = new JsonArray();
        for (JsonObject shop : page(list, req)) {
            JsonObject item = pick(shop, "shop_id", "title", "logo", "score", "orders", "pei_time", "youhui");
            double m = num(shop, "juli");
            item.addProperty("juli_label", m < 1000 ? Math.round(m) + "m" : String.format(Locale.US, "%.1fkm", m / 1000));
            items.add(item);
        }
        return obj("items", items);
    }

    /** True when [values] (one value or an array) holds every comma-separated entry of [wanted]; "" asks for nothing. */
    private static boolean has(JsonElement values, String wanted) {
        JsonArray list = new JsonArray();
        if (values != null && values.isJsonArray()) list = values.getAsJsonArray();
        else if (values != null) list.add(values);
        for (String w : wanted.split(",")) if (!w.isEmpty() && !list.contains(new JsonPrimitive(w))) return false;
        return true;
    }

    /** The takeaway shop's market in the ShopDetail form: its adverts, its categories and its goods, each with its cate_id. */
    private JsonObject market(JsonObject shop) {
        JsonArray products = new JsonArray();
        for (JsonObject p : all(arr(shop, "products"))) {
            JsonObject entity = pick(p, "title", "photo", "price", "oldprice", "sales", "unit", "good", "is_discount",
                    "disclabel", "quotalabel", "specs", "specification");
            entity.add("sale_sku", p.get("stock"));
            JsonObject goods = pick(p, "product_id", "cate_id", "intro", "price", "sales", "unit", "is_discount");
            goods.add("shop_id", shop.get("shop_id"));
            goods.add("name", p.get("title"));
            goods.add("sale_sku", p.get("stock"));
            goods.add("productsEntity", entity);
            products.add(goods);
        }
        return obj("advs", arr(shop, "ads"), "cates", arr(shop, "cates"), "products", products);
    }

    // ---- member ----

    private static JsonObject signedIn(JsonObject member) {
        if (member == null) throw new Refused("请先登录");
        return member;
    }

    private JsonObject memberInfo(JsonObject member) {
        JsonObject info = pick(member, "face", "nickname", "mobile", "money", "hongbao_count", "coupon_count", "gold",
                "jifen", "allow_tixian");
        for (String url : new String[]{"jifen_url", "hongbao_url", "coupon_url", "gold_link"}) info.add(url, db.getAsJsonObject("app").get(url));
        info.addProperty("msg_new_count", String.valueOf(where(where(all("messages"), "member_id", s(member, "member_id")), "is_read", "0").size()));
        return info;
    }

    /** The member's messages, newest first, a page at a time; dateline is unix seconds. */
    private JsonObject messages(JsonObject member, JsonObject req) {
        List<JsonObject> list = where(all("messages"), "member_id", s(member, "member_id"));
        list.sort(Comparator.comparingDouble(o -> num(o, "age_minutes")));
        JsonArray items = new JsonArray();
        for (JsonObject m : page(list, req)) {
            JsonObject item = pick(m, "message_id", "title", "content", "is_read");
            item.addProperty("dateline", String.valueOf(ago(m.get("age_minutes").getAsLong())));
            items.add(item);
        }
        return obj("items", items);
    }

    /** A new pay order for a package or card, to be paid with [code]; none (null) when it costs nothing. */
    private JsonObject payOrder(JsonObject item, String code) {
        if (code.isEmpty()) throw new Refused("请选择支付方式");
        if (num(item, "amount") == 0) return null;
        return obj("order_id", String.valueOf(++lastOrderId), "amount", item.get("amount"));
    }

    // ---- helpers ----

    private static long ago(long minutes) {
        return System.currentTimeMillis() / 1000 - minutes * 60;
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    private List<JsonObject> all(String list) {
        return all(db.getAsJsonArray(list));
    }

    private static List<JsonObject> all(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    /** The entries whose [key] is [value]; "" keeps them all. */
    private static List<JsonObject> where(List<JsonObject> list, String key, String value) {
        if (value.isEmpty()) return list;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) if (s(o, key).equals(value)) out.add(o);
        return out;
    }

    private JsonObject find(String list, String key, String value) {
        List<JsonObject> found = value == null || value.isEmpty() ? new ArrayList<>() : where(all(list), key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject mallShop(String shopId) {
        return need("mall_shops", "shop_id", shopId, "店铺不存在");
    }

    private JsonObject need(String list, String key, String value, String refusal) {
        JsonObject o = find(list, key, value);
        if (o == null) throw new Refused(refusal);
        return o;
    }

    /** Sorts by the rule for [order] among "order:field" rules ("-field" = descending); an unknown order keeps the data's order. */
    private static void sort(List<JsonObject> list, String order, String... rules) {
        for (String rule : rules) {
            String[] r = rule.split(":");
            if (!r[0].equals(order)) continue;
            String field = r[1].replace("-", "");
            Comparator<JsonObject> c = Comparator.comparingDouble(o -> num(o, field));
            list.sort(r[1].startsWith("-") ? c.reversed() : c);
        }
    }

    private static List<JsonObject> page(List<JsonObject> list, JsonObject req) {
        int page = Math.max(1, s(req, "page").isEmpty() ? 1 : req.get("page").getAsInt());
        int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
        return list.subList(from, Math.min(list.size(), from + PAGE_SIZE));
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) if (from.has(k)) out.add(k, from.get(k).deepCopy());
        return out;
    }

    /** An object of key/value pairs; values are JSON elements or strings. */
    private static JsonObject obj(Object... kv) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            out.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE : new JsonPrimitive(v.toString()));
        }
        return out;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }
}
