// Stand-in server: the user's favourite shops.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class FavoritesApi {

    static void register(ShopServer s) {
        s.on("favorites/addFavorites", r -> {
            JsonObject user = r.user();
            GoodsApi.seller(s, r.getInt("seller_id"));
            if (find(s, user, r.getInt("seller_id")) == null) {
                JsonObject row = new JsonObject();
                row.add("user_id", user.get("user_id"));
                row.addProperty("seller_id", r.getInt("seller_id"));
                s.array("favorites").add(row);
            }
            r.message = "收藏成功";
            return null;
        });
        s.on("favorites/delFavorites", r -> {
            s.array("favorites").remove(find(s, r.user(), r.getInt("seller_id")));
            r.message = "已取消收藏";
            return null;
        });
        s.on("favorites/listFavorites", r -> {
            JsonObject user = r.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("favorites")) {
                if (e.getAsJsonObject().get("user_id").equals(user.get("user_id"))) {
                    JsonObject shop = SellerApi.shop(s, s.find("sellers", "seller_id", e.getAsJsonObject().get("seller_id").getAsInt()), r);
                    shop.addProperty("favorites", 1);
                    rows.add(shop);
                }
            }
            return SellerApi.page(rows, r.getInt("page_index"));
        });
    }

    static JsonObject find(ShopServer s, JsonObject user, int sellerId) {
        for (JsonElement e : s.array("favorites")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").equals(user.get("user_id")) && row.get("seller_id").getAsInt() == sellerId) return row;
        }
        return null;
    }

    /** whether the request's user (if logged in) keeps the shop among the favourites */
    static boolean isFavorite(ShopServer s, ShopServer.Request r, int sellerId) {
        try {
            return find(s, r.user(), sellerId) != null;
        } catch (ShopServer.ApiError notLoggedIn) {
            return false;
        }
    }
}
