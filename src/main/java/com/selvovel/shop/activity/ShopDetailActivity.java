/*
 * Shows one seller's shop page: header details, a favorite toggle, category tabs and a paged goods
 * list filtered by tab and search text. On start it asks the session for the seller info and the
 * category list, passing itself as callback, and onResult routes each reply by its response or
 * request type. Goods requests are all built in one place from three pieces of shared state: the
 * seller id read from the intent, the current page index and the selected tab's category. Search
 * edits and tab changes reset paging to page 1, pull-up advances it, and a failed goods reply
 * steps it back.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.tabs.TabLayout;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.PullToRefreshBase;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.AddFavoritesReq;
import com.work.api.open.model.CateListResp;
import com.work.api.open.model.DelFavoritesReq;
import com.work.api.open.model.GoodsListResp;
import com.work.api.open.model.SellerInfoReq;
import com.work.api.open.model.SellerInfoResp;
import com.work.api.open.model.client.OpenCate;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenShop;
import com.work.util.PhoneUtils;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.GoodsAdapter;
import com.selvovel.shop.factory.ShareWxFactory;
import com.selvovel.shop.utils.Constants;
import com.selvovel.shop.view.Message_Dialog;

import java.util.List;

/**
 * 店铺详情
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener,
        TextWatcher, TabLayout.OnTabSelectedListener {


    private SimpleDraweeView mImage;
    private TextView mName, mOpenTime, mLocation;
    private EditText mSearch;
    private GoodsAdapter mAdapter;
    private AppCompatTextView mCollect;
    private TabLayout mTabLayout;
    /**
     * Null until the seller info reply arrives; the click handlers that read it return early while
     * it is null.
     */
    private OpenShop mOpenShop;
    /**
     * Page to request next; 1 means the reply replaces the list, any higher value appends to it.
     */
    private int mPageIndex = 1;
    /**
     * Read once from the launching intent, -1 when the extra is missing, and sent with every
     * seller, category and goods request.
     */
    private int mSellerId;
    private TextView is_xiuxi;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        is_xiuxi = findViewById(R.id.is_xiuxi);
        mImage = findViewById(R.id.image);
        mName = findViewById(R.id.name);
        mOpenTime =   findViewById(R.id.open_time);
        mSearch =  findViewById(R.id.search);
        mTabLayout   = findViewById(R.id.tab_layout);
        mLocation  =findViewById(R.id.location);
        mCollect   = findViewById(R.id.collect);

        LinearLayout container = findViewById(R.id.container);
        // The refresh list comes from the base class; it is added to the container at full size,
        // and then its inner list is fetched so it can be configured.
        View recycleView = createRefreshRecyclerView();
        container.addView(recycleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        RecyclerView mRecyclerView = getRecyclerView();
        // Starts with no data; goods arrive only through onResult.
        mAdapter=new GoodsAdapter(null);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.background_color).build());

        mImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logo is known only after seller info loads, so taps before then do nothing.
                if (mOpenShop!=null){
                    showImage(mOpenShop.getLogo());
                }

            }
        });

    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        findViewById(R.id.all_city_spell).setOnClickListener(this);
        findViewById(R.id.contacts_service).setOnClickListener(this);
        findViewById(R.id.share_goods).setOnClickListener(this);

        mTabLayout.addOnTabSelectedListener(this);
        mSearch.addTextChangedListener(this);
        mCollect.setOnClickListener(this);
        // Loading is shown before the seller info and category requests go out.
        showProgressLoading();
        SellerInfoReq openSellerInfoReq=new SellerInfoReq();
        // The extra key is this class's simple name, so a launcher must put the seller id under
        // that key.
        mSellerId=  getIntent().getIntExtra(ShopDetailActivity.class.getSimpleName(),-1);
        openSellerInfoReq.setSeller_id(mSellerId);
        XinShop.getSession().sellerInfo(openSellerInfoReq,this);





        //查询分类
        requestCateList();
    }
    /**
     * 分类列表
     */
    private void requestCateList(){
        // Reuses the seller info request type, carrying only the seller id, to fetch categories;
        // the reply builds the tabs.
        SellerInfoReq openSellerInfoReq=new SellerInfoReq();
        openSellerInfoReq.setSeller_id(mSellerId);
        XinShop.getSession().cateList(openSellerInfoReq,this);
    }

    /**
     * 分类商品列表
     */
    private void requestGoods(String name){
        // Filters by seller, page and trimmed name; a category id is added only when a tab is
        // selected and its tag holds an OpenCate, otherwise the request has no category filter.
        SellerInfoReq req =new SellerInfoReq();
        req.setSeller_id(mSellerId);
        req.setPage_index(mPageIndex);
        req.setGoods_name(name);
        TabLayout.Tab tab= mTabLayout.getTabAt(mTabLayout.getSelectedTabPosition());
        if (tab!=null) {
            final OpenCate data = (OpenCate) tab.getTag();
            if (data != null) {
                req.setCate_id(data.getCate_id());
            }
        }
        XinShop.getSession().goodsList(req,this);
    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        super.onPullUpToRefresh(refreshView);
        // Advances before requesting so the reply is appended; if it fails, onResult steps the
        // index back.
        mPageIndex++;
        requestGoods(mSearch.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
       if (v.getId()==R.id.collect){
           if (mOpenShop==null)return;
           // When isLogin returns false the toggle stops here and the favorite state is left
           // unchanged.
           if (!isLogin(BaseActivity.LoginTips.launch)){
               return;
           }
           // Favorites equal to 1 means already collected, so a tap removes it; any other value
           // adds it. The local flag flips only when the reply succeeds.
           if (mOpenShop.getFavorites() ==1){
               DelFavoritesReq openDelFavoritesReq=new DelFavoritesReq();
               openDelFavoritesReq.setSeller_id(mOpenShop.getSeller_id());
               showProgressLoading(false,false);
               XinShop.getSession().delFavorites(openDelFavoritesReq,this);
           }else {
               AddFavoritesReq openAddFavoritesReq=new AddFavoritesReq();
               openAddFavoritesReq.setSeller_id(mOpenShop.getSeller_id());
               showProgressLoading(false,false);
               XinShop.getSession().addFavorites(openAddFavoritesReq,this);
           }
       }else if (v.getId()==R.id.all_city_spell) {
           Intent intent = new Intent(ShopDetailActivity.this,EcBuyGoodsActivity.class);
           // Passes the seller id under the target activity's simple name.
           intent.putExtra(EcBuyGoodsActivity.class.getSimpleName(),mSellerId);
           startActivity(intent);
       }else if (v.getId()==R.id.contacts_service) {
           //联系方式
           if (mOpenShop==null)return;
           // Dials the shop's service number; the tap does nothing until seller info has loaded.
           PhoneUtils.dial(this,mOpenShop.getKefu());
       }else if (v.getId()==R.id.share_goods) {
           //分享
           if (mOpenShop==null)return;
           // Shares the seller id and name with the app icon; needs seller info loaded.
           ShareWxFactory.getInstance(this).shareMini(String.valueOf(mOpenShop.getSeller_id()),mOpenShop.getSeller_name(),R.drawable.app);
       }

    }

    private void changeFavorites(){
        // Same rule as the click handler: 1 shows the full icon and collected text, anything else
        // the empty icon and uncollected text. mOpenShop must already be set.
        if (mOpenShop.getFavorites() ==1){
            mCollect.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this,R.mipmap.ic_rate_full),null,null);
            mCollect.setText(R.string.text_collect);
        }else {
            mCollect.setCompoundDrawablesWithIntrinsicBounds(null,
                    ContextCompat.getDrawable(this,R.mipmap.ic_rate_none),null,null);
            mCollect.setText(R.string.text_none_collect);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Looks up the tapped goods by position and opens its detail by seller goods id.
        OpenGoods goods=mAdapter.getItem(position);
            if (goods!=null){
                //调转商品详情
                GoodsDetailActivity.launcherGoodsDetail(this,goods.getSeller_goods_id(),true);
            }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Each keystroke resets to page 1 and queries at once, so the reply replaces the list
        // instead of appending.
        mPageIndex=1;
        requestGoods(s.toString().trim());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Clearing first keeps the old category's goods off screen while the new first page loads.
        // TabLayout selects the first tab added, so this also fires when onResult adds the first
        // category, which loads the initial goods.
        mAdapter.clear();
        mPageIndex=1;
        requestGoods(mSearch.getText().toString().trim());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onResult(RequestWork request, ResponseWork response) throws Exception {
        super.onResult(request, response);
        // The empty view is created once, on the first reply of any kind, with the empty goods
        // text.
        if (getEmptyView()==null) {
            setEmptyView(R.layout.empty_view);
            TextView mEmptyView =getEmptyView().findViewById(R.id.empty_text);
            mEmptyView.setText(R.string.text_empty_goods);
        }

        if (response.isSuccess()) {
            if (response instanceof SellerInfoResp){
                mOpenShop =((SellerInfoResp) response).getData();
                ImageHelper.getInstance().loadImageWork(mImage, mOpenShop.getLogo(), 10);
                mName.setText(mOpenShop.getShopname());
                mOpenTime.setText(getString(R.string.text_open_time,mOpenShop.getOpentime()));
                mLocation.setText(mOpenShop.getAddress());
                // Open status 0 shows the resting badge; any other value hides it.
                if (mOpenShop.getOpen_status()==0){
                    is_xiuxi.setVisibility(View.VISIBLE);
                }else {
                    is_xiuxi.setVisibility(View.GONE);
                }
                changeFavorites();

            }else  if (response instanceof CateListResp){
                List<OpenCate> list = ((CateListResp) response).getData();
                // Tags each tab with its OpenCate so requestGoods can read the category id back.
                for (OpenCate data:list) {
                    final TabLayout.Tab tab=mTabLayout.newTab();
                    tab.setText(data.getName());
                    tab.setTag(data);
                    mTabLayout.addTab(tab);
                }
                // With three or fewer tabs they are laid out fixed instead of scrollable; for
                // example two categories give two fixed tabs.
                if (mTabLayout.getTabCount()<=3){
                    mTabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
            }else  if (response instanceof GoodsListResp){
                List<OpenGoods> list = ((GoodsListResp) response).getData();
                if (list!=null) {
                    // Page 1 replaces the list and later pages append; an empty page turns further
                    // loading off, so page 3 returning 0 items calls setMore(false). A null list
                    // leaves the list and paging untouched.
                    if (mPageIndex == 1) {
                        mAdapter.setNewData(list);
                    } else {
                        mAdapter.addData(list);
                    }
                    setMore(!(list.size() == 0));
                }
            }else  if (request instanceof DelFavoritesReq){
                 mOpenShop.setFavorites(0);
                 changeFavorites();
                 setResult(Constants.ReloadCode);
            }else if (request instanceof AddFavoritesReq){
                mOpenShop.setFavorites(1);
                changeFavorites();
                setResult(Constants.ReloadCode);
            }


        }
        else {
            ToastUtil.warning(this,response.getMessage());
            if (response instanceof GoodsListResp){
                // Undoes the pull-up increment so the same page is requested again next time.
                mPageIndex--;
            }
        }
    }

    private Message_Dialog mImageDialog;
    private void showImage(String url){
        LayoutInflater inflater = getLayoutInflater();
        // Builds a dialog holding the given image loaded by Glide; tapping the image closes it.
        // Each call creates a new dialog and stores it in the field.
        View layout = inflater.inflate(R.layout.full_image, null);
        ImageView image = layout.findViewById(R.id.image);
        Glide.with(this).load(url).into(image);
        mImageDialog = new Message_Dialog(this, 0, 0, layout,
                R.style.MIDialog);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = mImageDialog.getWindow()
                .getAttributes(); // 获取对话框当前的参数值
        // Only the width is set, to the display width; the height keeps the dialog's own value.
        p.width = (display.getWidth()); // 宽度设置为全屏
        mImageDialog.getWindow().setAttributes(p); // 设置生效
        mImageDialog.show();
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               mImageDialog.dismiss();
            }
        });
    }
    @Override
    public boolean isPullDownLoad() {
        // Returns false to the base class; paging here happens only through onPullUpToRefresh.
        return false;
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
}
