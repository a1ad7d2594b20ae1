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
    }

    static java.util.List<JsonObject> carts(ShopServer s, JsonObject user) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : s.array("carts")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == user.get("user_id").getAsInt()) rows.add(e.getAsJsonObject());
        }
        return rows;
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
            row.addProperty("spec_name", ShopServer.str(spec, "name"));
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

    static JsonObject spec(JsonObject goods, int specId) {
        for (JsonElement e : goods.getAsJsonArray("goods_spec")) {
            if (e.getAsJsonObject().get("spec_id").getAsInt() == specId) return e.getAsJsonObject();
        }
        return null;
    }
}
