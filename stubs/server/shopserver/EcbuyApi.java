// Stand-in server: group buys (拼团): their categories and goods.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class EcbuyApi {

    static void register(ShopServer s) {
        s.on("ecbuygoods/cateList", r -> {
            JsonArray cates = new JsonArray();
            for (JsonElement e : s.array("ecbuy_cates")) {
                if (r.get("range").isEmpty() || r.get("range").equals(ShopServer.str(e.getAsJsonObject(), "range"))) cates.add(e);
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
                rows.add(goods);
            }
            return SellerApi.page(rows, r.getInt("page_index"));
        });
    }
}
