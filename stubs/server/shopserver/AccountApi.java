// Stand-in server: login, register, SMS codes (the SMS gateway's stand-in writes each code to the log) and the user.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class AccountApi {
    private final ShopServer mServer;
    private final Map<String, String> mSmsCodes = new HashMap<>();

    private AccountApi(ShopServer server) {
        mServer = server;
    }

    static void register(ShopServer s) {
        AccountApi api = new AccountApi(s);
        s.on("login/smslogincode", r -> api.sendCode("login", r.get("mobile"), true));
        s.on("login/backpwdcode", r -> api.sendCode("backpwd", r.get("mobile"), true));
        s.on("login/registercode", r -> api.sendCode("register", r.get("mobile"), false));
        s.on("user/updateMobileCode", r -> {
            r.user();
            return api.sendCode("mobile", r.get("mobile"), false);
        });
        s.on("login/login", r -> {
            JsonObject user = s.find("users", "mobile", r.get("loginMobile"));
            if (user == null || !ShopServer.str(user, "password").equals(r.get("loginPwd"))) {
                throw new ShopServer.ApiError(1, "手机号或密码错误");
            }
            return api.login(user);
        });
        s.on("login/smsLoginDo", r -> {
            api.checkCode("login", r.get("loginMobile"), r.get("vercode"));
            return api.login(s.find("users", "mobile", r.get("loginMobile")));
        });
        s.on("login/register", r -> {
            String mobile = r.get("registerMobile");
            if (s.find("users", "mobile", mobile) != null) throw new ShopServer.ApiError(1, "该手机号已注册");
            api.checkPassword(r.get("registerPwd"), r.get("reUserPwd"));
            api.checkCode("register", mobile, r.get("vercode"));
            JsonObject user = new JsonObject();
            user.addProperty("user_id", s.nextId("users", "user_id"));
            user.addProperty("mobile", mobile);
            user.addProperty("password", r.get("registerPwd"));
            user.addProperty("nickname", mobile);
            user.addProperty("head", "");
            user.addProperty("gender", 0);
            user.addProperty("money", 0);
            s.array("users").add(user);
            if (!r.get("seller_id").isEmpty()) {
                PromoApi.bind(s, user, r.getInt("seller_id"));
            }
            return null;
        });
        s.on("login/backpwd", r -> {
            JsonObject user = s.find("users", "mobile", r.get("registerMobile"));
            if (user == null) throw new ShopServer.ApiError(1, "该手机号未注册");
            api.checkPassword(r.get("registerPwd"), r.get("reUserPwd"));
            api.checkCode("backpwd", r.get("registerMobile"), r.get("vercode"));
            user.addProperty("password", r.get("registerPwd"));
            return null;
        });
        s.on("user/userInfo", r -> ShopServer.without(r.user(), "password"));
        s.on("user/updateFace", r -> api.update(r.user(), "head", r.get("head")));
        s.on("user/updateNickname", r -> api.update(r.user(), "nickname", r.get("nickname")));
        s.on("user/updateGender", r -> api.update(r.user(), "gender", r.getInt("gender")));
        s.on("user/updateMobile", r -> {
            JsonObject user = r.user();
            api.checkCode("mobile", r.get("mobile"), r.get("vercode"));
            return api.update(user, "mobile", r.get("mobile"));
        });
        s.on("user/updatePassword", r -> {
            JsonObject user = r.user();
            if (!ShopServer.str(user, "password").equals(r.get("loginPwd"))) throw new ShopServer.ApiError(1, "原密码错误");
            api.checkPassword(r.get("newPass"), r.get("reNewPass"));
            return api.update(user, "password", r.get("newPass"));
        });
    }

    private JsonElement sendCode(String purpose, String mobile, boolean registered) throws ShopServer.ApiError {
        if (!mobile.matches("1\\d{10}")) throw new ShopServer.ApiError(1, "请输入正确的手机号");
        boolean exists = mServer.find("users", "mobile", mobile) != null;
        if (registered && !exists) throw new ShopServer.ApiError(1, "该手机号未注册");
        if (!registered && exists) throw new ShopServer.ApiError(1, "该手机号已注册");
        String code = String.valueOf(100000 + mServer.random.nextInt(900000));
        mSmsCodes.put(purpose + ":" + mobile, code);
        mServer.log("SMS " + mobile + " " + code);
        return null;
    }

    void checkCode(String purpose, String mobile, String code) throws ShopServer.ApiError {
        if (code.isEmpty() || !code.equals(mSmsCodes.get(purpose + ":" + mobile))) {
            throw new ShopServer.ApiError(1, "验证码错误");
        }
        mSmsCodes.remove(purpose + ":" + mobile);
    }

    private void checkPassword(String password, String again) throws ShopServer.ApiError {
        if (password.length() < 6) throw new ShopServer.ApiError(1, "密码至少6位");
        if (!password.equals(again)) throw new ShopServer.ApiError(1, "两次输入的密码不一致");
    }

    private JsonElement update(JsonObject user, String field, Object value) throws ShopServer.ApiError {
        if (value.toString().trim().isEmpty()) throw new ShopServer.ApiError(1, "内容不能为空");
        user.add(field, mServer.gson.toJsonTree(value));
        return null;
    }

    private JsonObject login(JsonObject user) {
        user.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
        return ShopServer.without(user, "password");
    }
}
