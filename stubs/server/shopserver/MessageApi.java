// Stand-in server: the user's messages, newest first.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

class MessageApi {

    static void register(ShopServer s) {
        s.on("messages/index", r -> {
            JsonElement userId = r.user().get("user_id");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.array("messages")) {
                if (e.getAsJsonObject().get("user_id").equals(userId)) rows.add(0, ShopServer.without(e.getAsJsonObject(), "user_id"));
            }
            return SellerApi.page(rows, r.getInt("page_index"));
        });
    }
}
