/*
 * Binds each order in a scrolling order list to one row with the seller name, a status label, two
 * action buttons, a note, a nested list of the order's goods, a creation date, a delivery label
 * and an item count or price. convert picks one of three layouts: self-pickup orders (is_get 1)
 * with order_status 40 or 5 are driven by get_status, while self-pickup orders with order_status
 * 10, 20, 21 or 30 and all other orders are driven by command_type. Click handlers turn the
 * buttons into a payment picker, cancel or refund dialogs, confirmation prompts that call the
 * XinShop session, or launches of the detail and comment screens. The isEcBuy flag decides which
 * order id and which session call every handler uses.
 */
package com.selvovel.shop.adapter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.controll.widget.dialog.BaseAlertDialog;
import com.controll.widget.dialog.listener.OnOpenItemClick;
import com.prinevo.refresh.divider.HorizontalDividerItemDecoration;
import com.work.api.open.XinShop;
import com.work.api.open.model.OrderInfoReq;
import com.work.api.open.model.PayOrderReq;
import com.work.api.open.model.client.OpenGoods;
import com.work.api.open.model.client.OpenOrder;
import com.work.util.StringUtils;
import com.selvovel.shop.R;
import com.selvovel.shop.activity.BaseActivity;
import com.selvovel.shop.activity.CommentActivity;
import com.selvovel.shop.activity.GoodsCommentActivity;
import com.selvovel.shop.activity.OrderDetailActivity;
import com.selvovel.shop.dialog.CancleDialog;
import com.selvovel.shop.dialog.ErrorDialog;

import java.util.List;

/**
 * 订单列表
 */
public class OrderAdapter extends BaseQuickAdapter<OpenOrder, BaseViewHolder> {
    /**
     * Host activity for pickers, alert prompts, the loading indicator and its fragment manager; it
     * is also passed to every session call and screen launch. It is fixed at construction.
     */
    private final BaseActivity mActivity;
    /**
     * Read by the click handlers at the moment of the click, not copied at bind time, so calling
     * setEcBuy after rows are bound changes what already-bound buttons do.
     */
    private boolean isEcBuy;

    public OrderAdapter(BaseActivity activity, @Nullable List<OpenOrder> data) {
        // Every row inflates adapter_order; the order list itself is handed to the base adapter.
        super(R.layout.adapter_order, data);
        this.mActivity = activity;
    }

    /**
     * Triggers no rebind and needs none: no label or visibility in convert depends on this flag,
     * only the ids and calls chosen inside the click handlers.
     */
    public void setEcBuy(boolean ecBuy) {
        isEcBuy = ecBuy;
    }

    /**
     * Called by the base adapter each time a row is bound, often with a recycled holder, so any
     * view a path leaves untouched still shows what the previous order put there.
     */
    @Override
    protected void convert(BaseViewHolder helper, OpenOrder item) {
        // getSeller() is used without a check, so every order is expected to carry a seller; the
        // comment paths below use the same seller name.
        helper.setText(R.id.shop_name, item.getSeller().getSeller_name());
        // The cancel button is reset to hidden with its default label on every bind; each branch
        // below only makes it visible where its case needs it, so a recycled row cannot keep an
        // old cancel button.
        TextView cancel = helper.getView(R.id.cancel_order);
        cancel.setVisibility(View.GONE);
        cancel.setText(R.string.label_cancel_order);
        // The open button is reset to visible, and the note line is cleared, for the same
        // recycling reason; branches hide open explicitly where no action applies.
        TextView open = helper.getView(R.id.open_order);
        open.setVisibility(View.VISIBLE);
        TextView tv_content = helper.getView(R.id.content);
        tv_content.setText("");
        // Self-pickup orders take this branch; everything else falls through to the final else at
        // the bottom.
        if (item.getIs_get() == 1) {//自提订单
            // Pickup orders with order_status 40 or 5 start with the unpaid status label and let
            // get_status choose the note and buttons; other order_status values on a pickup order
            // match neither condition and keep only the resets above.
            if (item.getOrder_status() == 40 || item.getOrder_status() == 5) {
                helper.setText(R.id.status, "未付款");
                // Catches every get_status other than 0, 1 and 3; of those only 2, 4, 5 and 6
                // change the row, and any other value leaves the reset buttons and the unpaid
                // label.
                if (item.getGet_status() != 1 && item.getGet_status() != 0 && item.getGet_status() != 3) {
                    // Cancellation already requested: both buttons are hidden and only the note
                    // remains.
                    if (item.getGet_status() == 4) {
                        open.setVisibility(View.GONE);
                        tv_content.setText("已申请取消订单");
                        cancel.setVisibility(View.GONE);
                    } else if (item.getGet_status() == 5) {
                        tv_content.setText("订单已取消");
                        helper.setText(R.id.status, "已取消");
                        open.setVisibility(View.GONE);
                        open.setText("查看");
                        cancel.setVisibility(View.GONE);
                    } else if (item.getGet_status() == 2) {
                        tv_content.setText("商家已核准完成");
                        open.setText("去付款");
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText("取消订单");
                    } else if (item.getGet_status() == 6) {
                        tv_content.setText("商家已核准完成");
                        open.setText("去付款");
                        cancel.setVisibility(View.GONE);
                    }
                } else if (item.getGet_status() == 0) {
                    open.setText("取消订单");
                    tv_content.setText("待商家核准后付款");
                } else if (item.getGet_status() == 1) {
                    open.setText("取消订单");
                    tv_content.setText("待商家核准后付款");
                } else if (item.getGet_status() == 3) {
                    helper.setText(R.id.status, "已取消");
                    open.setVisibility(View.GONE);
                    tv_content.setText("已申请取消订单");
                }
                // Pickup rows show only the item count, never the price; for example buy_num 3
                // gives the text 共3件产品.
                helper.setText(R.id.price, "共" + item.getBuy_num() + "件产品");
                helper.setText(R.id.date, item.getCreate_time());
                // delivery_type 1 selects the first delivery label; every other value, including
                // 0, selects the second.
                helper.setText(R.id.type, item.getDelivery_type() == 1 ? R.string.text_order_delivery_type_1 : R.string.text_order_delivery_type_2);
                //商品
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                // A recycled row keeps its nested RecyclerView, so the layout manager and divider
                // decoration are attached only the first time; adding the decoration on every bind
                // would stack one more divider per rebind.
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                            .colorResId(R.color.background_color)
                            .showLastDivider().build());
                }
                // The nested goods adapter is created once per row view and later refilled with
                // setNewData; the cast assumes only this code sets an adapter on this view.
                OrderGoodsAdapter adapter = (OrderGoodsAdapter) recyclerView.getAdapter();
                List<OpenGoods> order_goods = item.getOrder_goods();
                if (adapter == null) {
                    adapter = new OrderGoodsAdapter(order_goods);
                    // setType and setget hand the order's command_type, writeoff_status, is_get
                    // and order_status to the goods rows; they are set before setAdapter or
                    // setNewData so the goods rows bind with this order's values rather than the
                    // previous order's.
                    adapter.setType(item.getCommand_type(), item.getWriteoff_status());
                    adapter.setget(item.getIs_get(), item.getOrder_status());
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setType(item.getCommand_type(), item.getWriteoff_status());
                    adapter.setget(item.getIs_get(), item.getOrder_status());
                    adapter.setNewData(order_goods);
                }

                // Listeners are replaced on each bind, so a tap always acts on the order last
                // bound to this row, captured as item by the anonymous class.
                open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // get_status 0 or 1 opens the cancel dialog; 2 and 6 open the payment
                        // picker; 3, 4, 5 and any other value make the tap do nothing.
                        if (item.getGet_status() != 0 && item.getGet_status() != 1) {
                            if (item.getGet_status() == 2 || item.getGet_status() == 6) {//已核准可付款
                                // The picker lists the order_pay string array; the chosen index
                                // plus one becomes pay_type, so the first entry sends 1 and the
                                // third sends 3.
                                mActivity.showPickerPopup(mActivity.getResources().getStringArray(R.array.order_pay), new OnOpenItemClick() {
                                    @Override
                                    public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        PayOrderReq ord = new PayOrderReq();
                                        ord.setPay_type(position + 1);
                                        // The loading indicator is raised before the request goes
                                        // out; nothing in this adapter hides it again.
                                        mActivity.showProgressLoading(false, false);
                                        // An ecbuy order is paid by its ecbuy_order_id through
                                        // ecBuyPayOrder, any other by order_id through payOrder;
                                        // pay_price is passed in both cases.
                                        if (isEcBuy) {
                                            ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                            XinShop.getSession().ecBuyPayOrder(ord, mActivity, item.getPay_price());
                                        } else {
                                            ord.setOrder_id(item.getOrder_id());
                                            XinShop.getSession().payOrder(ord, mActivity, item.getPay_price());
                                        }
                                    }
                                });
                            }
                        } else {//取消订单
                            // The cancel dialog gets the id that matches isEcBuy plus the flag
                            // itself and the activity, and is shown on the activity's fragment
                            // manager under the tag refund.
                            new CancleDialog().setEcBuy(isEcBuy).setOrderId(isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id()).setActivity(mActivity).show(mActivity.getSupportFragmentManager(), "refund");
                        }
                    }
                });
                // The separate cancel button only acts for get_status 2 or 6; for every other
                // value the tap is ignored.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getGet_status() == 2 || item.getGet_status() == 6) {//取消订单
                            new CancleDialog().setEcBuy(isEcBuy).setOrderId(isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id()).setActivity(mActivity).show(mActivity.getSupportFragmentManager(), "refund");
                        }
                    }
                });
            } else if (item.getOrder_status() == 10 || item.getOrder_status() == 20 || item.getOrder_status() == 30 || item.getOrder_status() == 21) {
                // Pickup orders with order_status 10, 20, 21 or 30 start with the approved note
                // and the check label on open; 20 and 30 then swap the note for cancelled and
                // completed, and the command_type switch below may overwrite note and labels
                // again.
                tv_content.setText("商家已核准完成");
                open.setText(R.string.label_check);
                if (item.getOrder_status() == 20) {//已取消
                    tv_content.setText("订单已取消");
                } else if (item.getOrder_status() == 30) {//已完成
                    tv_content.setText("订单已完成");
                }
                // command_type picks which buttons appear and their labels; values other than 1,
                // 2, 3, 4, 20 and 21 leave the check label on open and cancel hidden.
                switch (item.getCommand_type()) {
                    case 1://待支付显示
                        // Payment pending: open becomes the pay button, and get_status then
                        // decides the rest: 4 hides both buttons with the cancellation-requested
                        // note, 6 keeps pay but hides cancel with the rejected-cancellation note,
                        // any other value shows both.
                        open.setText(R.string.text_go_pay);
                        if (item.getGet_status() == 4) {//4是申请取消订单
                            tv_content.setText("已申请取消订单");
                            open.setVisibility(View.GONE);
                            cancel.setVisibility(View.GONE);
                        } else if (item.getGet_status() == 6) {
                            open.setVisibility(View.VISIBLE);
                            cancel.setVisibility(View.GONE);
                            tv_content.setText("取消订单申请被驳回");
                        } else if (item.getGet_status() == 6) {
                            open.setVisibility(View.VISIBLE);
                            cancel.setVisibility(View.GONE);
                            tv_content.setText("取消订单申请被驳回");
                        } else {
                            open.setVisibility(View.VISIBLE);
                            cancel.setVisibility(View.VISIBLE);
                        }
                        break;
                    // command_type 2 and 3 reuse the cancel view as a confirm-receipt or
                    // confirm-pickup button; its click handler below checks the same command_type
                    // values.
                    case 2://待收货
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText(R.string.label_confirm_shou_order);
                        break;
                    case 3://待取货
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText(R.string.label_confirm_order);
                        break;
                    // The comment button is offered only while is_comment is 0; once commented,
                    // the row keeps just the check button.
                    case 4://待评价
                        if (item.getIs_comment() == 0) {
                            cancel.setVisibility(View.VISIBLE);
                            cancel.setText(R.string.label_order_comment);
                        }
                        break;
                    // 20 and 21 share one case; the refund button appears only when command_refund
                    // is 1.
                    case 20:
                    case 21://退货中
                        if (item.getCommand_refund() == 1) {
                            cancel.setVisibility(View.VISIBLE);
                            cancel.setText(R.string.label_order_refund);
                        }
                        break;
                }
                //订单状态
                helper.setText(R.id.status, item.getCommand_text());
                //商品
                RecyclerView recyclerView = helper.getView(R.id.recycler_view);
                // Same one-time setup of layout manager and divider as in the first pickup branch,
                // keyed on the layout manager being absent.
                if (recyclerView.getLayoutManager() == null) {
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                            .colorResId(R.color.background_color)
                            .showLastDivider().build());
                }
                // Same reuse of the nested goods adapter as above; order_goods is also captured by
                // the comment handler further down.
                OrderGoodsAdapter adapter = (OrderGoodsAdapter) recyclerView.getAdapter();
                List<OpenGoods> order_goods = item.getOrder_goods();
                if (adapter == null) {
                    adapter = new OrderGoodsAdapter(order_goods);
                    adapter.setType(item.getCommand_type(), item.getWriteoff_status());
                    adapter.setget(item.getIs_get(), item.getOrder_status());
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setType(item.getCommand_type(), item.getWriteoff_status());
                    adapter.setget(item.getIs_get(), item.getOrder_status());
                    adapter.setNewData(order_goods);
                }
                helper.setText(R.id.type, item.getDelivery_type() == 1 ? R.string.text_order_delivery_type_1 : R.string.text_order_delivery_type_2);
                helper.setText(R.id.date, item.getCreate_time());
                // Only the item count is shown, never the price, as in the other pickup branch.
                helper.setText(R.id.price, "共" + item.getBuy_num() + "件产品");

                // open is rebound on every bind like the listeners above, so a command_type change
                // between binds changes what the tap does.
                open.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only command_type 1 pays; every other value opens the order detail
                        // screen with the id chosen by isEcBuy.
                        if (item.getCommand_type() == 1) {//待支付
                            mActivity.showPickerPopup(mActivity.getResources().getStringArray(R.array.order_pay), new OnOpenItemClick() {
                                @Override
                                public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    PayOrderReq ord = new PayOrderReq();
                                    // Picker index plus one becomes pay_type, as in the get_status
                                    // branch.
                                    ord.setPay_type(position + 1);
                                    mActivity.showProgressLoading(false, false);
                                    if (isEcBuy) {
                                        ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                        XinShop.getSession().ecBuyPayOrder(ord, mActivity, item.getPay_price());
                                    } else {
                                        ord.setOrder_id(item.getOrder_id());
                                        XinShop.getSession().payOrder(ord, mActivity, item.getPay_price());
                                    }
                                }
                            });
                        } else {
                            // isEcBuy is passed alongside the id, so the detail screen receives
                            // both the id and which kind of id it is.
                            OrderDetailActivity.launcherOrderDetail(mActivity, isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id(), isEcBuy);
                        }
                    }
                });
                // The cancel button's meaning follows command_type: cancel, confirm receipt,
                // confirm pickup, comment or refund.
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // command_type 1 on a pickup order opens the cancel dialog directly,
                        // whereas non-pickup orders confirm through an alert prompt and call the
                        // cancel request from this adapter.
                        if (item.getCommand_type() == 1) {//取消订单
                            new CancleDialog().setEcBuy(isEcBuy).setOrderId(isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id()).setActivity(mActivity).show(mActivity.getSupportFragmentManager(), "refund");
                        } else if (item.getCommand_type() == 2) {//待收货可确定收货
                            // writeoff_status 2 or a pickup order gets the text_order_receipt
                            // prompt, anything else the text_shouhuo_dialog prompt; both confirm
                            // receipt the same way.
                            if (item.getWriteoff_status() == 2 || item.getIs_get() == 1) {
                                mActivity.showDialogResId(R.string.text_order_receipt).btnNum(2)
                                        .btnText(getContext().getString(R.string.label_cancel),
                                                getContext().getString(R.string.label_confirm))
                                        .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                            // The left button only closes the prompt and sends
                                            // nothing.
                                            @Override
                                            public void onClickButton() {
                                                mActivity.dismissDialog();
                                            }
                                        }, new BaseAlertDialog.OnDialogButton() {
                                            @Override
                                            public void onClickButton() {
                                                // The prompt is closed before the loading indicator
                                                // is raised, then receipt is confirmed with the id
                                                // and call that match isEcBuy.
                                                mActivity.dismissDialog();
                                                OrderInfoReq ord = new OrderInfoReq();
                                                mActivity.showProgressLoading(false, false);
                                                if (isEcBuy) {
                                                    ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                    XinShop.getSession().ecBuyConfirmReceipt(ord, mActivity);
                                                } else {
                                                    ord.setOrder_id(item.getOrder_id());
                                                    XinShop.getSession().confirmReceipt(ord, mActivity);
                                                }
                                            }
                                        });
                            } else {
                                // The alternative prompt differs only in its message; its buttons
                                // run the same dismiss-only and confirm-receipt logic.
                                mActivity.showDialogResId(R.string.text_shouhuo_dialog).btnNum(2)
                                        .btnText(getContext().getString(R.string.label_cancel),
                                                getContext().getString(R.string.label_confirm))
                                        .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                            @Override
                                            public void onClickButton() {
                                                mActivity.dismissDialog();
                                            }
                                        }, new BaseAlertDialog.OnDialogButton() {
                                            @Override
                                            public void onClickButton() {
                                                mActivity.dismissDialog();
                                                OrderInfoReq ord = new OrderInfoReq();
                                                mActivity.showProgressLoading(false, false);
                                                if (isEcBuy) {
                                                    ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                    XinShop.getSession().ecBuyConfirmReceipt(ord, mActivity);
                                                } else {
                                                    ord.setOrder_id(item.getOrder_id());
                                                    XinShop.getSession().confirmReceipt(ord, mActivity);
                                                }
                                            }
                                        });
                            }
                        } else if (item.getCommand_type() == 3) {//待取货可确定取货
                            // Same choice of prompt as for receipt, using text_order_take or
                            // text_tihuo_dialog, and confirming pickup through confirmTake or
                            // ecBuyConfirmTake.
                            if (item.getWriteoff_status() == 2 || item.getIs_get() == 1) {
                                mActivity.showDialogResId(R.string.text_order_take).btnNum(2)
                                        .btnText(getContext().getString(R.string.label_cancel),
                                                getContext().getString(R.string.label_confirm))
                                        .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                            @Override
                                            public void onClickButton() {
                                                mActivity.dismissDialog();
                                            }
                                        }, new BaseAlertDialog.OnDialogButton() {
                                            @Override
                                            public void onClickButton() {
                                                // Close the prompt first, then raise the loading
                                                // indicator and send the pickup confirmation for the
                                                // matching id.
                                                mActivity.dismissDialog();
                                                OrderInfoReq ord = new OrderInfoReq();
                                                mActivity.showProgressLoading(false, false);
                                                if (isEcBuy) {
                                                    ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                    XinShop.getSession().ecBuyConfirmTake(ord, mActivity);
                                                } else {
                                                    ord.setOrder_id(item.getOrder_id());
                                                    XinShop.getSession().confirmTake(ord, mActivity);
                                                }
                                            }
                                        });
                            } else {
                                mActivity.showDialogResId(R.string.text_tihuo_dialog).btnNum(2)
                                        .btnText(getContext().getString(R.string.label_cancel),
                                                getContext().getString(R.string.label_confirm))
                                        .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                            @Override
                                            public void onClickButton() {
                                                mActivity.dismissDialog();
                                            }
                                        }, new BaseAlertDialog.OnDialogButton() {
                                            @Override
                                            public void onClickButton() {
                                                mActivity.dismissDialog();
                                                OrderInfoReq ord = new OrderInfoReq();
                                                mActivity.showProgressLoading(false, false);
                                                if (isEcBuy) {
                                                    ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                    XinShop.getSession().ecBuyConfirmTake(ord, mActivity);
                                                } else {
                                                    ord.setOrder_id(item.getOrder_id());
                                                    XinShop.getSession().confirmTake(ord, mActivity);
                                                }
                                            }
                                        });
                            }
                        } else if (item.getCommand_type() == 4) {//评论
                            // A single-goods order goes straight to commenting on that goods line
                            // by its order_goods_id; any other count, including zero, opens the
                            // per-goods comment screen with the seller name.
                            if (order_goods.size() == 1) {
                                CommentActivity.launcherComment(mActivity, isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id(), order_goods.get(0).getOrder_goods_id(), isEcBuy);
                            } else
                                GoodsCommentActivity.launcherGoodsComment(mActivity, isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id(), isEcBuy, item.getSeller().getSeller_name());
                        } else if (item.getCommand_type() == 20 || item.getCommand_type() == 21) {
                            // The refund dialog opens only when command_refund is 1, the same test
                            // that made the button visible.
                            if (item.getCommand_refund() == 1)//退款
                                new ErrorDialog().setEcBuy(isEcBuy).setOrderId(isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id()).setActivity(mActivity).show(mActivity.getSupportFragmentManager(), "refund");
                        }
                    }
                });
            }
        } else {
            // Non-pickup orders: open defaults to the check label and command_type adjusts the
            // buttons as in the pickup branch, except that command_type 1 always shows cancel
            // whatever get_status is.
            open.setText(R.string.label_check);
            switch (item.getCommand_type()) {
                case 1://待支付显示
                    open.setText(R.string.text_go_pay);
                    // With payment pending both pay and cancel are offered; cancel keeps the
                    // default cancel label from the reset.
                    cancel.setVisibility(View.VISIBLE);
                    break;
                case 2://待收货
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setText(R.string.label_confirm_shou_order);
                    break;
                case 3://待取货
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setText(R.string.label_confirm_order);
                    break;
                case 4://待评价
                    // The comment button appears only while is_comment is 0.
                    if (item.getIs_comment() == 0) {
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText(R.string.label_order_comment);
                    }
                    break;
                case 20:
                case 21://退货中
                    // The refund button appears only when command_refund is 1, for both 20 and 21.
                    if (item.getCommand_refund() == 1) {
                        cancel.setVisibility(View.VISIBLE);
                        cancel.setText(R.string.label_order_refund);
                    }
                    break;
            }
            //订单状态
            helper.setText(R.id.status, item.getCommand_text());
            //商品
            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            // One-time nested list setup, as in the pickup branches.
            if (recyclerView.getLayoutManager() == null) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext())
                        .colorResId(R.color.background_color)
                        .showLastDivider().build());
            }
            // Reuses or creates the nested goods adapter exactly as the pickup branches do,
            // passing this order's type and status values first.
            OrderGoodsAdapter adapter = (OrderGoodsAdapter) recyclerView.getAdapter();
            List<OpenGoods> order_goods = item.getOrder_goods();
            if (adapter == null) {
                adapter = new OrderGoodsAdapter(order_goods);
                adapter.setType(item.getCommand_type(), item.getWriteoff_status());
                adapter.setget(item.getIs_get(), item.getOrder_status());
                recyclerView.setAdapter(adapter);
            } else {
                adapter.setType(item.getCommand_type(), item.getWriteoff_status());
                adapter.setget(item.getIs_get(), item.getOrder_status());
                adapter.setNewData(order_goods);
            }
            helper.setText(R.id.type, item.getDelivery_type() == 1 ? R.string.text_order_delivery_type_1 : R.string.text_order_delivery_type_2);
            helper.setText(R.id.date, item.getCreate_time());

            // Only this branch shows the paid amount: pay_price is formatted once with text_money,
            // and that same string is passed both inside the full text_order_price sentence with
            // the item count and as the part to highlight in the lanse color, so the two stay
            // identical.
            String price = getContext().getString(R.string.text_money, item.getPay_price());
            helper.setText(R.id.price, StringUtils.getTextHighlight(getContext().getString(R.string.text_order_price, item.getBuy_num(), price),
                    price, ContextCompat.getColor(getContext(), R.color.lanse)));

            // Same open-button rule as the second pickup branch: pay for command_type 1, otherwise
            // open the detail screen.
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getCommand_type() == 1) {//待支付
                        mActivity.showPickerPopup(mActivity.getResources().getStringArray(R.array.order_pay), new OnOpenItemClick() {
                            @Override
                            public void onOpenItemClick(AdapterView<?> parent, View view, int position, long id) {
                                PayOrderReq ord = new PayOrderReq();
                                // The first picker entry maps to pay_type 1, the second to 2, and
                                // so on.
                                ord.setPay_type(position + 1);
                                mActivity.showProgressLoading(false, false);
                                if (isEcBuy) {
                                    ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                    XinShop.getSession().ecBuyPayOrder(ord, mActivity, item.getPay_price());
                                } else {
                                    ord.setOrder_id(item.getOrder_id());
                                    XinShop.getSession().payOrder(ord, mActivity, item.getPay_price());
                                }
                            }
                        });
                    } else {
                        OrderDetailActivity.launcherOrderDetail(mActivity, isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id(), isEcBuy);
                    }
                }
            });
            // For non-pickup orders every cancel-button action except refund goes through an alert
            // prompt or a comment screen.
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.getCommand_type() == 1) {//取消订单
                        // Non-pickup cancellation asks for confirmation with text_order_cancel and
                        // then calls cancelOrder or ecBuyCancelOrder itself, instead of opening
                        // the cancel dialog.
                        mActivity.showDialogResId(R.string.text_order_cancel).btnNum(2)
                                .btnText(getContext().getString(R.string.label_cancel),
                                        getContext().getString(R.string.label_confirm))
                                .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                    @Override
                                    public void onClickButton() {
                                        // Dismiss only; the order is left unchanged.
                                        mActivity.dismissDialog();
                                    }
                                }, new BaseAlertDialog.OnDialogButton() {
                                    @Override
                                    public void onClickButton() {
                                        // The prompt is closed before the loading indicator
                                        // appears, then the cancel request goes out with the id
                                        // that matches isEcBuy.
                                        mActivity.dismissDialog();
                                        OrderInfoReq ord = new OrderInfoReq();
                                        mActivity.showProgressLoading(false, false);
                                        if (isEcBuy) {
                                            ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                            XinShop.getSession().ecBuyCancelOrder(ord, mActivity);
                                        } else {
                                            ord.setOrder_id(item.getOrder_id());
                                            XinShop.getSession().cancelOrder(ord, mActivity);
                                        }
                                    }
                                });
                    } else if (item.getCommand_type() == 2) {//待收货可确定收货
                        // Only writeoff_status 2 picks the text_order_receipt prompt here; every
                        // other value gets text_shouhuo_dialog, and both confirm receipt the same
                        // way.
                        if (item.getWriteoff_status() == 2) {
                            mActivity.showDialogResId(R.string.text_order_receipt).btnNum(2)
                                    .btnText(getContext().getString(R.string.label_cancel),
                                            getContext().getString(R.string.label_confirm))
                                    .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            mActivity.dismissDialog();
                                        }
                                    }, new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            mActivity.dismissDialog();
                                            OrderInfoReq ord = new OrderInfoReq();
                                            mActivity.showProgressLoading(false, false);
                                            if (isEcBuy) {
                                                ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                XinShop.getSession().ecBuyConfirmReceipt(ord, mActivity);
                                            } else {
                                                ord.setOrder_id(item.getOrder_id());
                                                XinShop.getSession().confirmReceipt(ord, mActivity);
                                            }
                                        }
                                    });
                        } else {
                            mActivity.showDialogResId(R.string.text_shouhuo_dialog).btnNum(2)
                                    .btnText(getContext().getString(R.string.label_cancel),
                                            getContext().getString(R.string.label_confirm))
                                    .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            mActivity.dismissDialog();
                                        }
                                    }, new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            // Closing, loading and the matching confirmReceipt or
                                            // ecBuyConfirmReceipt call, in the same order as the
                                            // first prompt.
                                            mActivity.dismissDialog();
                                            OrderInfoReq ord = new OrderInfoReq();
                                            mActivity.showProgressLoading(false, false);
                                            if (isEcBuy) {
                                                ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                XinShop.getSession().ecBuyConfirmReceipt(ord, mActivity);
                                            } else {
                                                ord.setOrder_id(item.getOrder_id());
                                                XinShop.getSession().confirmReceipt(ord, mActivity);
                                            }
                                        }
                                    });
                        }
                    } else if (item.getCommand_type() == 3) {//待取货可确定取货
                        // Pickup confirmation follows the same rule: writeoff_status 2 gets
                        // text_order_take, all others text_tihuo_dialog, and both call confirmTake
                        // or ecBuyConfirmTake.
                        if (item.getWriteoff_status() == 2) {
                            mActivity.showDialogResId(R.string.text_order_take).btnNum(2)
                                    .btnText(getContext().getString(R.string.label_cancel),
                                            getContext().getString(R.string.label_confirm))
                                    .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            mActivity.dismissDialog();
                                        }
                                    }, new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            mActivity.dismissDialog();
                                            OrderInfoReq ord = new OrderInfoReq();
                                            mActivity.showProgressLoading(false, false);
                                            if (isEcBuy) {
                                                ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                XinShop.getSession().ecBuyConfirmTake(ord, mActivity);
                                            } else {
                                                ord.setOrder_id(item.getOrder_id());
                                                XinShop.getSession().confirmTake(ord, mActivity);
                                            }
                                        }
                                    });
                        } else {
                            mActivity.showDialogResId(R.string.text_tihuo_dialog).btnNum(2)
                                    .btnText(getContext().getString(R.string.label_cancel),
                                            getContext().getString(R.string.label_confirm))
                                    .setOnClickDialog(new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            mActivity.dismissDialog();
                                        }
                                    }, new BaseAlertDialog.OnDialogButton() {
                                        @Override
                                        public void onClickButton() {
                                            // The second pickup prompt ends in the same
                                            // confirmTake or ecBuyConfirmTake call as the first.
                                            mActivity.dismissDialog();
                                            OrderInfoReq ord = new OrderInfoReq();
                                            mActivity.showProgressLoading(false, false);
                                            if (isEcBuy) {
                                                ord.setEcbuy_order_id(item.getEcbuy_order_id());
                                                XinShop.getSession().ecBuyConfirmTake(ord, mActivity);
                                            } else {
                                                ord.setOrder_id(item.getOrder_id());
                                                XinShop.getSession().confirmTake(ord, mActivity);
                                            }
                                        }
                                    });
                        }
                    } else if (item.getCommand_type() == 4) {//评论
                        // One goods line opens the single-item comment screen with that line's
                        // order_goods_id; any other count opens the per-goods comment screen.
                        if (order_goods.size() == 1) {
                            CommentActivity.launcherComment(mActivity, isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id(), order_goods.get(0).getOrder_goods_id(), isEcBuy);
                        } else
                            GoodsCommentActivity.launcherGoodsComment(mActivity, isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id(), isEcBuy, item.getSeller().getSeller_name());
                    } else if (item.getCommand_type() == 20 || item.getCommand_type() == 21) {
                        // The refund dialog is tagged refund on the activity's fragment manager,
                        // the same tag the cancel dialogs use.
                        if (item.getCommand_refund() == 1)//退款
                            new ErrorDialog().setEcBuy(isEcBuy).setOrderId(isEcBuy ? item.getEcbuy_order_id() : item.getOrder_id()).setActivity(mActivity).show(mActivity.getSupportFragmentManager(), "refund");
                    }
                }
            });
        }

    }
}
