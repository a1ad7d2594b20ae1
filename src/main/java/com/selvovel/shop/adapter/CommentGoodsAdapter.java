/*
 * Binds each product comment into a row with the commenter's nickname, text and avatar, plus a
 * nested three-column grid of the comment's non-empty image paths. The nested grid's layout
 * manager, dividers and CommentImageAdapter are created only when the row's RecyclerView has no
 * adapter yet. Later bindings of the same recycled view just swap the path list into the existing
 * adapter. The grid is hidden when the comment has no images.
 */
package com.selvovel.shop.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.prinevo.refresh.divider.VerticalDividerItemDecoration;
import com.work.api.open.model.client.OpenComment;
import com.work.api.open.model.client.OpenImage;
import com.work.util.ScreenUtils;
import com.work.util.SizeUtils;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;

import java.util.ArrayList;
import java.util.List;

public class CommentGoodsAdapter extends BaseQuickAdapter<OpenComment, BaseViewHolder> {

    public CommentGoodsAdapter(@Nullable List<OpenComment> data) {
        super(R.layout.adapter_comment_goods, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OpenComment item) {
        // getUser() is dereferenced twice here and below, so every comment must carry a user.
        helper.setText(R.id.name, item.getUser().getNickname());
        helper.setText(R.id.content, item.getContent());

        SimpleDraweeView icon = helper.getView(R.id.icon);
        ImageHelper.getInstance().loadImageWork(icon, item.getUser().getHead());

        List<OpenImage> images = item.getImage();
        RecyclerView imageView = helper.getView(R.id.image_view);
        // getImage() must return a non-null list; an empty list hides the grid for this row.
        if (images.size() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            // Rows are recycled, so this view may already hold an adapter from an earlier binding;
            // null means the view is being bound for the first time.
            CommentImageAdapter imageAdapter = (CommentImageAdapter) imageView.getAdapter();
            List<String> imgs = new ArrayList<>();
            for (OpenImage image : images) {
                if (!TextUtils.isEmpty(image.getFile_path())) {
                    imgs.add(image.getFile_path());
                }
            }

            if (imageAdapter == null) {
                //图片大小
                int size = (ScreenUtils.getScreenWidth(getContext()) - SizeUtils.dp2px(getContext(), 30)) / 3;
                // Each cell is a square of side size, which is the screen width minus 30dp split
                // three ways; for a 1080px screen at density 3 that is (1080 - 90) / 3 = 330px.
                CommentImageAdapter adapter = new CommentImageAdapter(imgs, size);
                // Read-only mode: no delete buttons, and tapping a picture opens the full-screen
                // viewer.
                adapter.setEditor(false);
                imageView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                // Decorations are added only in this first-time branch; adding them on every bind
                // would stack extra dividers on reused views.
                imageView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.background_color).build());
                imageView.addItemDecoration(new VerticalDividerItemDecoration.Builder(getContext()).colorResId(R.color.background_color).build());
                imageView.setAdapter(adapter);
            } else {
                // Reused view: only the list changes, and the existing layout manager and dividers
                // stay.
                imageAdapter.setNewData(imgs);
            }
            // Needed because a recycled view may have been hidden while it showed an image-less
            // comment.
            imageView.setVisibility(View.VISIBLE);
        }
    }
}
