// Stand-in server: orders.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OrderApi {

    static void register(ShopServer s) {
        s.on("order/check_nopay_get_order", r -> {
            JsonObject user = r.user();
            for (JsonElement e : s.array("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("user_id").equals(user.get("user_id")) && order.get("is_get").getAsInt() == 1
                        && order.get("order_status").getAsInt() == 0) {
                    throw new ShopServer.ApiError(1, "您有未支付的收单订单，请先支付");
                }
            }
            return null;
        });
    }
}
