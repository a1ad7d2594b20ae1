/*
 * Shows a list of OpenEcbuy entries in a vertical RecyclerView with dividers, and passes
 * selections on through the adapter's listener. The data and the listener are both read once, when
 * the view is built. So setData and setOnEcBuySelectListener must be called before onInitView,
 * because later calls never reach the adapter.
 */
package com.selvovel.shop.dialog;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.model.client.OpenEcbuy;
import com.pelrono.view.MaterialMenuDrawable;
import com.pelrono.view.MaterialMenuView;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.EcyBuyAvatarAdapter;

import java.util.List;

public class EcBuyAvatarDialog extends BaseDialog {
    private List<OpenEcbuy> mData;
    /**
     * Given to the adapter in onInitView, and still null there if nothing was set by then.
     */
    public EcyBuyAvatarAdapter.OnEcBuySelectListener onEcBuySelectListener;

    @Override
    public void onInitView() {
        super.onInitView();
        RecyclerView ecBuyView = findViewById(R.id.ec_buy_view);
        ecBuyView.setLayoutManager(new LinearLayoutManager(getDialogContext()));
        ecBuyView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getDialogContext()).colorResId(R.color.background_color).build());
        // The adapter takes whatever mData holds at this moment, which is null if setData was not
        // called first.
        EcyBuyAvatarAdapter ecyBuyAvatarAdapter = new EcyBuyAvatarAdapter(mData);
        ecyBuyAvatarAdapter.setOnEcBuySelectListener(onEcBuySelectListener);
        ecBuyView.setAdapter(ecyBuyAvatarAdapter);
        MaterialMenuView closeView = findViewById(R.id.close);
        // Draws the close control as an X, and tapping it only dismisses the dialog.
        closeView.setState(MaterialMenuDrawable.IconState.X);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnEcBuySelectListener(EcyBuyAvatarAdapter.OnEcBuySelectListener onEcBuySelectListener) {
        this.onEcBuySelectListener = onEcBuySelectListener;
    }

    public void setData(List<OpenEcbuy> openEcbuyList) {
        // Only stores the reference; the list is handed to the adapter when the view is created.
        mData = openEcbuyList;
    }
}
