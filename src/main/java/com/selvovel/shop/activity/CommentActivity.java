/*
 * Lets the user rate and review an order's goods, optionally attaching up to six photos. On start
 * it loads the order through the ec_buy or the regular order endpoint, depending on the launch
 * extras. It then shows the seller and either all goods or only the one matching order_goods_id.
 * Submitting first uploads each attached photo that has not been uploaded yet, one per round trip,
 * caching the returned OpenImage by path in uploadImagesMaps. It re-enters addComment after each
 * upload until every photo has an id, and only then sends the comment. A successful comment closes
 * the screen with ReloadCode.
 */
package com.selvovel.shop.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.http.network.listener.OnResultDataListener;
import com.http.network.model.RequestWork;
import com.http.network.model.ResponseWork;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.AddCommentReq;
import com.work.api.open.model.CommentImageResp;
import com.work.api.open.model.OrderInfoReq;
import com.work.api.open.model.OrderInfoResp;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenImage;
import com.work.api.open.model.client.OpenOrder;
import com.work.util.ScreenUtils;
import com.work.util.SizeUtils;
import com.work.util.ToastUtil;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.adapter.CommentImageAdapter;
import com.selvovel.shop.adapter.OrderDetailAdapter;
import com.selvovel.shop.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, TextWatcher {

    private OrderDetailAdapter mAdapter;
    private TextView mShopName;
    private TextView mShopAddress;
    private SimpleDraweeView mImage;
    private RatingBar mStar;
    private AppCompatEditText mContent;
    private Button mSubmit;
    /**
     * Holds the selected photo paths plus the "##" entry that acts as the add-photo tile;
     * addComment skips that entry.
     */
    private CommentImageAdapter mImageAdapter;
    private AppCompatTextView mStarContent;

    @Override
    public void onInitView() throws Exception {
        super.onInitView();

        mSubmit = findViewById(R.id.submit);
        mImage = findViewById(R.id.image);
        mShopName = findViewById(R.id.shop_name);
        mShopAddress = findViewById(R.id.shop_address);
        mStar = findViewById(R.id.star);
        mStarContent = findViewById(R.id.star_content);
        mContent = findViewById(R.id.content);

        RecyclerView mImageView = findViewById(R.id.image_view);
        mImageView.setLayoutManager(new GridLayoutManager(this, 3));
        List<String> list = new ArrayList<>();
        // The grid starts with only the add-photo tile so the user can open the picker.
        list.add("##");
        // Cell size for the 3-column grid is the screen width minus 60dp, split three ways; e.g.
        // 1080px wide at density 3 gives (1080 - 180) / 3 = 300px.
        mImageAdapter = new CommentImageAdapter(list, (ScreenUtils.getScreenWidth(this) - SizeUtils.dp2px(this, 60f)) / 3);
        mImageView.setAdapter(mImageAdapter);
        mImageAdapter.setOnItemClickListener(this);

        RecyclerView mRecyclerView = findViewById(R.id.goods_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this).showLastDivider().colorResId(R.color.background_color).build());
        mAdapter = new OrderDetailAdapter(null);
        mRecyclerView.setAdapter(mAdapter);

    }

    @Override
    public void onInitValue() throws Exception {
        super.onInitValue();
        mContent.addTextChangedListener(this);
        mSubmit.setOnClickListener(this);
        // The rating bar is made editable here, and each change updates the text describing the
        // score.
        mStar.setIsIndicator(false);
        mStar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Maps a 1–5 rating to an index into the comment_score array; e.g. 3.0 gives 2. A
                // rating of 0 gives -1, so the bar is forced back to 1 and the first text is
                // shown, keeping at least one star.
                int ratingIndex = (int) (rating - 1);
                if (ratingIndex < 0) {
                    mStar.setRating(1);
                    ratingIndex = 0;
                }
                mStarContent.setText(getResources().getStringArray(R.array.comment_score)[ratingIndex]);
            }
        });
        showProgressLoading();
        OrderInfoReq req = new OrderInfoReq();
        // ec_buy orders are looked up through a separate id field and endpoint.
        boolean ec_buy = getIntent().getBooleanExtra("ec_buy", false);
        if (ec_buy) {
            req.setEcbuy_order_id(getIntent().getIntExtra("order_id", -1));
            XinShop.getSession().ecBuyOrderInfo(req, this);
        } else {
            req.setOrder_id(getIntent().getIntExtra("order_id", -1));
            XinShop.getSession().orderInfo(req, this);
        }
    }

    /**
     * Starts this screen for result with the extras it reads. Pass -1 as order_goods_id to review
     * every item of the order. The caller receives ReloadCode once the comment is accepted.
     */
    public static void launcherComment(BaseActivity mContext, int order_id, int order_goods_id, boolean ec_buy) {
        Intent intent = new Intent(mContext, CommentActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putExtra("ec_buy", ec_buy);
        intent.putExtra("order_goods_id", order_goods_id);
        mContext.startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {
        addComment();
    }

    /**
     * Extra key for the single order item being reviewed; -1 or absent means the whole order is
     * shown.
     */
    public static final String ORDER_GOODS_ID = "order_goods_id";

    private void addComment() {
        // Shown at the start of each pass, including the passes re-entered after each photo
        // upload.
        showProgressLoading(false, false);
        List<String> list = mImageAdapter.getData();
        StringBuilder builder = new StringBuilder();
        if (list.size() > 0) {
            for (String path : list) {
                // Each uploaded photo adds its image id followed by a comma, e.g. ids 12 and 15
                // become "12,15,". The first photo without a cached upload triggers its upload and
                // ends this pass, which resumes from the upload callback.
                if (!"##".equals(path)) {
                    OpenImage openImage = uploadImagesMaps.get(path);
                    if (openImage == null) {
                        onUploadImage(path);
                        return;
                    } else {
                        builder.append(openImage.getImages_id());
                        builder.append(",");
                    }
                }
            }
        }
        AddCommentReq req = new AddCommentReq();
        req.setOrder_goods_id(getIntent().getIntExtra(ORDER_GOODS_ID, -1));
        req.setContent(mContent.getText().toString().trim());
        // The rating is truncated to an int, so 3.5 stars are sent as 3.
        req.setStar((int) mStar.getRating());
        req.setImages(builder.toString());
        int order_id = getIntent().getIntExtra("order_id", -1);
        boolean ec_buy = getIntent().getBooleanExtra("ec_buy", true);
        if (ec_buy) {
            req.setEcbuy_order_id(order_id);
            XinShop.getSession().addComment(req, this);
        } else {
            req.setOrder_id(order_id);
            XinShop.getSession().goodsAddComment(req, this);
        }
    }

    /**
     * Upload results keyed by local file path. Re-entered addComment passes use it to skip photos
     * already uploaded, and it survives between submit taps, so a retry after a failed upload only
     * sends the missing photos.
     */
    private final HashMap<String, OpenImage> uploadImagesMaps = new HashMap<>();

    private void onUploadImage(final String path) {
        XinShop.getSession().uploadCommentImage(path, getCurrentUser().getToken(), new OnResultDataListener() {
            @Override
            public void onResult(RequestWork request, ResponseWork result) {
                // Progress is dismissed on both outcomes. After a failure nothing further happens,
                // so the comment is not sent until the user submits again.
                dismissProgress();
                if (result.isSuccess()) {
                    if (result instanceof CommentImageResp) {
                        OpenImage openImage = ((CommentImageResp) result).getData();
                        // Caching before calling addComment is what lets the next pass move on to
                        // the following photo instead of uploading this one again.
                        uploadImagesMaps.put(path, openImage);
                        addComment();
                    }
                } else {
                    ToastUtil.error(CommentActivity.this, R.string.toast_file_upload_error);
                }
            }
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        String path = mImageAdapter.getItem(position);
        // Only the add-photo tile opens the gallery; tapping a chosen photo does nothing.
        if ("##".equals(path)) {
            // The picker allows six photos and starts with the adapter's current entries
            // preselected; its result replaces the whole list.
            GalleryFinal.openGalleryMuti(200, new FunctionConfig.Builder().setEnableCamera(true).setEnablePreview(true).setMutiSelectMaxSize(6).setSelected((ArrayList<String>) mImageAdapter.getData()).build(), new GalleryFinal.OnHandlerResultCallback() {
                @Override
                public void onHandlerSuccess(int requestCode, List<PhotoInfo> resultList) {
                    ArrayList<String> list = new ArrayList<>();
                    for (PhotoInfo photoInfo : resultList) {
                        list.add(photoInfo.getPhotoPath());
                    }
                    // The add-photo tile is kept only while fewer than six photos are chosen, so
                    // at six the grid shows just the photos.
                    if (list.size() < 6) {
                        list.add("##");
                    }
                    mImageAdapter.setNewData(list);
                }

                @Override
                public void onHandlerFailure(int requestCode, String errorMsg) {

                }
            });
        }
    }

    @Override
    public void onResult(RequestWork request, ResponseWork result) throws Exception {
        super.onResult(request, result);
        if (result.isSuccess()) {
            if (result instanceof OrderInfoResp) {
                OpenOrder order = ((OrderInfoResp) result).getData();
                mShopName.setText(order.getSeller().getSeller_name());
                mShopAddress.setText(order.getSeller().getAddress());
                ImageHelper.getInstance().loadImageWork(mImage, order.getSeller().getSeller_logo(), 10);
                List<OpenGoods> list = null;
                // Items may come in goods or in order_goods; goods is used whenever it has any
                // entries.
                if (order.getGoods() != null && order.getGoods().size() > 0) {
                    list = order.getGoods();
                } else {
                    list = order.getOrder_goods();
                }
                int order_goods_id = getIntent().getIntExtra(ORDER_GOODS_ID, -1);
                // Keeps only the first item whose order_goods_id matches; if none matches, the
                // list is shown empty.
                if (order_goods_id != -1) {
                    List<OpenGoods> openGoods = new ArrayList<>();
                    for (OpenGoods goods : list) {
                        if (order_goods_id == goods.getOrder_goods_id()) {
                            openGoods.add(goods);
                            break;
                        }
                    }
                    mAdapter.setNewData(openGoods);
                } else {
                    mAdapter.setNewData(list);
                }
            } else if (request instanceof AddCommentReq) {
                setResult(Constants.ReloadCode);
                finish();
            }
        } else {
            ToastUtil.warning(this, result.getMessage());
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Submit is enabled only while the review text is non-empty; any character, even a space,
        // counts.
        mSubmit.setEnabled(!TextUtils.isEmpty(s));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
