// Stand-in server: orders: the list by state, the detail, and the user's actions on an order.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OrderApi {

    static void register(ShopServer s) {
        s.on("order/check_nopay_get_order", r -> {
            JsonObject user = r.user();
            for (JsonElement e : s.array("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("user_id").equals(user.get("user_id")) && order.get("is_get").getAsInt() == 1
                        && (order.get("order_status").getAsInt() == 40 || order.get("order_status").getAsInt() == 5)
                        && order.get("get_status").getAsInt() != 3 && order.get("get_status").getAsInt() != 5) {
                    throw new ShopServer.ApiError(1, "您有未支付的收单订单，请先支付");
                }
            }
            return null;
        });
        s.on("order/orderList", r -> {
            JsonObject user = r.user();
            JsonArray list = new JsonArray();
            JsonArray orders = s.array("orders");
            for (int i = orders.size() - 1; i >= 0; i--) {
                JsonObject order = orders.get(i).getAsJsonObject();
                if (order.get("user_id").equals(user.get("user_id")) && inTab(order, r.getInt("order_type"))) list.add(order);
            }
            return list;
        });
        s.on("order/orderInfo", r -> order(s, r));
        s.on("order/cancelOrder", r -> {
            JsonObject order = order(s, r);
            if (status(order) != 0) throw new ShopServer.ApiError(1, "订单不能取消");
            move(order, 20, 0, "已取消");
            r.message = "订单已取消";
            return null;
        });
        s.on("order/getCancel", r -> {
            JsonObject order = order(s, r);
            int getStatus = order.get("get_status").getAsInt();
            if (order.get("is_get").getAsInt() != 1 || (status(order) != 40 && status(order) != 5) || getStatus > 2) {
                throw new ShopServer.ApiError(1, "订单不能取消");
            }
            // not yet approved: cancelled at once; approved: the shop decides
            order.addProperty("get_status", getStatus == 2 ? 4 : 3);
            order.addProperty("get_cancel_reason", r.get("get_cancel_reason"));
            order.addProperty("get_cancel_remark", r.get("get_cancel_remark"));
            r.message = getStatus == 2 ? "已申请取消订单，请等待商家处理" : "订单已取消";
            return null;
        });
        s.on("order/confirmReceipt", r -> done(order(s, r), 2, r));
        s.on("order/confirmTake", r -> done(order(s, r), 3, r));
        s.on("order/confirmRefund", r -> {
            JsonObject order = order(s, r);
            int asked = order.has("refund_num") ? order.get("refund_num").getAsInt() : 0;
            // refused after 3 asks or once the order is done: the complaint phone to call
            if (asked >= 3 || status(order) == 30) {
                throw new ShopServer.ApiError(40086, ShopServer.str(s.state.getAsJsonObject("system"), "telephone"));
            }
            if (status(order) != 10 && status(order) != 21) throw new ShopServer.ApiError(1, "订单未付款，不能退款");
            order.addProperty("refund_num", asked + 1);
            order.addProperty("refund_reason", r.get("refund_reason"));
            order.addProperty("refund_desc", r.get("refund_desc"));
            move(order, 21, 21, "退款中");
            r.message = "退款申请已提交";
            return null;
        });
    }

    /** the user's order that the request's order_id names */
    static JsonObject order(ShopServer s, ShopServer.Request r) throws ShopServer.ApiError {
        JsonObject user = r.user();
        JsonObject order = s.find("orders", "order_id", r.getInt("order_id"));
        if (order == null || !order.get("user_id").equals(user.get("user_id"))) throw new ShopServer.ApiError(1, "订单不存在");
        return order;
    }

    static void move(JsonObject order, int status, int command, String text) {
        order.addProperty("order_status", status);
        order.addProperty("command_type", command);
        order.addProperty("command_text", text);
    }

    private static int status(JsonObject order) {
        return order.get("order_status").getAsInt();
    }

    /** the user has the goods (command 2: received, 3: picked up): done, to review */
    private static JsonElement done(JsonObject order, int command, ShopServer.Request r) throws ShopServer.ApiError {
        if (status(order) != 10 || order.get("command_type").getAsInt() != command) throw new ShopServer.ApiError(1, "订单状态已改变");
        move(order, 30, 4, "待评价");
        r.message = command == 2 ? "已确认收货" : "已确认取货";
        return null;
    }

    /** the OrderActivity tab (OrderFragment's order_type) that shows the order: 0 all, 1 to pay, 2 to receive, 3 to pick up, 4 to review, 5 refunds */
    private static boolean inTab(JsonObject order, int type) {
        int command = order.get("command_type").getAsInt();
        if (type == 1) {
            return command == 1 || order.get("is_get").getAsInt() == 1 && (status(order) == 40 || status(order) == 5)
                    && order.get("get_status").getAsInt() != 3 && order.get("get_status").getAsInt() != 5;
        }
        if (type == 4) return command == 4 && order.get("is_comment").getAsInt() == 0;
        if (type == 5) return command == 20 || command == 21;
        return type == 0 || command == type;
    }
}
