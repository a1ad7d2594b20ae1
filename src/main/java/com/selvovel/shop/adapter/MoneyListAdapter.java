/*
 * Binds each money record into a row of labeled fields. Each field is built from a localized
 * format string with the record's value inserted, and that value is drawn in a highlight color
 * through StringUtils.getTextHighlight. The pass-text field is shown only when the record has
 * non-empty pass text. Otherwise it is hidden, so recycled rows don't keep an earlier record's
 * text. View ids are paired with fields as written in convert, not by name: create_time holds the
 * pay name, status the result totals, and bank_name the pay time.
 */
package com.selvovel.shop.adapter;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.work.api.open.model.client.OpenMoney;
import com.work.util.StringUtils;
import com.selvovel.shop.R;

import java.util.List;

public class MoneyListAdapter extends BaseQuickAdapter<OpenMoney, BaseViewHolder> {
    public MoneyListAdapter(@Nullable List<OpenMoney> list) {
        super(R.layout.adapter_money_list, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenMoney item) {
        // Each call passes the value twice: once into the format string and once as the substring
        // to color, so the highlighted span is wherever that value appears in the formatted text.
        helper.setText(R.id.result_totals,
                StringUtils.getTextHighlight(getContext().getString(R.string.text_money_source, item.getSource())
                        , item.getSource(), ContextCompat.getColor(getContext(), R.color.color_30333A)));
        helper.setText(R.id.create_time,
                StringUtils.getTextHighlight(getContext().getString(R.string.text_money_pay_name, item.getPay_name())
                        , item.getPay_name(), ContextCompat.getColor(getContext(), R.color.color_30333A)));
        helper.setText(R.id.status,
                StringUtils.getTextHighlight(getContext().getString(R.string.text_money_result_totals, item.getResult_totals())
                        , item.getResult_totals(), ContextCompat.getColor(getContext(), R.color.color_30333A)));
        helper.setText(R.id.pay_time,
                StringUtils.getTextHighlight(getContext().getString(R.string.text_money_p_money, item.getP_money())
                        , item.getP_money(), ContextCompat.getColor(getContext(), R.color.color_30333A)));
        helper.setText(R.id.bank_account_number,
                StringUtils.getTextHighlight(getContext().getString(R.string.text_money_bank_account_number, item.getAccount_info())
                        , item.getAccount_info(), ContextCompat.getColor(getContext(), R.color.color_30333A)));

        // Empty or null pass text skips formatting entirely rather than showing a label with a
        // blank value.
        if (!TextUtils.isEmpty(item.getPasstext())) {
            helper.setText(R.id.passtext,
                    StringUtils.getTextHighlight(getContext().getString(R.string.text_money_status, item.getPasstext())
                            , item.getPasstext(), ContextCompat.getColor(getContext(), R.color.color_30333A)));
            helper.setVisible(R.id.passtext, true);
        } else {
            // Hiding in this branch matters because rows are recycled; without it a previous
            // record's pass text would stay visible.
            helper.setVisible(R.id.passtext, false);
        }

        helper.setText(R.id.bank_name,
                StringUtils.getTextHighlight(getContext().getString(R.string.text_money_pay_time, item.getPay_time())
                        , item.getPay_time(), ContextCompat.getColor(getContext(), R.color.color_30333A)));

    }
}
