/*
 * Lists cart items grouped by shop, each shop row holding a nested list of its goods. The flag
 * field chooses which goods of a shop are shown: those with is_get equal to 1, or all the others.
 * Each nested list is driven by a CarGoodsAdapter stored in the RecyclerView's tag, so recycled
 * rows reuse it instead of creating a new one.
 */
package com.selvovel.shop.adapter;

import android.content.Intent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenShop;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.ShopDetailActivity;
import com.selvovel.shop.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CarAdapter extends BaseQuickAdapter<OpenShop, BaseViewHolder> {
    private BaseFragment mFragment;
    /**
     * 1 keeps only goods with is_get == 1; any other value keeps the rest. A change only shows up
     * on the next bind of each row.
     */
    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public CarAdapter(BaseFragment fragment, @Nullable List<OpenShop> data, int flag) {
        super(R.layout.adapter_car, data);
        mFragment = fragment;
        this.flag = flag;
    }

    @Override
    protected void convert(BaseViewHolder helper, final OpenShop item) {
        helper.setText(R.id.shop_name, item.getSeller_name());
        List<OpenGoods> goods = item.getGoods();
        RecyclerView recyclerView = helper.getView(R.id.recycler_view);
        // The layout manager and divider are added only on the first bind of a recycled view;
        // without this check every rebind would stack another divider.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                    .colorResId(R.color.background_color).build());
        }
        CarGoodsAdapter adapter = (CarGoodsAdapter) recyclerView.getTag();
        List<OpenGoods> mlist = new ArrayList<>();
        // Example: goods with is_get values 1, 0 and 2 give one item when flag is 1 and two items
        // otherwise.
        if (flag == 1) {
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).getIs_get() == 1) {
                    mlist.add(goods.get(i));
                }
            }
        } else {
            for (int i = 0; i < goods.size(); i++) {
                if (goods.get(i).getIs_get() != 1) {
                    mlist.add(goods.get(i));
                }
            }
        }
        // The tag caches the nested adapter, so a rebind only swaps its flag and data.
        if (adapter == null) {
            adapter = new CarGoodsAdapter(mFragment, mlist, flag);
            recyclerView.setAdapter(adapter);
            recyclerView.setTag(adapter);
        } else {
            adapter.setFlag(flag);
            adapter.setNewData(mlist);
        }
        helper.getView(R.id.shop_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The seller id is passed under the simple class name of ShopDetailActivity as the
                // extra key.
                getContext().startActivity(new Intent(getContext(), ShopDetailActivity.class)
                        .putExtra(ShopDetailActivity.class.getSimpleName(), item.getSeller_id()));
            }
        });
    }
}
