// Stand-in server: the user's delivery addresses.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class AddressApi {

    static void register(ShopServer s) {
        s.on("address/listAddress", r -> {
            JsonArray rows = new JsonArray();
            for (JsonObject row : addresses(s, r.user())) rows.add(address(s, row));
            return rows;
        });
        s.on("address/addressInfo", r -> address(s, find(s, r.user(), r.getInt("address_id"))));
        s.on("address/addAddress", r -> {
            JsonObject row = new JsonObject();
            row.addProperty("address_id", s.nextId("addresses", "address_id"));
            row.add("user_id", r.user().get("user_id"));
            save(s, r, row);
            s.array("addresses").add(row);
            r.message = "保存成功";
            return null;
        });
        s.on("address/updateAddress", r -> {
            save(s, r, find(s, r.user(), r.getInt("address_id")));
            r.message = "保存成功";
            return null;
        });
        s.on("address/delAddress", r -> {
            s.array("addresses").remove(find(s, r.user(), r.getInt("address_id")));
            r.message = "删除成功";
            return null;
        });
    }

    static java.util.List<JsonObject> addresses(ShopServer s, JsonObject user) {
        java.util.List<JsonObject> rows = new java.util.ArrayList<>();
        for (JsonElement e : s.array("addresses")) {
            if (e.getAsJsonObject().get("user_id").equals(user.get("user_id"))) rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    static JsonObject find(ShopServer s, JsonObject user, int addressId) throws ShopServer.ApiError {
        for (JsonObject row : addresses(s, user)) {
            if (row.get("address_id").getAsInt() == addressId) return row;
        }
        throw new ShopServer.ApiError(1, "请选择收货地址");
    }

    /** the row as OpenAddress, with its area's name */
    static JsonObject address(ShopServer s, JsonObject row) {
        JsonObject area = s.find("areas", "id", row.get("area_id").getAsInt());
        JsonObject address = ShopServer.without(row, "user_id");
        address.addProperty("area", ShopServer.str(area, "city") + ShopServer.str(area, "name"));
        return address;
    }

    private static void save(ShopServer s, ShopServer.Request r, JsonObject row) throws ShopServer.ApiError {
        for (String field : new String[]{"consignee", "mobile", "address"}) {
            if (r.get(field).trim().isEmpty()) throw new ShopServer.ApiError(1, "请填写完整的收货地址");
        }
        if (s.find("areas", "id", r.getInt("area_id")) == null) throw new ShopServer.ApiError(1, "请选择所在地区");
        if (r.getInt("isdefault") == 1) {
            for (JsonObject other : addresses(s, r.user())) other.addProperty("isdefault", 0);
        }
        row.addProperty("consignee", r.get("consignee").trim());
        row.addProperty("mobile", r.get("mobile").trim());
        row.addProperty("area_id", r.getInt("area_id"));
        row.addProperty("address", r.get("address").trim());
        row.addProperty("isdefault", r.getInt("isdefault") == 1 ? 1 : 0);
    }
}
