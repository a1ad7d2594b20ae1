// Stand-in server: reviews of an order's goods and the photos uploaded for them.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CommentApi {

    static void register(ShopServer s) {
        s.on("goodscomment/goodslists", r -> {
            JsonObject goods = new JsonObject();
            goods.add("goods", OrderApi.order(s, r).get("order_goods"));
            return goods;
        });
        s.on("ecbuycomment/addimages", r -> {
            JsonObject user = r.user();
            byte[] file = r.files.get("iFile");
            if (file == null || file.length == 0) throw new ShopServer.ApiError(1, "请选择图片");
            JsonObject image = new JsonObject();
            image.addProperty("images_id", s.nextId("comment_images", "images_id"));
            image.addProperty("file_path", ImageApi.store(s, file));
            image.add("user_id", user.get("user_id"));
            s.array("comment_images").add(image);
            r.message = "上传成功";
            return ShopServer.without(image, "user_id");
        });
        s.on("goodscomment/add", r -> {
            JsonObject order = OrderApi.order(s, r);
            if (order.get("order_status").getAsInt() != 30) throw new ShopServer.ApiError(1, "订单完成后才能评价");
            JsonObject goods = null;
            for (JsonElement g : order.getAsJsonArray("order_goods")) {
                if (g.getAsJsonObject().get("order_goods_id").getAsInt() == r.getInt("order_goods_id")) goods = g.getAsJsonObject();
            }
            if (goods == null) throw new ShopServer.ApiError(1, "商品不存在");
            if (goods.get("is_comment").getAsInt() == 1) throw new ShopServer.ApiError(1, "该商品已评价");
            if (r.get("content").trim().isEmpty()) throw new ShopServer.ApiError(1, "请输入评价内容");
            JsonArray images = new JsonArray();
            for (String id : r.get("images").split(",")) {
                JsonObject image = id.isEmpty() ? null : s.find("comment_images", "images_id", id);
                if (image != null && image.get("user_id").equals(order.get("user_id"))) images.add(ShopServer.without(image, "user_id"));
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("comment_id", s.nextId("comments", "comment_id"));
            comment.add("user_id", order.get("user_id"));
            comment.add("seller_goods_id", goods.get("seller_goods_id"));
            comment.addProperty("ecbuy_goods_id", 0);
            comment.addProperty("star", Math.max(1, Math.min(5, r.getInt("star"))));
            comment.addProperty("content", r.get("content").trim());
            comment.add("image", images);
            s.array("comments").add(comment);
            goods.addProperty("is_comment", 1);
            boolean all = true;
            for (JsonElement g : order.getAsJsonArray("order_goods")) all &= g.getAsJsonObject().get("is_comment").getAsInt() == 1;
            if (all) {
                order.addProperty("is_comment", 1);
                order.addProperty("command_text", "已评价");
            }
            r.message = "评价成功";
            return null;
        });
    }
}
