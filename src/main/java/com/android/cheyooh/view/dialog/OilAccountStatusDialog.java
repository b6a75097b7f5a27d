/*
 * Shows the summary of one oil card order above a list of its accounts in a no-title dialog. All
 * views are bound in init, which the constructor calls. The window height is capped at 400 dp on
 * tall screens, and D-pad keys are swallowed.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.oilcard.OilAccountAdapter;
import com.android.cheyooh.util.DensityUtil;

import java.util.ArrayList;

/**
 * 纸质宣卡状态
 */
public class OilAccountStatusDialog extends Dialog {

    private Context mContex;
    private ImageView mIvIcon;
    private TextView mTvCardType;
    private TextView mTvCardNo;
    private TextView mTvMoney;
    private TextView mTvTerm;
    private ListView mListView;
    private ArrayList<OilOrderModel> cardrList;
    private OilOrderModel oilOrderMsg;
    private OilAccountAdapter mAdapter;

    /**
     * model must be non-null, because init reads it right away. list is handed unchanged to the
     * adapter.
     */
    public OilAccountStatusDialog(Context context, ArrayList<OilOrderModel> list, OilOrderModel model) {
        super(context, R.style.custom_dialog_theme);
        this.cardrList = list;
        this.oilOrderMsg = model;
        mContex = context;
        init();
    }

    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_oil_account_status);

        WindowManager wm = (WindowManager) mContex.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // 400 dp is converted to pixels by DensityUtil. Screens shorter than that get wrap-content
        // height; taller ones get exactly 400 dp, with the list scrolling inside.
        if (dm.heightPixels < DensityUtil.dip2px(mContex, 400)) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, DensityUtil.dip2px(mContex, 400));
        }
        String cardType = oilOrderMsg.getCard_type();
        mIvIcon = (ImageView) findViewById(R.id.iv_card_icon);
        mTvCardType = (TextView) findViewById(R.id.tv_package_type);
        mTvCardNo = (TextView) findViewById(R.id.tv_card_no);
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvTerm = (TextView) findViewById(R.id.tv_money_term);
        mListView = (ListView) findViewById(R.id.lv_account_list);
        // Tapping the ll_content area cancels the dialog.
        findViewById(R.id.ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OilAccountStatusDialog.this.cancel();
            }
        });
        // Only the string "1" selects the first icon and name. Any other value, including null,
        // falls through to the second pair.
        if ("1".equals(cardType)) {
            mIvIcon.setImageResource(R.drawable.shihua_xuanka_icon);
            mTvCardType.setText("中国石化");
        } else {
            mIvIcon.setImageResource(R.drawable.shiyou_xuanka_icon);
            mTvCardType.setText("中国石油");
        }
        mTvCardNo.setText(oilOrderMsg.getCard_no());
        // Plain string concatenation, so a null total or term prints as the text "null".
        mTvMoney.setText("¥" + oilOrderMsg.getTotal_sum());
        mTvTerm.setText("预存" + oilOrderMsg.getTotal_term() + "个月");
        // On the constructor path the adapter is always null here. If init is called again, the
        // existing adapter is reused and given the current list.
        if (mAdapter == null) {
            mAdapter = new OilAccountAdapter(mContex);
        }
        mAdapter.setList(cardrList);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // The five D-pad keys are consumed by returning true, so neither the dialog nor the list
        // gets them. All other keys, such as back, go through the normal dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ||
                event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
