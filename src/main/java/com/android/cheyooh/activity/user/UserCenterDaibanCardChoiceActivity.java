/*
 * Confirms payment for a batch of selected items: it shows their count and total from the intent
 * extras, picks Alipay or WeChat, and shows a coupon row. On every resume the totals are redrawn;
 * the row then shows the already chosen coupons or, if none are chosen, fetches the user's card
 * list (request code 34) and counts the usable ones. Coupons are chosen in
 * DaiBanCardChoiceActivity and come back through onActivityResult into cardNo and cardValue.
 * Submitting returns the coupon and pay type to the caller with result code 2.
 */
package com.android.cheyooh.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.card.CardListAdapter;
import com.android.cheyooh.activity.pay.DaiBanCardChoiceActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.request.card.CardListRequest;
import com.android.cheyooh.result.card.CardListResult;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 个人中心 代办优惠卷页面
 */
public class UserCenterDaibanCardChoiceActivity extends BaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener,NetTask.NetTaskCallback{

	/**
	 * Read from the extras total_money and check_num; both stay 0 when there are no extras or the
	 * keys are missing.
	 */
	private double totalMoney;
	private int checkNum;
	private LinearLayout onlinePayLayout;
	private RadioButton alipayRadio, wechatRadio;
	private TextView totalPriceView, repayPriceView;
	private TextView middleCardView, rightCardView;
	private TextView checkNumView;
	private TextView allMoneyView;
	private RelativeLayout cardContentLayout;
	private ImageView backButton;
	private TextView serviceInfoView;
	private View cardLineView;
	/**
	 * Set only from the coupon picker's result; cardNo is a comma-separated list whose piece count
	 * is shown as the number chosen, and cardValue is parsed as a number and subtracted from the
	 * total.
	 */
	private String cardValue,cardNo;
	private int payType = 2;// 1-支付宝 2-微信
	/**
	 * Two decimals, e.g. 12.5 becomes "12.50".
	 */
	private String moneyFormat = "%.2f";
	@Override
	protected int getLayoutId() {
		return R.layout.activity_payorder_active_base;
	}

	@Override
	protected void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle!=null){
			totalMoney = bundle.getDouble("total_money", 0);
			checkNum = bundle.getInt("check_num", 0);
		}
	}

	@Override
	protected void initView() {
		checkNumView = (TextView) findViewById(R.id.tv_check_num);
		allMoneyView = (TextView) findViewById(R.id.tv_all_money);
		backButton = (ImageView) findViewById(R.id.iv_go_back);
		serviceInfoView = (TextView) findViewById(R.id.tv_service_info);
		backButton.setOnClickListener(this);
		serviceInfoView.setOnClickListener(this);

		onlinePayLayout = (LinearLayout) findViewById(R.id.order_online_pay_layout);
		onlinePayLayout.setVisibility(View.VISIBLE);
		alipayRadio = (RadioButton) findViewById(R.id.radioBtnZhifubao);
		wechatRadio = (RadioButton) findViewById(R.id.radioBtnWeiXin);
		alipayRadio.setOnCheckedChangeListener(this);
		wechatRadio.setOnCheckedChangeListener(this);

		totalPriceView = (TextView) findViewById(R.id.order_total_price);
		middleCardView = (TextView) findViewById(R.id.tv_card_middle);
		rightCardView = (TextView) findViewById(R.id.tv_card_right);// 优惠卷显示 未使用
		cardContentLayout = (RelativeLayout) findViewById(R.id.rl_daiban_card_content);
		cardLineView = findViewById(R.id.daiban_card_line);
		cardContentLayout.setOnClickListener(this);
		findViewById(R.id.order_submit).setOnClickListener(this);
		repayPriceView = (TextView) findViewById(R.id.order_repay_price);
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void refreshOnResume() {
		checkNumView.setText("已选" + checkNum + "条");
		// Unlike the price views below, this concatenates the raw double: a total of 12.5 shows
		// "12.5元" here and "12.50" through moneyFormat.
		allMoneyView.setText(Html.fromHtml("<font color=\"#333333\">合计：</font><font color=\"#E9575C\">" + totalMoney + "元</font>"));
		totalPriceView.setText(getString(R.string.mall_price, (String.format(moneyFormat, totalMoney))));// 实付款总金额
		if (TextUtils.isEmpty(cardValue)){
			repayPriceView.setText(getString(R.string.mall_price, (String.format(moneyFormat, totalMoney))));// 应付金额
		}else {
			// Amount due is total minus coupon, e.g. 100 with cardValue "30" shows "70.00".
			repayPriceView.setText(getString(R.string.mall_price, String.format(moneyFormat, totalMoney-Double.parseDouble(cardValue))));// 应付金额
		}
		// onActivityResult runs before onResume, so after a coupon pick this sees cardNo set and
		// skips the network request.
		loadCards();
	}

	private void loadCards() {
		// Example: cardNo "A1,B2" splits into 2 pieces, shown as two selected.
		if (!TextUtils.isEmpty(cardNo)&&!TextUtils.isEmpty(cardValue)){
			//已选择优惠券
			int length=cardNo.split(",").length;
			updateCardState(3, length);
		}else {
			// Code 34 is matched in onTaskRunSuccessful.
			CardListRequest request=new CardListRequest("Html_usercard_list", UserInfo.getUserInfo(context).getMobile());
			NetTask task=new NetTask(this,request, 34);
			task.setCallback(this);
			new Thread(task).start();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()){
			case R.id.radioBtnZhifubao:
				alipayRadio.setChecked(isChecked);
				wechatRadio.setChecked(!isChecked ? true : false);
				if (isChecked){
					payType = 1;
				}
				break;
			case R.id.radioBtnWeiXin:
				alipayRadio.setChecked(isChecked ? false : true);
				wechatRadio.setChecked(isChecked);
				if (isChecked){
					payType = 2;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onTaskRunSuccessful(int reqCode, BaseNetEngine netEngine) {
		switch (reqCode) {
			case 34:
				CardListResult cardlist = (CardListResult) netEngine.getResultData();
				// A nonzero error code, an empty list or no usable cards all lead to state 1;
				// errors and cancellations leave the row as the layout set it.
				if (cardlist.getErrorCode() == 0) {
					List<WalletCardModel> list = cardlist.getCards();
					if (list == null || list.size() <= 0) {
						updateCardState(1, 0);
					} else {
						int num = countAvailableCards(list);
						if (num <= 0) {
							updateCardState(1, 0);
						} else {
							updateCardState(2, num);
						}
					}
				} else {
					updateCardState(1, 0);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onTaskRunError(int reqCode) {

	}

	@Override
	public void onTaskRunCanceled(int reqCode) {

	}
	/**
	 * @param state
	 *            1-没有优惠卷 2-显示xx张优惠卷 3-显示已选中的xx张优惠券
	 * @param num
	 *            优惠卷张数
	 */
	private void updateCardState(int state, int num) {
		// Every state makes the line and row visible; any state other than 2 or 3 is handled as
		// state 1.
		switch (state) {
			case 3:
				cardLineView.setVisibility(View.VISIBLE);
				cardContentLayout.setVisibility(View.VISIBLE);
				middleCardView.setText("(已选" + num + "张)");
				rightCardView.setText("- ￥" + cardValue + " >");
				break;
			case 2:
				cardLineView.setVisibility(View.VISIBLE);
				cardContentLayout.setVisibility(View.VISIBLE);
				middleCardView.setText("(" + num + "张可用)");
				rightCardView.setText("未使用 >");
				break;
			case 1:
			default:
				cardLineView.setVisibility(View.VISIBLE);
				cardContentLayout.setVisibility(View.VISIBLE);
				middleCardView.setVisibility(View.GONE);
				// onClick compares against this exact text to block opening the picker, so the two
				// literals must stay identical.
				rightCardView.setText("无可用");
				break;
		}
	}
	private int countAvailableCards(List<WalletCardModel> list) {// 获取有效的优惠券
		int count = 0;
		for (WalletCardModel card : list) {
			// Only cards of type "5" in state STATE_USABLE are counted as usable.
			if ("5".equals(card.getCardType()) && (card.getCardState() == CardListAdapter.STATE_USABLE)) {
				count++;
			}
		}
		return count;
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.iv_go_back:
				onBackPressed();
				break;
			case R.id.order_submit:
				// cardValue and cardNo are null if no coupon was picked.
				Intent intent = new Intent();// 上个页面设置点击事件 封装
				intent.putExtra("cardValue", cardValue);
				intent.putExtra("cardNo", cardNo);
				intent.putExtra("payType", payType);// 支付类型
				setResult(2, intent);
				finish();
				break;
			case R.id.tv_service_info:
				// Opens the service guide page and logs the event.
				ActivityUtil.openActivitiesPage(this, "http://static.example/hd/topic/service_guide", null);
				MobclickAgent.onEvent(this, "4_2_6_5");
				break;
			case R.id.rl_daiban_card_content:// 找到优惠券数目 跳转
				if ("无可用".equals(rightCardView.getText().toString())) {
					ToastUtils.showToast(this, "无可用代办优惠卷！");
				} else {
					Intent intent1 = new Intent(this, DaiBanCardChoiceActivity.class);
					// Request code 1, which onActivityResult checks together with result code 1.
					startActivityForResult(intent1, 1);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 接受选择的优惠券
		super.onActivityResult(requestCode, resultCode, data);
		// The amount due is recomputed at once, e.g. total 100 with card_value "15.5" shows
		// "84.50", and the following onResume draws it again.
		if (requestCode==1&&resultCode==1){
			cardNo = data.getStringExtra("card_no");
			cardValue = data.getStringExtra("card_value");
			int length=cardNo.split(",").length;
			updateCardState(3, length);
			repayPriceView.setText(getString(R.string.mall_price, String.format(moneyFormat, totalMoney-Double.parseDouble(cardValue))));// 应付金额
		}
	}
}
