// Stand-in server: the user's balance, withdrawals (each takes its amount off the balance) and the money log.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class FinancialApi {

    static void register(ShopServer s) {
        s.on("financial/moneyInfo", r -> {
            JsonObject data = s.state.getAsJsonObject("money_info").deepCopy();
            data.addProperty("money", balance(r.user()).toPlainString());
            return data;
        });
        s.on("financial/moneyBill", r -> {
            JsonObject user = r.user();
            if (r.get("account").trim().isEmpty() || r.get("realname").trim().isEmpty()) {
                throw new ShopServer.ApiError(1, "请填写收款账号和开户名");
            }
            BigDecimal money;
            try {
                money = new BigDecimal(r.get("money")).setScale(2, java.math.RoundingMode.DOWN);
            } catch (NumberFormatException e) {
                money = BigDecimal.ZERO;
            }
            if (money.signum() <= 0) throw new ShopServer.ApiError(1, "请输入正确的提现金额");
            if (money.compareTo(balance(user)) > 0) throw new ShopServer.ApiError(1, "提现金额不能大于可提现余额");
            user.addProperty("money", balance(user).subtract(money).toPlainString());
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            JsonObject bill = row(s, "withdrawals", user, now);
            bill.addProperty("source", "银行卡");
            bill.addProperty("pay_name", r.get("realname"));
            bill.addProperty("account_info", r.get("account"));
            bill.addProperty("p_money", money.toPlainString());
            bill.addProperty("result_totals", money.toPlainString());
            bill.addProperty("passtext", "待审核");
            bill.addProperty("pay_time", "");
            JsonObject log = row(s, "money_logs", user, now);
            log.addProperty("source", "提现");
            log.addProperty("money", money.negate().toPlainString());
            log.addProperty("type", "提现");
            log.addProperty("reason", "提现到" + r.get("account"));
            r.message = "提现申请已提交";
            return null;
        });
        s.on("financial/moneyList", r -> SellerApi.page(rows(s, "withdrawals", r.user()), r.getInt("page_index")));
        s.on("financial/moneyLog", r -> SellerApi.page(rows(s, "money_logs", r.user()), r.getInt("page_index")));
    }

    static BigDecimal balance(JsonObject user) {
        return new BigDecimal(ShopServer.str(user, "money").isEmpty() ? "0" : ShopServer.str(user, "money")).setScale(2);
    }

    /** a new row of the user's in the table */
    private static JsonObject row(ShopServer s, String table, JsonObject user, String now) {
        JsonObject row = new JsonObject();
        row.addProperty("id", s.nextId(table, "id"));
        row.add("user_id", user.get("user_id"));
        row.addProperty("create_time", now);
        s.array(table).add(row);
        return row;
    }

    /** the user's rows of the table, newest first */
    private static List<JsonObject> rows(ShopServer s, String table, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.array(table)) {
            if (e.getAsJsonObject().get("user_id").equals(user.get("user_id"))) rows.add(0, ShopServer.without(e.getAsJsonObject(), "user_id"));
        }
        return rows;
    }
}
