// Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity: an item that names its view type and its grid span.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {

    int getItemType();

    int getSpanSize();
}
