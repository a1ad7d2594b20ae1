// Stand-in server: a shop's page (its info, categories and goods), a goods' details, the retail fees and the goods' comments.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

class GoodsApi {

    static void register(ShopServer s) {
        s.on("seller/sellerInfo", r -> {
            JsonObject shop = SellerApi.shop(s, seller(s, r.getInt("seller_id")), r);
            shop.addProperty("favorites", FavoritesApi.isFavorite(s, r, r.getInt("seller_id")) ? 1 : 0);
            return shop;
        });
        s.on("seller/cateList", r -> {
            JsonArray cates = new JsonArray();
            for (JsonElement e : s.array("seller_cates")) {
                if (e.getAsJsonObject().get("seller_id").getAsInt() == r.getInt("seller_id")) cates.add(ShopServer.without(e.getAsJsonObject(), "seller_id"));
            }
            return cates;
        });
        s.on("seller/goodsList", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("goods")) {
                JsonObject goods = e.getAsJsonObject();
                if (goods.get("seller_id").getAsInt() != r.getInt("seller_id")) continue;
                if (r.getInt("cate_id") > 0 && r.getInt("cate_id") != goods.get("cate_id").getAsInt()) continue;
                if (ShopServer.str(goods, "goods_name").contains(r.get("goods_name"))) rows.add(goods);
            }
            return SellerApi.page(rows, r.getInt("page_index"));
        });
        s.on("seller/goodsInfo", r -> {
            JsonObject goods = s.find("goods", "seller_goods_id", r.getInt("seller_goods_id"));
            if (goods == null) throw new ShopServer.ApiError(1, "商品不存在");
            JsonObject seller = seller(s, goods.get("seller_id").getAsInt());
            JsonObject detail = goods.deepCopy();
            detail.addProperty("goods_id", goods.get("seller_goods_id").getAsInt());
            detail.addProperty("seller_name", ShopServer.str(seller, "shopname"));
            detail.addProperty("kefu", ShopServer.str(seller, "kefu"));
            detail.add("open_status", seller.get("open_status"));
            return detail;
        });
        // the retail goods' fees: processing by weight at the platform's rate, and the supply price of the quantity
        s.on("Getretailprice/devprice", r -> {
            BigDecimal weight = new BigDecimal(r.get("weight"));
            BigDecimal rate = new BigDecimal(ShopServer.str(s.state.getAsJsonObject("retail"), "dev_rate"));
            JsonObject fee = new JsonObject();
            fee.addProperty("price", weight.multiply(rate).setScale(2, RoundingMode.HALF_UP));
            fee.addProperty("cost_price", new BigDecimal(r.get("cprice")).multiply(new BigDecimal(r.get("buy_num"))).setScale(2, RoundingMode.HALF_UP));
            JsonObject info = new JsonObject();
            info.addProperty("weight", r.get("weight"));
            info.addProperty("dev_rate", rate);
            fee.add("dInfo", info);
            return fee;
        });
        s.on("goodscomment/lists", r -> comments(s, r, "seller_goods_id"));
        s.on("ecbuycomment/lists", r -> comments(s, r, "ecbuy_goods_id"));
    }

    static JsonObject seller(ShopServer s, int sellerId) throws ShopServer.ApiError {
        JsonObject seller = s.find("sellers", "seller_id", sellerId);
        if (seller == null) throw new ShopServer.ApiError(1, "店铺不存在");
        return seller;
    }

    /** {"list": [...]}: the goods' comments, newest first, a page of page_size (10 by default) */
    static JsonObject comments(ShopServer s, ShopServer.Request r, String field) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.array("comments")) {
            JsonObject comment = e.getAsJsonObject();
            if (comment.get(field).getAsInt() != r.getInt(field)) continue;
            JsonObject user = s.find("users", "user_id", comment.get("user_id").getAsInt());
            JsonObject who = new JsonObject();
            who.add("nickname", user.get("nickname"));
            who.add("head", user.get("head"));
            JsonObject row = new JsonObject();
            row.add("user", who);
            row.add("content", comment.get("content"));
            row.add("image", comment.get("image"));
            rows.add(0, row);
        }
        int size = r.getInt("page_size") > 0 ? r.getInt("page_size") : SellerApi.PAGE_SIZE;
        int from = (Math.max(r.getInt("page_index"), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(rows.size(), from + size); i++) page.add(rows.get(i));
        JsonObject data = new JsonObject();
        data.add("list", page);
        return data;
    }
}
