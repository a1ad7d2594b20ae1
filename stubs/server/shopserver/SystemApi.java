// Stand-in server: the shop's help and join pages and service number, and the feedback it keeps.
package shopserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

class SystemApi {

    static void register(ShopServer s) {
        s.on("index/system", r -> s.state.get("system"));
        s.on("index/feedback", r -> {
            if (r.get("content").trim().isEmpty() || r.get("mobile").trim().isEmpty()) {
                throw new ShopServer.ApiError(1, "请填写反馈内容和手机号");
            }
            JsonObject user = r.get("token").isEmpty() ? null : s.find("users", "token", r.get("token"));
            JsonObject feedback = new JsonObject();
            feedback.addProperty("id", s.nextId("feedbacks", "id"));
            feedback.addProperty("user_id", user == null ? 0 : user.get("user_id").getAsInt());
            feedback.addProperty("content", r.get("content"));
            feedback.addProperty("mobile", r.get("mobile"));
            feedback.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            s.array("feedbacks").add(feedback);
            return null;
        });
    }
}
