// Stand-in server: the user's group-buy orders (their list by state, the detail, the user's actions), their payment notice and reviews.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class EcbuyOrderApi {

    static void register(ShopServer s) {
        s.on("ecbuyorder/orderList", r -> {
            JsonObject user = r.user();
            JsonArray list = new JsonArray();
            JsonArray orders = s.array("ecbuy_orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (order.get("user_id").equals(user.get("user_id")) && inTab(order, r.getInt("order_type"))) list.add(answer(s, order));
            }
            return list;
        });
        s.on("ecbuyorder/orderInfo", r -> answer(s, order(s, r)));
        s.on("ecbuyorder/cancelOrder", r -> {
            JsonObject order = order(s, r);
            if (status(order) != 0) throw new ShopServer.ApiError(1, "订单不能取消");
            OrderApi.move(order, 20, 0, "已取消");
            r.message = "订单已取消";
            return null;
        });
        s.on("ecbuyorder/confirmReceipt", r -> done(order(s, r), 2, r));
        s.on("ecbuyorder/confirmTake", r -> done(order(s, r), 3, r));
        // a paid order whose group is not yet full may be refunded: the user leaves the group
        s.on("ecbuyorder/confirmRefund", r -> {
            JsonObject order = order(s, r);
            if (status(order) != 11) throw new ShopServer.ApiError(1, "该订单不能退款");
            s.find("ecbuys", "ecbuy_id", order.get("ecbuy_id").getAsInt()).getAsJsonArray("members").remove(order.get("user_id"));
            order.addProperty("refund_reason", r.get("refund_reason"));
            order.addProperty("refund_desc", r.get("refund_desc"));
            order.addProperty("command_refund", 0);
            OrderApi.move(order, 21, 21, "退款中");
            r.message = "退款申请已提交";
            return null;
        });
        s.on("ecbuycomment/add", r -> {
            JsonObject order = order(s, r);
            if (status(order) != 30) throw new ShopServer.ApiError(1, "订单完成后才能评价");
            JsonObject goods = order.getAsJsonArray("order_goods").get(0).getAsJsonObject();
            if (goods.get("order_goods_id").getAsInt() != r.getInt("order_goods_id")) throw new ShopServer.ApiError(1, "商品不存在");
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
            comment.addProperty("seller_goods_id", 0);
            comment.add("ecbuy_goods_id", goods.get("ecbuy_goods_id"));
            comment.addProperty("star", Math.max(1, Math.min(5, r.getInt("star"))));
            comment.addProperty("content", r.get("content").trim());
            comment.add("image", images);
            s.array("comments").add(comment);
            goods.addProperty("is_comment", 1);
            order.addProperty("is_comment", 1);
            order.addProperty("command_text", "已评价");
            r.message = "评价成功";
            return null;
        });
    }

    /**
     * the provider's notice that the order is paid: bought alone, it is paid (10); in a group, the user joins the
     * group (or opens one) and waits (11, 拼单中) until the group is full: then all its orders are paid (10)
     */
    static void payNotice(ShopServer s, int ecbuyOrderId) throws ShopServer.ApiError {
        JsonObject order = s.find("ecbuy_orders", "ecbuy_order_id", ecbuyOrderId);
        if (order == null || status(order) != 0) throw new ShopServer.ApiError(1, "订单不是待付款状态");
        s.log("group-buy order " + order.get("order_no").getAsString() + " paid");
        if (order.get("ecbuy_type").getAsInt() == 2) {
            PurchaseApi.status(order, 10);
            return;
        }
        JsonObject group = s.find("ecbuys", "ecbuy_id", order.get("ecbuy_id").getAsInt());
        if (group == null) {
            int goodsId = order.getAsJsonArray("order_goods").get(0).getAsJsonObject().get("ecbuy_goods_id").getAsInt();
            group = new JsonObject();
            group.addProperty("ecbuy_id", s.nextId("ecbuys", "ecbuy_id"));
            group.addProperty("ecbuy_goods_id", goodsId);
            group.add("owner", order.get("user_id"));
            group.add("members", new JsonArray());
            group.add("need", s.find("ecbuy_goods", "ecbuy_goods_id", goodsId).get("ecbuy_num"));
            group.addProperty("made", 0);
            s.array("ecbuys").add(group);
            order.add("ecbuy_id", group.get("ecbuy_id"));
        }
        group.getAsJsonArray("members").add(order.get("user_id"));
        order.addProperty("command_refund", 1);
        OrderApi.move(order, 11, 20, "拼单中");
        if (group.getAsJsonArray("members").size() < group.get("need").getAsInt()) return;
        group.addProperty("made", 1);
        for (JsonElement e : s.array("ecbuy_orders")) {
            JsonObject member = e.getAsJsonObject();
            if (member.get("ecbuy_id").equals(group.get("ecbuy_id")) && status(member) == 11) {
                member.addProperty("command_refund", 0);
                PurchaseApi.status(member, 10);
            }
        }
        s.log("group " + group.get("ecbuy_id").getAsString() + " made");
    }

    /** the user's group-buy order that the request's ecbuy_order_id names */
    static JsonObject order(ShopServer s, ShopServer.Request r) throws ShopServer.ApiError {
        JsonObject user = r.user();
        JsonObject order = s.find("ecbuy_orders", "ecbuy_order_id", r.getInt("ecbuy_order_id"));
        if (order == null || !order.get("user_id").equals(user.get("user_id"))) throw new ShopServer.ApiError(1, "订单不存在");
        return order;
    }

    /** the order as the app reads it, with its group's members (ecbuy_user) */
    private static JsonObject answer(ShopServer s, JsonObject order) {
        JsonObject answer = order.deepCopy();
        JsonObject group = s.find("ecbuys", "ecbuy_id", order.get("ecbuy_id").getAsInt());
        if (group != null) answer.add("ecbuy_user", EcbuyApi.ecbuy(s, group));
        return answer;
    }

    private static int status(JsonObject order) {
        return order.get("order_status").getAsInt();
    }

    /** the user has the goods (command 2: received, 3: picked up): done, to review */
    private static JsonElement done(JsonObject order, int command, ShopServer.Request r) throws ShopServer.ApiError {
        if (status(order) != 10 || order.get("command_type").getAsInt() != command) throw new ShopServer.ApiError(1, "订单状态已改变");
        OrderApi.move(order, 30, 4, "待评价");
        r.message = command == 2 ? "已确认收货" : "已确认取货";
        return null;
    }

    /** the tab (OrderFragment's order_type) that shows the order: 0 all, 1 to pay, 7 in a group, 9 group failed, 2 to receive, 3 to pick up */
    private static boolean inTab(JsonObject order, int type) {
        int command = order.get("command_type").getAsInt();
        switch (type) {
            case 0:
                return true;
            case 1:
                return status(order) == 0;
            case 7:
                return status(order) == 11;
            case 9:
                return status(order) == 21;
            default:
                return (type == 2 || type == 3) && command == type;
        }
    }
}
