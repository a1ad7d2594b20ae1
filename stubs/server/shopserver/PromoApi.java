// Stand-in server: promoters (a user bound to the shop whose QR code it scanned).
package shopserver;

import com.google.gson.JsonObject;

class PromoApi {

    static void bind(ShopServer s, JsonObject user, int sellerId) throws ShopServer.ApiError {
        if (s.find("sellers", "seller_id", sellerId) == null) throw new ShopServer.ApiError(1, "店铺不存在");
        JsonObject promo = new JsonObject();
        promo.addProperty("user_id", user.get("user_id").getAsInt());
        promo.addProperty("seller_id", sellerId);
        s.array("promo_users").add(promo);
    }
}
