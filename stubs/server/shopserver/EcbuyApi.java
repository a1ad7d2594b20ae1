// Stand-in server: group buys (拼团): their categories and goods, the open groups, and buying alone or in a group.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class EcbuyApi {

    static void register(ShopServer s) {
        s.on("ecbuygoods/cateList", r -> {
            JsonArray cates = new JsonArray();
            for (JsonElement e : s.array("ecbuy_cates")) {
                if (!r.get("range").isEmpty() && !r.get("range").equals(ShopServer.str(e.getAsJsonObject(), "range"))) continue;
                // a shop's page lists the categories of its own group-buy goods
                boolean sells = r.getInt("seller_id") <= 0;
                for (JsonElement g : s.array("ecbuy_goods")) {
                    sells |= g.getAsJsonObject().get("seller_id").getAsInt() == r.getInt("seller_id") && g.getAsJsonObject().get("cate_id").equals(e.getAsJsonObject().get("cate_id"));
                }
                if (sells) cates.add(e);
            }
            return cates;
        });
        s.on("ecbuygoods/goodsList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("ecbuy_goods")) {
                JsonObject goods = e.getAsJsonObject();
                if (!r.get("range").isEmpty() && !r.get("range").equals(ShopServer.str(goods, "range"))) continue;
                if (r.getInt("cate_id") > 0 && r.getInt("cate_id") != goods.get("cate_id").getAsInt()) continue;
                if (r.getInt("area") > 0 && r.getInt("area") != goods.get("area_id").getAsInt()) continue;
                if (r.getInt("seller_id") > 0 && r.getInt("seller_id") != goods.get("seller_id").getAsInt()) continue;
                rows.add(goods(s, goods.get("ecbuy_goods_id").getAsInt()));
            }
            return SellerApi.page(rows, r.getInt("page_index"));
        });
        s.on("ecbuygoods/goodsInfo", r -> {
            JsonObject goods = goods(s, r.getInt("ecbuy_goods_id"));
            JsonObject seller = GoodsApi.seller(s, goods.get("seller_id").getAsInt());
            goods.add("goods_id", goods.get("ecbuy_goods_id"));
            goods.addProperty("seller_name", ShopServer.str(seller, "shopname"));
            goods.addProperty("kefu", ShopServer.str(seller, "kefu"));
            goods.add("open_status", seller.get("open_status"));
            JsonArray open = new JsonArray();
            int joined = 0;
            for (JsonElement e : s.array("ecbuys")) {
                JsonObject group = e.getAsJsonObject();
                if (!group.get("ecbuy_goods_id").equals(goods.get("ecbuy_goods_id"))) continue;
                joined += group.getAsJsonArray("members").size();
                if (group.get("made").getAsInt() == 0 && group.getAsJsonArray("members").size() > 0) open.add(ecbuy(s, group));
            }
            goods.addProperty("order_count", joined);
            goods.add("ecbuy", open);
            return goods;
        });
        s.on("ecbuy/joinEcbuy", r -> {
            JsonObject user = r.user();
            JsonObject line = line(s, r, user);
            JsonObject car = PurchaseApi.car(s, user, seller(s, line), array(line), line.get("quantity").getAsInt());
            JsonObject payInfo = new JsonObject();
            for (String field : new String[]{"ecbuy_goods_id", "ecbuy_goods_spec_id", "quantity", "ecbuy_id"}) payInfo.add(field, line.get(field));
            car.add("pay_info", payInfo);
            return car;
        });
        s.on("ecbuy/createEcbuy", r -> {
            JsonObject user = r.user();
            JsonObject line = line(s, r, user);
            JsonObject seller = seller(s, line);
            if (r.getInt("pay_type") < 1 || r.getInt("pay_type") > 3) throw new ShopServer.ApiError(1, "请选择支付方式");
            PurchaseApi.checkDelivery(s, r, user, seller);
            int id = s.nextId("ecbuy_orders", "ecbuy_order_id");
            line.addProperty("order_goods_id", id * 100 + 1);
            line.addProperty("writeoff_status", 0);
            line.addProperty("is_comment", 0);
            BigDecimal total = new BigDecimal(line.get("total_price").getAsString());
            BigDecimal express = r.getInt("delivery_type") == 2 ? PurchaseApi.express(PurchaseApi.fee(s, seller), total) : BigDecimal.ZERO.setScale(2);
            JsonObject order = new JsonObject();
            order.addProperty("ecbuy_order_id", id);
            order.addProperty("order_id", id);
            order.addProperty("order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
            order.add("user_id", user.get("user_id"));
            order.add("seller", PurchaseApi.shop(seller));
            order.add("order_goods", array(line));
            order.add("buy_num", line.get("quantity"));
            order.add("total_price", line.get("total_price"));
            order.addProperty("activity_price", "0.00");
            order.addProperty("express_price", express.toPlainString());
            order.addProperty("pay_price", total.add(express).toPlainString());
            order.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            order.addProperty("delivery_type", r.getInt("delivery_type") == 2 ? 2 : 1);
            order.addProperty("address_id", r.getInt("delivery_type") == 2 ? r.getInt("address_id") : 0);
            order.addProperty("pay_type", r.getInt("pay_type"));
            order.addProperty("ecbuy_type", r.getInt("ecbuy_type") == 2 ? 2 : 1);
            order.add("ecbuy_id", line.get("ecbuy_id"));
            for (String field : new String[]{"command_refund", "writeoff_status", "is_comment", "is_get", "get_status"}) order.addProperty(field, 0);
            PurchaseApi.status(order, 0);
            s.array("ecbuy_orders").add(order);
            s.log("group-buy order " + order.get("order_no").getAsString() + " made, to pay " + order.get("pay_price").getAsString());
            return PurchaseApi.pay(order, r.getInt("pay_type"));
        });
        s.on("ecbuy/payOrder", r -> {
            JsonObject order = EcbuyOrderApi.order(s, r);
            if (order.get("order_status").getAsInt() != 0) throw new ShopServer.ApiError(1, "订单不是待付款状态");
            if (r.getInt("pay_type") < 1 || r.getInt("pay_type") > 3) throw new ShopServer.ApiError(1, "请选择支付方式");
            order.addProperty("pay_type", r.getInt("pay_type"));
            return PurchaseApi.pay(order, r.getInt("pay_type"));
        });
    }

    /** the group-buy goods with its details (images, specs, origin, retail) */
    static JsonObject goods(ShopServer s, int id) throws ShopServer.ApiError {
        JsonObject goods = s.find("ecbuy_goods", "ecbuy_goods_id", id);
        if (goods == null) throw new ShopServer.ApiError(1, "商品不存在");
        goods = goods.deepCopy();
        JsonObject info = s.find("ecbuy_goods_info", "ecbuy_goods_id", id);
        if (info != null) for (Map.Entry<String, JsonElement> e : info.entrySet()) goods.add(e.getKey(), e.getValue());
        return goods;
    }

    /** OpenEcbuy: a group and its members, as heads and nicknames and as user_data */
    static JsonObject ecbuy(ShopServer s, JsonObject group) {
        JsonObject ecbuy = new JsonObject();
        ecbuy.add("ecbuy_id", group.get("ecbuy_id"));
        JsonArray heads = new JsonArray(), names = new JsonArray(), users = new JsonArray();
        for (JsonElement id : group.getAsJsonArray("members")) {
            JsonObject user = s.find("users", "user_id", id.getAsInt());
            heads.add(user.get("head"));
            names.add(user.get("nickname"));
            JsonObject member = new JsonObject();
            member.add("nickname", user.get("nickname"));
            member.add("head", user.get("head"));
            users.add(member);
        }
        ecbuy.add("head", heads);
        ecbuy.add("nickname", names);
        ecbuy.add("user_data", users);
        return ecbuy;
    }

    /**
     * the goods bought (OpenGoods): the spec at its group price (ecbuy_type 1: open a group, or join the ecbuy_id's)
     * or at its price alone (2), plus a retail goods' fees
     */
    private static JsonObject line(ShopServer s, ShopServer.Request r, JsonObject user) throws ShopServer.ApiError {
        JsonObject goods = goods(s, r.getInt("ecbuy_goods_id"));
        JsonObject spec = CartApi.spec(goods, r.getInt("ecbuy_goods_spec_id"));
        int num = r.getInt("quantity");
        if (spec == null || num < 1) throw new ShopServer.ApiError(1, "请选择规格");
        if (num > spec.get("stock").getAsInt()) throw new ShopServer.ApiError(1, "库存不足");
        boolean alone = r.getInt("ecbuy_type") == 2;
        int ecbuyId = alone ? 0 : r.getInt("ecbuy_id");
        if (ecbuyId > 0) {
            JsonObject group = s.find("ecbuys", "ecbuy_id", ecbuyId);
            if (group == null || group.get("made").getAsInt() == 1 || !group.get("ecbuy_goods_id").equals(goods.get("ecbuy_goods_id"))) {
                throw new ShopServer.ApiError(1, "该拼单已结束");
            }
            if (group.getAsJsonArray("members").contains(user.get("user_id"))) throw new ShopServer.ApiError(1, "您已在该拼单中");
        }
        String price = ShopServer.str(spec, alone ? "bprice" : "price");
        JsonObject line = new JsonObject();
        line.add("ecbuy_goods_id", goods.get("ecbuy_goods_id"));
        line.add("ecbuy_goods_spec_id", spec.get("spec_id"));
        line.addProperty("ecbuy_id", ecbuyId);
        line.addProperty("quantity", num);
        line.add("goods_name", goods.get("goods_name"));
        line.add("goods_thumb", goods.get("goods_thumb"));
        line.addProperty("goods_price", price);
        line.add("spec_name", spec.get("name"));
        line.addProperty("goods_num", num);
        line.addProperty("total_num", num);
        line.addProperty("is_get", 0);
        line.add("is_retail", goods.get("is_retail"));
        BigDecimal sum = new BigDecimal(price).multiply(new BigDecimal(num));
        BigDecimal dev = BigDecimal.ZERO.setScale(2), cost = dev;
        if (goods.get("is_retail").getAsInt() == 1) {
            dev = new BigDecimal("0" + r.get("dev_price")).setScale(2, java.math.RoundingMode.HALF_UP);
            cost = new BigDecimal("0" + r.get("cost_price")).setScale(2, java.math.RoundingMode.HALF_UP);
            sum = sum.add(dev).add(cost);
        }
        line.addProperty("dev_price", dev.toPlainString());
        line.addProperty("cost_price", cost.toPlainString());
        line.addProperty("dinfo", r.get("dinfo"));
        line.addProperty("total_price", sum.setScale(2).toPlainString());
        return line;
    }

    private static JsonObject seller(ShopServer s, JsonObject line) {
        return s.find("sellers", "seller_id", s.find("ecbuy_goods", "ecbuy_goods_id", line.get("ecbuy_goods_id").getAsInt()).get("seller_id").getAsInt());
    }

    private static JsonArray array(JsonElement row) {
        JsonArray array = new JsonArray();
        array.add(row);
        return array;
    }
}
