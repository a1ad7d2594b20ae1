// Stand-in server: the user's cart, grouped by shop.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;

class CartApi {

    static void register(ShopServer s) {
        s.on("cart/cartCount", r -> {
            int count = 0;
            for (JsonObject cart : carts(s, r.user())) count += cart.get("quantity").getAsInt();
            JsonObject data = new JsonObject();
            data.addProperty("cart_count", count);
            return data;
        });
        s.on("cart/listCart", r -> listCart(s, r.user()));
        s.on("cart/checkedCart", r -> {
            cart(s, r).addProperty("ischeck", r.getInt("ischeck") == 1 ? 1 : 0);
            return listCart(s, r.user());
        });
        s.on("cart/editCartQuantity", r -> {
            if (r.getInt("quantity") < 1) throw new ShopServer.ApiError(1, "商品数量不能少于1件");
            cart(s, r).addProperty("quantity", r.getInt("quantity"));
            return listCart(s, r.user());
        });
        s.on("cart/selectAllGoods", r -> {
            for (JsonObject cart : carts(s, r.user())) {
                if (cart.get("is_get").getAsInt() == r.getInt("is_get")) cart.addProperty("ischeck", r.getInt("ischeckall") == 1 ? 1 : 0);
            }
            return listCart(s, r.user());
        });
        s.on("cart/delSelectCart", r -> {
            remove(s, r.user(), r.getInt("is_get"), true);
            return null;
        });
        s.on("cart/deleteAllGoods", r -> {
            remove(s, r.user(), r.getInt("is_get"), false);
            return null;
        });
        // a 收单 row (is_get) keeps the goods' first spec and the chosen take-up unit (seller_goods_get_id)
        s.on("cart/addCart", r -> {
            JsonObject user = r.user();
            JsonObject goods = s.find("goods", "seller_goods_id", r.getInt("seller_goods_id"));
            int specId = r.getInt("is_get") == 1 ? goods.getAsJsonArray("goods_spec").get(0).getAsJsonObject().get("spec_id").getAsInt() : r.getInt("spec_id");
            if (spec(goods, specId) == null) throw new ShopServer.ApiError(1, "请选择规格");
            r.message = "加入购物车成功";
            for (JsonObject cart : carts(s, user)) {
                if (cart.get("seller_goods_id").getAsInt() == r.getInt("seller_goods_id") && cart.get("spec_id").getAsInt() == specId
                        && cart.get("is_get").getAsInt() == r.getInt("is_get") && (r.getInt("is_get") == 0 || ShopServer.str(cart, "seller_goods_get_id").equals(r.get("seller_goods_get_id")))) {
                    cart.addProperty("quantity", cart.get("quantity").getAsInt() + r.getInt("quantity"));
                    return null;
                }
            }
            JsonObject row = new JsonObject();
            row.addProperty("cart_id", s.nextId("carts", "cart_id"));
            row.add("user_id", user.get("user_id"));
            row.addProperty("seller_goods_id", r.getInt("seller_goods_id"));
            row.addProperty("spec_id", specId);
            if (r.getInt("is_get") == 1) row.addProperty("seller_goods_get_id", r.getInt("seller_goods_get_id"));
            row.addProperty("quantity", r.getInt("quantity"));
            row.addProperty("ischeck", 1);
            row.addProperty("is_get", r.getInt("is_get"));
            row.addProperty("is_retail", r.getInt("is_retail"));
            row.addProperty("dev_price", String.format(java.util.Locale.US, "%.2f", Double.parseDouble("0" + r.get("dev_price"))));
            row.addProperty("cost_price", String.format(java.util.Locale.US, "%.2f", Double.parseDouble("0" + r.get("cost_price"))));
            row.addProperty("dinfo", r.get("dinfo"));
            s.array("carts").add(row);
            return null;
        });
    }

    static java.util.List<JsonObject> carts(ShopServer s, JsonObject user) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : s.array("carts")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == user.get("user_id").getAsInt()) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** the user's cart row that the request's cart_id names */
    static JsonObject cart(ShopServer s, ShopServer.Request r) throws ShopServer.ApiError {
        for (JsonObject cart : carts(s, r.user())) {
            if (cart.get("cart_id").getAsInt() == r.getInt("cart_id")) return cart;
        }
        throw new ShopServer.ApiError(1, "购物车里没有这件商品");
    }

    /** takes the user's goods of one kind (is_get) out of the cart: the chosen ones, or all; returns those taken */
    static java.util.List<JsonObject> remove(ShopServer s, JsonObject user, int isGet, boolean chosenOnly) {
        java.util.List<JsonObject> removed = new java.util.ArrayList<>();
        for (JsonObject cart : carts(s, user)) {
            if (cart.get("is_get").getAsInt() == isGet && (!chosenOnly || cart.get("ischeck").getAsInt() == 1)) {
                s.array("carts").remove(cart);
                removed.add(cart);
            }
        }
        return removed;
    }

    /** {"data": OpenCar}: the cart's goods by shop, the number of goods and the sum of the chosen ones */
    static JsonObject listCart(ShopServer s, JsonObject user) {
        JsonArray shops = new JsonArray();
        BigDecimal sum = BigDecimal.ZERO;
        int num = 0;
        for (JsonObject cart : carts(s, user)) {
            JsonObject goods = s.find("goods", "seller_goods_id", cart.get("seller_goods_id").getAsInt());
            JsonObject spec = spec(goods, cart.get("spec_id").getAsInt());
            JsonObject shop = null;
            for (JsonElement e : shops) {
                if (e.getAsJsonObject().get("seller_id").equals(goods.get("seller_id"))) shop = e.getAsJsonObject();
            }
            if (shop == null) {
                JsonObject seller = s.find("sellers", "seller_id", goods.get("seller_id").getAsInt());
                shop = new JsonObject();
                shop.addProperty("seller_id", seller.get("seller_id").getAsInt());
                shop.addProperty("seller_name", ShopServer.str(seller, "shopname"));
                shop.add("goods", new JsonArray());
                shops.add(shop);
            }
            JsonObject row = cart.deepCopy();
            row.remove("user_id");
            row.addProperty("goods_name", ShopServer.str(goods, "goods_name"));
            row.addProperty("goods_thumb", ShopServer.str(goods, "goods_thumb"));
            row.addProperty("goods_price", ShopServer.str(spec, "price"));
            row.addProperty("spec_name", specName(goods, cart));
            row.addProperty("goods_num", cart.get("quantity").getAsInt());
            shop.getAsJsonArray("goods").add(row);
            num += cart.get("quantity").getAsInt();
            if (cart.get("ischeck").getAsInt() == 1) {
                sum = sum.add(new BigDecimal(ShopServer.str(spec, "price")).multiply(new BigDecimal(cart.get("quantity").getAsInt())));
            }
        }
        JsonObject car = new JsonObject();
        car.add("cart_list", shops);
        car.addProperty("cart_goods_num", num);
        car.addProperty("cart_all_price", sum.setScale(2).toPlainString());
        JsonObject data = new JsonObject();
        data.add("data", car);
        return data;
    }

    /** the name the row shows: its spec's, or for a 收单 row the take-up unit that was chosen (seller_goods_get_id) */
    static String specName(JsonObject goods, JsonObject cart) {
        if (cart.get("is_get").getAsInt() == 1) {
            for (JsonElement e : goods.getAsJsonArray("getInfo")) {
                if (e.getAsJsonObject().get("seller_goods_get_id").equals(cart.get("seller_goods_get_id"))) return ShopServer.str(e.getAsJsonObject(), "unit");
            }
        }
        return ShopServer.str(spec(goods, cart.get("spec_id").getAsInt()), "name");
    }

    static JsonObject spec(JsonObject goods, int specId) {
        for (JsonElement e : goods.getAsJsonArray("goods_spec")) {
            if (e.getAsJsonObject().get("spec_id").getAsInt() == specId) return e.getAsJsonObject();
        }
        return null;
    }
}
