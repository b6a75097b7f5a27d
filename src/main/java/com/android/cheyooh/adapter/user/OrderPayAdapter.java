/*
 * Binds mall orders to item_user_order rows and sends button clicks back to one
 * OrderActionListener that the screen sets. setList keeps its own copy of the list, so addList can
 * append later pages without touching the caller's list. Each getView fills the row from the order
 * at that position. The order status decides which buttons show.
 */
package com.android.cheyooh.adapter.user;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The mall orders of one status: picture, product, count, total and status. The action button
 * (pay, refund or comment, after the status) and, for unpaid orders, the cancel button tell the
 * listener.
 */
public class OrderPayAdapter extends BaseListAdapter<OrderPayModel> {

    /**
     * Both methods get the clicked view and the order that row showed when it was last bound.
     */
    public interface OrderActionListener {
        /** The action button: pay, refund or comment. */
        void onActionClick(View v, OrderPayModel order);

        /** The cancel button of an unpaid order. */
        void onPayClick(View v, OrderPayModel order);
    }

    /**
     * Null until setOrderActionListener is called; the null checks in the click handlers drop any
     * click before then.
     */
    private OrderActionListener listener;

    public OrderPayAdapter(Context context) {
        super(context);
    }

    public void setOrderActionListener(OrderActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setList(List<OrderPayModel> list) {
        // Copies the list so that addList's addAll grows the adapter's own ArrayList, not the
        // caller's list; null passes through unchanged.
        super.setList(list == null ? null : new ArrayList<OrderPayModel>(list));
    }

    /** Adds a further page below the orders shown. */
    public void addList(List<OrderPayModel> list) {
        if (list != null) {
            mList.addAll(list);
        }
        // Runs even when list is null, so a null page still triggers a redraw.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are: every view below is set again on each bind, so
        // nothing from the previous order stays.
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.item_user_order, parent, false);
        }
        final OrderPayModel order = getItem(position);
        // The placeholder drawable shows while the picture loads or when it fails.
        ImageLoader.getInstance().displayImage(order.getImageUrl(),
                (ImageView) convertView.findViewById(R.id.user_order_item_pic),
                ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        ((TextView) convertView.findViewById(R.id.user_order_item_name)).setText(order.getProduceName());
        ((TextView) convertView.findViewById(R.id.user_order_item_price)).setText(
                mContext.getString(R.string.user_order_count_total, order.getCount(),
                        String.format("%.2f", order.getTotalPrice())));
        ((TextView) convertView.findViewById(R.id.user_order_item_status)).setText(
                OrderPayModel.getOrderStatus(mContext, order.getOrderStatus()));

        TextView action = (TextView) convertView.findViewById(R.id.user_order_item_action);
        String actionText = OrderPayModel.getOrderAction(mContext, order.getOrderStatus());
        // An empty action text hides the button; setText still runs, so a recycled view never
        // keeps an old label.
        action.setVisibility(TextUtils.isEmpty(actionText) ? View.GONE : View.VISIBLE);
        action.setText(actionText);
        // Each bind creates a new listener that captures this row's order, so a recycled button
        // always acts on the order it now shows.
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(v, order);
                }
            }
        });
        View cancel = convertView.findViewById(R.id.user_order_item_cancel);
        // The cancel button shows only for statuses that isPayStatus accepts; its listener is
        // replaced on every bind, like the action's.
        cancel.setVisibility(OrderPayModel.isPayStatus(order.getOrderStatus()) ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayClick(v, order);
                }
            }
        });
        return convertView;
    }
}
