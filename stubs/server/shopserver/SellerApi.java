// Stand-in server: shops, their categories, the home tab's area lookups and the app's version.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class SellerApi {
    static final int PAGE_SIZE = 10;

    static void register(ShopServer s) {
        s.on("seller/sellerList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("sellers")) {
                JsonObject seller = e.getAsJsonObject();
                if (!r.get("range").isEmpty() && !r.get("range").equals(ShopServer.str(seller, "range"))) continue;
                if (!r.get("area").isEmpty() && !inArea(s, seller, r.get("area"))) continue;
                if (r.getInt("category_id") > 0 && r.getInt("category_id") != seller.get("category_id").getAsInt()) continue;
                if (!ShopServer.str(seller, "shopname").contains(r.get("seller_name"))) continue;
                rows.add(shop(s, seller, r));
            }
            if ("like_num".equals(r.get("orderby"))) {
                rows.sort(Comparator.comparingInt((JsonObject o) -> o.get("like_num").getAsInt()).reversed());
            } else if (hasPosition(r)) {
                rows.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
            }
            return page(rows, r.getInt("page_index"));
        });
        s.on("seller/sellerCategoryList", r -> s.array("categories"));
        s.on("seller/GivesellerLike", r -> {
            JsonElement userId = r.user().get("user_id");
            JsonArray likes = PromoApi.shop(s, r.getInt("seller_id")).getAsJsonArray("like_users");
            if (likes.remove(userId)) {
                r.message = "取消点赞成功！";
            } else {
                likes.add(userId);
                r.message = "点赞成功！";
            }
            return null;
        });
        s.on("index/locationCityInfo", r -> {
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement e : s.array("areas")) {
                double d = distance(e.getAsJsonObject(), Double.parseDouble("0" + r.get("latitude")), Double.parseDouble("0" + r.get("longitude")));
                if (d < best) {
                    best = d;
                    nearest = e.getAsJsonObject();
                }
            }
            return nearest;
        });
        s.on("index/checkVersion", r -> s.state.get("version"));
    }

    /** the area is the chosen area's id, or the located district's adcode */
    static boolean inArea(ShopServer s, JsonObject seller, String area) {
        JsonObject row = s.find("areas", "id", seller.get("area_id").getAsInt());
        return area.equals(ShopServer.str(row, "id")) || area.equals(ShopServer.str(row, "adcode"));
    }

    static boolean hasPosition(ShopServer.Request r) {
        return !r.get("latitude").isEmpty() && Double.parseDouble(r.get("latitude")) != 0;
    }

    /** the shop as the app shows it: distance from the user, likes, and whether this user likes it */
    static JsonObject shop(ShopServer s, JsonObject seller, ShopServer.Request r) {
        JsonObject shop = ShopServer.without(seller, "like_users", "lat", "lng");
        shop.addProperty("seller_name", ShopServer.str(seller, "shopname"));
        shop.addProperty("seller_logo", ShopServer.str(seller, "logo"));
        JsonArray likes = seller.getAsJsonArray("like_users");
        shop.addProperty("like_num", likes.size());
        String userId = r.get("user_id");
        if (userId.isEmpty()) {
            JsonObject user = s.find("users", "token", r.get("token"));
            userId = user == null || r.get("token").isEmpty() ? "" : ShopServer.str(user, "user_id");
        }
        boolean liked = false;
        for (JsonElement like : likes) liked |= like.getAsString().equals(userId);
        shop.addProperty("is_like", liked ? 1 : 0);
        if (hasPosition(r)) {
            double km = distance(seller, Double.parseDouble(r.get("latitude")), Double.parseDouble(r.get("longitude")));
            shop.addProperty("distance", km);
            shop.addProperty("juli", String.format(java.util.Locale.US, "%.1fkm", km));
        } else {
            shop.addProperty("distance", 0);
            shop.addProperty("juli", "");
        }
        return shop;
    }

    /** kilometres between a row's lat/lng and a position */
    static double distance(JsonObject row, double lat, double lng) {
        double dLat = Math.toRadians(row.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(row.get("lng").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(row.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** the page (from 1) of the rows */
    static JsonArray page(List<? extends JsonElement> rows, int pageIndex) {
        JsonArray page = new JsonArray();
        int from = (Math.max(pageIndex, 1) - 1) * PAGE_SIZE;
        for (int i = from; i < Math.min(rows.size(), from + PAGE_SIZE); i++) page.add(rows.get(i));
        return page;
    }
}
