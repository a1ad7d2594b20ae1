// Stand-in server: promoters (a user bound to the shop whose QR code it scanned) and their shops.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class PromoApi {

    static void register(ShopServer s) {
        s.on("promo/isBindPromoUser", r -> {
            JsonObject user = r.user();
            shop(s, r.getInt("seller_id"));
            if (bound(s, user, r.getInt("seller_id")) != null) throw new ShopServer.ApiError(-1, "您已绑定该店铺");
            return null;
        });
        s.on("promo/bindPromoUser", r -> {
            JsonObject user = r.user();
            if (bound(s, user, r.getInt("seller_id")) != null) throw new ShopServer.ApiError(1, "您已绑定该店铺");
            bind(s, user, r.getInt("seller_id"));
            r.message = "绑定成功";
            return null;
        });
        s.on("promo/listPromoUser", r -> {
            JsonObject user = r.user();
            List<JsonObject> shops = new ArrayList<>();
            for (JsonElement e : s.array("promo_users")) {
                if (e.getAsJsonObject().get("user_id").equals(user.get("user_id"))) {
                    shops.add(SellerApi.shop(s, shop(s, e.getAsJsonObject().get("seller_id").getAsInt()), r));
                }
            }
            return SellerApi.page(shops, r.getInt("page_index"));
        });
        s.on("promo/delPromoUser", r -> {
            JsonObject promo = bound(s, r.user(), r.getInt("seller_id"));
            if (promo == null) throw new ShopServer.ApiError(1, "您未绑定该店铺");
            s.array("promo_users").remove(promo);
            return null;
        });
    }

    static JsonObject shop(ShopServer s, int sellerId) throws ShopServer.ApiError {
        JsonObject seller = s.find("sellers", "seller_id", sellerId);
        if (seller == null) throw new ShopServer.ApiError(1, "店铺不存在");
        return seller;
    }

    static JsonObject bound(ShopServer s, JsonObject user, int sellerId) {
        for (JsonElement e : s.array("promo_users")) {
            JsonObject promo = e.getAsJsonObject();
            if (promo.get("user_id").equals(user.get("user_id")) && promo.get("seller_id").getAsInt() == sellerId) return promo;
        }
        return null;
    }

    static void bind(ShopServer s, JsonObject user, int sellerId) throws ShopServer.ApiError {
        shop(s, sellerId);
        JsonObject promo = new JsonObject();
        promo.addProperty("user_id", user.get("user_id").getAsInt());
        promo.addProperty("seller_id", sellerId);
        s.array("promo_users").add(promo);
    }
}
