// Stand-in server: checkout of the cart's chosen goods into orders, the payment providers' prepay data and notice, the hot goods.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PurchaseApi {
    static final String WX_APPID = "wx5f8a0d3c1b2e4a67";
    static final String WX_MCH_ID = "1600000001";

    static void register(ShopServer s) {
        s.on("purchase/shopConfirm", r -> {
            JsonObject user = r.user();
            List<JsonObject> carts = chosen(s, user);
            JsonArray goods = new JsonArray();
            for (JsonObject cart : carts) goods.add(goods(s, cart));
            return car(s, user, seller(s, carts), goods, carts.stream().mapToInt(c -> c.get("quantity").getAsInt()).sum());
        });
        s.on("purchase/createOrder", r -> {
            JsonObject user = r.user();
            List<JsonObject> carts = chosen(s, user);
            JsonObject seller = seller(s, carts);
            if (r.getInt("pay_type") < 1 || r.getInt("pay_type") > 3) throw new ShopServer.ApiError(1, "请选择支付方式");
            checkDelivery(s, r, user, seller);
            JsonObject order = order(s, user, seller, carts, 0, r);
            BigDecimal total = new BigDecimal(ShopServer.str(order, "total_price"));
            BigDecimal express = r.getInt("delivery_type") == 2 ? express(fee(s, seller), total) : BigDecimal.ZERO.setScale(2);
            order.addProperty("express_price", express.toPlainString());
            order.addProperty("pay_price", total.add(express).toPlainString());
            order.addProperty("pay_type", r.getInt("pay_type"));
            CartApi.remove(s, user, 0, true);
            s.log("order " + order.get("order_no").getAsString() + " made, to pay " + order.get("pay_price").getAsString());
            return pay(order, r.getInt("pay_type"));
        });
        s.on("purchase/createGetOrder", r -> {
            JsonObject user = r.user();
            Map<JsonObject, List<JsonObject>> bySeller = new LinkedHashMap<>();
            for (JsonObject cart : CartApi.carts(s, user)) {
                if (cart.get("is_get").getAsInt() == 1 && cart.get("ischeck").getAsInt() == 1) {
                    bySeller.computeIfAbsent(s.find("sellers", "seller_id", sellerId(s, cart)), k -> new ArrayList<>()).add(cart);
                }
            }
            if (bySeller.isEmpty()) throw new ShopServer.ApiError(1, "请选择要提交的商品");
            for (JsonObject seller : bySeller.keySet()) checkDelivery(s, r, user, seller);
            for (Map.Entry<JsonObject, List<JsonObject>> e : bySeller.entrySet()) order(s, user, e.getKey(), e.getValue(), 1, r);
            CartApi.remove(s, user, 1, true);
            r.message = "提交成功，请等待商家核准后付款";
            return null;
        });
        s.on("purchase/payOrder", r -> {
            JsonObject order = OrderApi.order(s, r);
            if (!payable(order)) throw new ShopServer.ApiError(1, "订单不是待付款状态");
            if (r.getInt("pay_type") < 1 || r.getInt("pay_type") > 3) throw new ShopServer.ApiError(1, "请选择支付方式");
            order.addProperty("pay_type", r.getInt("pay_type"));
            return pay(order, r.getInt("pay_type"));
        });
        s.on("order/hotGoodsList", r -> {
            Map<Integer, Integer> sold = new LinkedHashMap<>();
            for (JsonElement e : s.array("orders")) {
                int status = e.getAsJsonObject().get("order_status").getAsInt();
                if (status != 10 && status != 30) continue;
                for (JsonElement g : e.getAsJsonObject().getAsJsonArray("order_goods")) {
                    sold.merge(g.getAsJsonObject().get("seller_goods_id").getAsInt(), g.getAsJsonObject().get("total_num").getAsInt(), Integer::sum);
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("goods")) rows.add(e.getAsJsonObject());
            rows.sort((a, b) -> sold.getOrDefault(b.get("seller_goods_id").getAsInt(), 0) - sold.getOrDefault(a.get("seller_goods_id").getAsInt(), 0));
            JsonArray hot = new JsonArray();
            for (JsonObject goods : rows.subList(0, Math.min(10, rows.size()))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"seller_goods_id", "goods_name", "goods_thumb", "goods_price"}) row.add(field, goods.get(field));
                hot.add(row);
            }
            return hot;
        });
    }

    /** OpenCar: the goods of one shop to check out (num in all), their sum, the delivery fee, the user's address and the pickup place */
    static JsonObject car(ShopServer s, JsonObject user, JsonObject seller, JsonArray goods, int num) {
        JsonObject car = new JsonObject();
        JsonObject shop = shop(seller);
        shop.add("goods", goods);
        JsonArray cartList = new JsonArray();
        cartList.add(shop);
        car.add("cart_list", cartList);
        BigDecimal total = total(goods);
        JsonObject fee = fee(s, seller);
        car.addProperty("cart_goods_num", num);
        car.addProperty("cart_all_price", total.toPlainString());
        car.addProperty("delivery_price", ShopServer.str(fee, "delivery_price"));
        car.addProperty("cart_all_delivery_price", total.add(express(fee, total)).toPlainString());
        car.addProperty("is_delivery", seller.get("delivery").getAsInt());
        car.addProperty("is_delivery_free", new BigDecimal(ShopServer.str(fee, "delivery_free_price")).signum() > 0 ? 1 : 0);
        car.addProperty("delivery_free_price", ShopServer.str(fee, "delivery_free_price"));
        JsonObject address = null;
        for (JsonObject row : AddressApi.addresses(s, user)) {
            if (address == null || row.get("isdefault").getAsInt() == 1) address = row;
        }
        if (address != null) car.add("address", AddressApi.address(s, address));
        car.addProperty("supply_address", ShopServer.str(seller, "address"));
        car.addProperty("supply_time", ShopServer.str(seller, "opentime"));
        return car;
    }

    /** the provider's notice that the order is paid: an unpaid order (or an approved 收单 order) goes to paid */
    static void payNotice(ShopServer s, int orderId) throws ShopServer.ApiError {
        JsonObject order = s.find("orders", "order_id", orderId);
        if (order == null || !payable(order)) throw new ShopServer.ApiError(1, "订单不是待付款状态");
        status(order, 10);
        s.log("order " + order.get("order_no").getAsString() + " paid");
    }

    /** an unpaid order, or an approved 收单 order */
    static boolean payable(JsonObject order) {
        int status = order.get("order_status").getAsInt();
        int getStatus = order.get("get_status").getAsInt();
        return status == 0 || (status == 40 || status == 5) && (getStatus == 2 || getStatus == 6);
    }

    /** sets the order's state and the command the list shows for it */
    static void status(JsonObject order, int status) {
        order.addProperty("order_status", status);
        int command = status == 0 ? 1 : status == 10 ? (order.get("delivery_type").getAsInt() == 2 ? 2 : 3) : 0;
        order.addProperty("command_type", command);
        order.addProperty("command_text", status == 40 ? "待商家核准" : command == 1 ? "待付款" : command == 2 ? "待收货" : "待取货");
    }

    /** OpenPay: what the app hands to WeChat Pay (pay_type 1) or Alipay (2) to pay the order */
    static JsonObject pay(JsonObject order, int payType) {
        JsonObject pay = new JsonObject();
        pay.add("order_id", order.get("order_id"));
        pay.add("order_sn", order.get("order_no"));
        pay.add("price", order.get("pay_price"));
        String no = order.get("order_no").getAsString();
        if (payType == 1) {
            Map<String, String> req = new java.util.TreeMap<>();
            req.put("appid", WX_APPID);
            req.put("partnerid", WX_MCH_ID);
            // The prepayid is made here from the order number, while in WeChat Pay it is issued by
            // WeChat's unified order call and the app hands it back to WeChat unchanged.
            req.put("prepayid", "wx" + no);
            req.put("package", "Sign=WXPay");
            req.put("noncestr", Integer.toHexString(no.hashCode()));
            req.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            StringBuilder text = new StringBuilder();
            req.forEach((k, v) -> text.append(k).append('=').append(v).append('&'));
            // The sign follows WeChat Pay's pattern of sorted key=value pairs joined by '&',
            // ending in key=..., hashed with MD5 and printed in upper case, but the key appended
            // here is the merchant id, whereas WeChat Pay uses the merchant's API key.
            req.put("sign", md5(text + "key=" + WX_MCH_ID));
            req.forEach(pay::addProperty);
        } else if (payType == 2) {
            // The order string carries only app_id, method and biz_content, while Alipay's app
            // payment order string also carries charset, timestamp, version, sign_type and a sign.
            pay.addProperty("aliapy", "app_id=2021000000000001&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"" + no
                    + "\",\"total_amount\":\"" + order.get("pay_price").getAsString() + "\"}");
        }
        return pay;
    }

    /** the user's chosen goods of the 普通 tab */
    private static List<JsonObject> chosen(ShopServer s, JsonObject user) throws ShopServer.ApiError {
        List<JsonObject> carts = new ArrayList<>();
        for (JsonObject cart : CartApi.carts(s, user)) {
            if (cart.get("is_get").getAsInt() == 0 && cart.get("ischeck").getAsInt() == 1) carts.add(cart);
        }
        if (carts.isEmpty()) throw new ShopServer.ApiError(1, "请选择要结算的商品");
        return carts;
    }

    /** an order is made with one shop: the shop of all the goods */
    private static JsonObject seller(ShopServer s, List<JsonObject> carts) throws ShopServer.ApiError {
        for (JsonObject cart : carts) {
            if (sellerId(s, cart) != sellerId(s, carts.get(0))) throw new ShopServer.ApiError(1, "一次只能结算一家店铺的商品");
        }
        return s.find("sellers", "seller_id", sellerId(s, carts.get(0)));
    }

    private static int sellerId(ShopServer s, JsonObject cart) {
        return s.find("goods", "seller_goods_id", cart.get("seller_goods_id").getAsInt()).get("seller_id").getAsInt();
    }

    /** delivery (delivery_type 2) needs one of the user's addresses and a shop that delivers */
    static void checkDelivery(ShopServer s, ShopServer.Request r, JsonObject user, JsonObject seller) throws ShopServer.ApiError {
        if (r.getInt("delivery_type") != 2) return;
        if (seller.get("delivery").getAsInt() != 1) throw new ShopServer.ApiError(1, ShopServer.str(seller, "shopname") + "暂不支持配送，请选择到店自提");
        AddressApi.find(s, user, r.getInt("address_id"));
    }

    /** the shop as OpenShop */
    static JsonObject shop(JsonObject seller) {
        JsonObject shop = new JsonObject();
        shop.add("seller_id", seller.get("seller_id"));
        shop.addProperty("seller_name", ShopServer.str(seller, "shopname"));
        shop.addProperty("seller_logo", ShopServer.str(seller, "logo"));
        shop.addProperty("address", ShopServer.str(seller, "address"));
        shop.addProperty("kefu", ShopServer.str(seller, "kefu"));
        return shop;
    }

    /** the delivery fee and the sum over which it is waived, for the shop (none: 0) */
    static JsonObject fee(ShopServer s, JsonObject seller) {
        JsonObject fee = s.find("delivery_fees", "seller_id", seller.get("seller_id").getAsInt());
        if (fee != null) return fee;
        fee = new JsonObject();
        fee.addProperty("delivery_price", "0.00");
        fee.addProperty("delivery_free_price", "0.00");
        return fee;
    }

    static BigDecimal express(JsonObject fee, BigDecimal total) {
        BigDecimal free = new BigDecimal(ShopServer.str(fee, "delivery_free_price"));
        return free.signum() > 0 && total.compareTo(free) >= 0 ? BigDecimal.ZERO.setScale(2) : new BigDecimal(ShopServer.str(fee, "delivery_price"));
    }

    /** a cart row as OpenGoods, with its sum (goods + a retail goods' logistics and certification fees) as total_price */
    private static JsonObject goods(ShopServer s, JsonObject cart) {
        JsonObject goods = s.find("goods", "seller_goods_id", cart.get("seller_goods_id").getAsInt());
        JsonObject spec = CartApi.spec(goods, cart.get("spec_id").getAsInt());
        JsonObject row = ShopServer.without(cart, "user_id", "quantity", "ischeck");
        row.addProperty("goods_name", ShopServer.str(goods, "goods_name"));
        row.addProperty("goods_thumb", ShopServer.str(goods, "goods_thumb"));
        row.addProperty("goods_price", ShopServer.str(spec, "price"));
        row.addProperty("spec_name", CartApi.specName(goods, cart));
        row.addProperty("goods_num", cart.get("quantity").getAsInt());
        row.addProperty("total_num", cart.get("quantity").getAsInt());
        BigDecimal sum = new BigDecimal(ShopServer.str(spec, "price")).multiply(new BigDecimal(cart.get("quantity").getAsInt()));
        if (cart.get("is_retail").getAsInt() == 1) {
            sum = sum.add(new BigDecimal(ShopServer.str(cart, "dev_price"))).add(new BigDecimal(ShopServer.str(cart, "cost_price")));
        }
        row.addProperty("total_price", sum.setScale(2).toPlainString());
        return row;
    }

    private static BigDecimal total(JsonArray goods) {
        BigDecimal total = BigDecimal.ZERO.setScale(2);
        for (JsonElement g : goods) total = total.add(new BigDecimal(g.getAsJsonObject().get("total_price").getAsString()));
        return total;
    }

    /** a new order of the shop's goods: unpaid (0), or for 收单 goods (is_get 1) waiting for the shop to weigh and price them (40) */
    private static JsonObject order(ShopServer s, JsonObject user, JsonObject seller, List<JsonObject> carts, int isGet, ShopServer.Request r) {
        int id = s.nextId("orders", "order_id");
        JsonObject order = new JsonObject();
        order.addProperty("order_id", id);
        order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
        order.add("user_id", user.get("user_id"));
        order.add("seller", shop(seller));
        JsonArray goods = new JsonArray();
        int num = 0;
        for (JsonObject cart : carts) {
            JsonObject row = goods(s, cart);
            row.addProperty("order_goods_id", id * 100 + goods.size() + 1);
            row.addProperty("writeoff_status", 0);
            row.addProperty("is_comment", 0);
            if (isGet == 1) {
                row.addProperty("total_price", "0.00");
                row.addProperty("get_weight", "");
                row.addProperty("get_price", "");
            }
            goods.add(row);
            num += cart.get("quantity").getAsInt();
        }
        order.add("order_goods", goods);
        order.addProperty("buy_num", num);
        order.addProperty("total_price", total(goods).toPlainString());
        order.addProperty("activity_price", "0.00");
        order.addProperty("express_price", "0.00");
        order.addProperty("pay_price", total(goods).toPlainString());
        order.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        order.addProperty("delivery_type", r.getInt("delivery_type") == 2 ? 2 : 1);
        order.addProperty("address_id", r.getInt("delivery_type") == 2 ? r.getInt("address_id") : 0);
        order.addProperty("command_refund", 0);
        order.addProperty("writeoff_status", 0);
        order.addProperty("is_comment", 0);
        order.addProperty("is_get", isGet);
        order.addProperty("get_status", 0);
        status(order, isGet == 1 ? 40 : 0);
        s.array("orders").add(order);
        return order;
    }

    private static String md5(String text) {
        try {
            byte[] hash = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032X", new java.math.BigInteger(1, hash));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
