/*
 * Shows a list of image paths as squares of a fixed side, in one of two modes. In editor mode,
 * which is the default, the entry "##" is drawn as an add-image tile with no delete button, and
 * every other entry gets a delete button. Deleting an entry keeps a "##" tile at the end of the
 * list. In read-only mode, set through setEditor(false), tapping a picture opens ImageActivity
 * with the whole list and the tapped position.
 */
package com.selvovel.shop.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pelrono.factory.ImageHelper;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.ImageActivity;

import java.util.List;

public class CommentImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Starts as true, so a caller wanting read-only display must switch it off before the first
     * bind.
     */
    private boolean isEditor = true;
    /**
     * Side length in pixels, written to both width and height of every image.
     */
    private int size;

    public CommentImageAdapter(@Nullable List<String> data, int size) {
        super(R.layout.adapter_comment_image, data);
        this.size = size;
    }

    public void setEditor(boolean editor) {
        isEditor = editor;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        SimpleDraweeView image = helper.getView(R.id.image);
        image.getLayoutParams().width = size;
        image.getLayoutParams().height = size;

        View deleteView = helper.getView(R.id.delete);
        if (isEditor) {
            if ("##".equals(item)) {
                deleteView.setVisibility(View.GONE);
                ImageHelper.getInstance().loadImageWork(image, R.mipmap.image_add, false);
            } else {
                deleteView.setVisibility(View.VISIBLE);
                ImageHelper.getInstance().loadImageWork(image, item);
            }

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The layout position is read at click time, not captured at bind time, so it
                    // reflects shifts caused by earlier removals.
                    CommentImageAdapter.this.remove(helper.getLayoutPosition());
                    // After a removal, "##" is re-added if the list is now empty or its last entry
                    // is a real image; for example, three images with no placeholder become two
                    // images followed by "##".
                    if (getItemCount() == 0 || !"##".equals(CommentImageAdapter.this.getItem(getItemCount() - 1))) {
                        CommentImageAdapter.this.addData("##");
                    }
                }
            });
        } else {
            // The cast below requires the image's parent in the item layout to be a
            // RelativeLayout.
            ImageHelper.getInstance().loadImageWork(image, item);
            ((RelativeLayout.LayoutParams) image.getLayoutParams()).setMargins(0, 0, 0, 0);
            deleteView.setVisibility(View.GONE);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageActivity.launcherImageActivity(getContext(), CommentImageAdapter.this.getData(), helper.getLayoutPosition());
                }
            });
        }
    }
}
