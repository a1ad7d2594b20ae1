// Stand-in server: the areas to choose from, grouped by their first letter.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.TreeMap;

class IndexApi {

    static void register(ShopServer s) {
        s.on("index/cityList", r -> {
            String word = r.get("city_name");
            Map<String, JsonArray> groups = new TreeMap<>();
            for (JsonElement e : s.array("areas")) {
                JsonObject area = e.getAsJsonObject();
                if (ShopServer.str(area, "name").contains(word) || ShopServer.str(area, "city").contains(word)) {
                    groups.computeIfAbsent(ShopServer.str(area, "first"), k -> new JsonArray()).add(ShopServer.without(area, "lat", "lng"));
                }
            }
            JsonObject data = new JsonObject();
            groups.forEach(data::add);
            return data;
        });
    }
}
