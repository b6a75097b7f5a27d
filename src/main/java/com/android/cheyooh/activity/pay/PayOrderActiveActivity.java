/*
 * Mall-order variant of the shared payment screen. It supplies the mall layout and fills in the
 * product name and count once the base class passes in the loaded order.
 */
package com.android.cheyooh.activity.pay;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.R;

/**
 * 商城订单支付页：在共用的支付布局中加入商品名称与数量。
 */
public class PayOrderActiveActivity extends PayOrderActiveBaseActivity {

    private TextView productNameText;
    private TextView productCountText;

    @Override
    protected ViewGroup createContentView() {
        // The two text views are kept in fields because onOrderInfoLoaded writes to them, so this
        // method must have run before that one.
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_payorder_mall_active, null);
        productNameText = (TextView) layout.findViewById(R.id.order_product_name);
        productCountText = (TextView) layout.findViewById(R.id.order_product_count);
        return layout;
    }

    @Override
    protected void onOrderInfoLoaded(OrderInfoModel orderInfo) {
        productNameText.setText(orderInfo.getProductName());
        productCountText.setText(getString(R.string.pay_order_num, String.valueOf(orderInfo.getCount())));
    }
}
