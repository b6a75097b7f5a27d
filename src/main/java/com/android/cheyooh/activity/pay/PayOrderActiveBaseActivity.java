/*
 * Runs the payment screen for one or more orders. It reads the order from the launching intent,
 * shows the total, the card discount and the amount due, and lets the user pick WeChat or Alipay
 * before submitting. Subclasses supply the middle panel through createContentView. Card lists and
 * the pay request run in background NetTask threads and report back through onTaskRunSuccessful or
 * onTaskRunError, keyed by request code 34 for cards and 32 for payment. The pay handler's
 * onPayFinished opens a result screen, then ActivityStack.finishAll closes every registered
 * screen. Card selection, channel, balance and order are shared fields read by those callbacks.
 */
package com.android.cheyooh.activity.pay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.PayConfirmResultModel;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.card.CardListAdapter;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.request.card.CardListRequest;
import com.android.cheyooh.net.request.order.PayOrderInfoRequest;
import com.android.cheyooh.result.card.CardListResult;
import com.android.cheyooh.f.b.xmlresult.BalanceResultData;
import com.android.cheyooh.f.b.xmlresult.PayConfirmResultData;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.pay.AlipayPayer;
import com.android.cheyooh.pay.OrderPayHandler;
import com.android.cheyooh.pay.WeiXinOrder;
import com.android.cheyooh.util.ActivityStack;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.view.dialog.CancelOrderDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public abstract class PayOrderActiveBaseActivity extends BaseActivity
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, NetTask.NetTaskCallback,
		AlipayPayer.PayCallback {
	/**
	 * Extras key under which the caller stores the serialized OrderInfoModel that initData reads.
	 */
	public static String SUBMIT_ORDER_INFO_KEY = "submit_orderinfo";

	//存入订单号
	public static String currentOrderId;

	public static int PAY_REQUEST_CODE = 0x89;

	TextView orderTotalPrice;
	TextView orderBalancePrice;
	TextView orderRepayPrice;

	TextView cardMiddleText;
	TextView cardRightText;

	TextView totalMoneyText;  //订单总价
	TextView checkNumText;  //已选多少项

	RadioButton zhifubaoRadio;
	RadioButton weixinRadio;
	CheckBox balanceCheck;
	RelativeLayout balanceLayout;
	LinearLayout onlinePayLayout;
	protected LinearLayout customLayout;
	private RelativeLayout cardLayout;

	ProgressDialog progressDialog;

	/**
	 * Last response to request 32; it is only replaced when that request succeeds.
	 */
	PayConfirmResultData payResponse;

	OrderPayHandler payHelper;

	/**
	 * 从哪个页面进入到支付界面
	 */
	protected int payFrom = 1;

	private ImageView backButton;
	private TextView serviceInfoText;

	/**
	 * Stays 0.0 until request 33 succeeds. It is compared with the order total to decide whether
	 * online payment is hidden.
	 */
	private double balance = 0.0;
	/**
	 * Two decimals, so 45.5 is shown as "45.50".
	 */
	private String priceFormat = "%.2f";
	/**
	 * Defaults to 2, matching the WeChat channel. onCheckedChanged sets 1 for the Alipay radio and
	 * 2 for the WeChat radio, and submitOrder sends the current value.
	 */
	private int payType = 2;

	OrderInfoModel orderInfo;
	/**
	 * Comma-separated card numbers, paired with cardValue, a discount amount parsed as a double.
	 * Both come from intent extras or from the card choice screen, and when both are non-empty the
	 * card list request is skipped.
	 */
	private String cardNo;
	private String cardValue;

	@Override
	protected void initData() {
		// The order id is copied into the static currentOrderId, so it can be read without an
		// instance.
		Bundle b = this.getIntent().getExtras();
		if(b!=null){
			orderInfo = (OrderInfoModel) b.getSerializable(SUBMIT_ORDER_INFO_KEY);
			currentOrderId = orderInfo.getOrderId();
			cardNo = b.getString("card_no");
			cardValue = b.getString("card_value");
		}
	}

	@Override
	protected int getLayoutId() {
		//加入 activity 栈
		ActivityStack.addActivity(this);
		// The returned layout holds custom_layout, which receives the subclass panel in initView.
		return R.layout.activity_payorder_active_base;
	}

	@Override
	protected void onDestroy() {
		// This removal pairs with the registration in getLayoutId.
		super.onDestroy();
		//移出 activity 栈
		ActivityStack.removeActivity(this);
	}

	@Override
	protected void initView() {

		totalMoneyText = (TextView) findViewById(R.id.tv_all_money);
		checkNumText = (TextView) findViewById(R.id.tv_check_num);
		backButton = (ImageView) findViewById(R.id.iv_go_back);
		serviceInfoText = (TextView) findViewById(R.id.tv_service_info);
		backButton.setOnClickListener(this);
		serviceInfoText.setOnClickListener(this);

		orderTotalPrice = (TextView) findViewById(R.id.order_total_price);
		orderBalancePrice = (TextView) findViewById(R.id.order_balance_price);
		orderRepayPrice = (TextView) findViewById(R.id.order_repay_price);

		balanceLayout = (RelativeLayout) findViewById(R.id.order_balance_layout);
		onlinePayLayout = (LinearLayout) findViewById(R.id.order_online_pay_layout);

		customLayout = (LinearLayout) findViewById(R.id.custom_layout);

		zhifubaoRadio = (RadioButton) findViewById(R.id.radioBtnZhifubao);
		weixinRadio = (RadioButton) findViewById(R.id.radioBtnWeiXin);
		balanceCheck = (CheckBox) findViewById(R.id.order_balance_price_check);

		cardMiddleText = (TextView) findViewById(R.id.tv_card_middle);
		cardRightText = (TextView) findViewById(R.id.tv_card_right);
		
		//卡券
		cardLayout = (RelativeLayout) findViewById(R.id.rl_daiban_card_content);

		//绑定事件
		findViewById(R.id.order_submit).setOnClickListener(this);
		// Both radios report to onCheckedChanged, which sets the other radio to the opposite
		// state.
		zhifubaoRadio.setOnCheckedChangeListener(this);
		weixinRadio.setOnCheckedChangeListener(this);
		balanceCheck.setOnCheckedChangeListener(this);

		cardLayout.setOnClickListener(this);

		// The subclass view goes into custom_layout once. Subclasses keep references to its
		// children so they can fill them on resume.
		customLayout.addView(createContentView());
	}

	
	@Override
	protected void initListener() {

	}

	@Override
	protected void refreshOnResume() {
		// Runs on every resume, so card state and amounts are recomputed after returning from
		// another screen.
		showSelectedCount();
		loadCardInfo();
		if (orderInfo != null) {
			onOrderInfoLoaded(orderInfo);
		}

		// The balance row starts hidden here; only a successful request 33 shows it again.
		balanceLayout.setVisibility(View.GONE);
		onlinePayLayout.setVisibility(View.VISIBLE);
		if (orderInfo != null) {
			orderTotalPrice.setText(getString(R.string.mall_price, orderInfo.getTotalCost()));
			//存在代办卡券
			if(!TextUtils.isEmpty(cardValue)){
				// With a total of 100 and cardValue "20", this gives 80. The repay field shows
				// "80.00", while the summary concatenates the raw double as "80.0元".
				double repayestmoney = orderInfo.getTotalCost() - Double.parseDouble(cardValue);
				orderRepayPrice.setText(getString(R.string.mall_price, String.format(priceFormat, repayestmoney)));
				totalMoneyText.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
						"<font color=\"#E9575C\">" + repayestmoney + "元</font>"));
			} else {
				double repayestmoney = orderInfo.getTotalCost();
				orderRepayPrice.setText(getString(R.string.mall_price, String.format(priceFormat, repayestmoney)));
				totalMoneyText.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
						"<font color=\"#E9575C\">" + repayestmoney + "元</font>"));
			}
		}
	}

	protected void showSelectedCount() {
		String orderIds = orderInfo.getOrderId();
		// The order id may be a comma list, so "a,b,c" displays 已选3条.
		String[] orderId = orderIds.split(",");
		checkNumText.setText("已选"+ orderId.length +"条");
	}

	//卡券
	private void loadCardInfo() {
		// 如果卡券不为空，则直接加载出来，不在读请求
		if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(cardValue)) {
			// With preselected cards, their count comes from the comma split, so "x,y" gives 2.
			// State 3 shows cardValue as the discount.
			String[] cards = cardNo.split(",");
			showCardState(3, cards.length);
			return;
		}
		// Otherwise the user's card list is fetched on a new thread, and the reply arrives as
		// request code 34.
		CardListRequest request = new CardListRequest("Html_usercard_list",
				UserInfo.getUserInfo(context).getMobile());
		NetTask task = new NetTask(this, request, 34);
		task.setCallback(this);
		new Thread(task).start();
	}

	/**
	 * Hook called from refreshOnResume with a non-null order. The default does nothing.
	 */
	protected void onOrderInfoLoaded(OrderInfoModel orderInfo) {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_go_back:
				onBackPressed();
				break;
			case R.id.order_submit:
				submitOrder();
				break;
			case R.id.tv_service_info:
				//跳转到服务介绍
				ActivityUtil.openActivitiesPage(this, "http://files.carservice.example/hd/topic/service_guide", null);
				MobclickAgent.onEvent(this, "4_2_6_5");
				break;
			//代办卡券
			case R.id.rl_daiban_card_content:
				//显示无可用的代办卡券
				if("无可用".equals(cardRightText.getText().toString())){
					ToastUtils.showToast(this, "无可用代办优惠卷！");
					return;
				}
				
				Intent intent0 = new Intent(PayOrderActiveBaseActivity.this,
						DaiBanCardChoiceActivity.class);
				// Request code 1. onActivityResult reads card_no and card_value when the result
				// code is also 1.
				startActivityForResult(intent0, 1);
				break;
		}
	}

	public void submitOrder() {
		// Without a serial number nothing is sent and no message is shown.
		if(orderInfo.getSerial_no() != null){
			showLoading();
			// Sends the selected cards, the channel and the serial number. The reply is handled as
			// request code 32.
			PayOrderInfoRequest request = new PayOrderInfoRequest("",
					cardNo, payType,
					orderInfo.getSerial_no());
			NetTask task = new NetTask(context, request, 32);
			task.setCallback(this);
			new Thread(task).start();
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean check) {
		switch (view.getId()) {
			case R.id.order_balance_price_check:
				if (check) {
					// When the balance covers the whole total, online payment is hidden. Otherwise
					// the remainder is shown: a total of 100 with a balance of 30 displays 70.00.
					if(balance >= orderInfo.getTotalCost()) {
						onlinePayLayout.setVisibility(View.GONE);
					} else {
						onlinePayLayout.setVisibility(View.VISIBLE);

						//实付款（减去余额）
						double repayestmoney = orderInfo.getTotalCost();

						double payend = repayestmoney - balance;
						orderRepayPrice.setText(getString(R.string.mall_price, String.format(priceFormat, payend)));
						
						totalMoneyText.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
								"<font color=\"#E9575C\">" + payend + "元</font>"));
					}
				} else {
					// Unchecking restores the full order total as the amount due.
					double repayestmoney = orderInfo.getTotalCost();
					
					onlinePayLayout.setVisibility(View.VISIBLE);
					orderRepayPrice.setText(getString(R.string.mall_price, repayestmoney));
					
					totalMoneyText.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
							"<font color=\"#E9575C\">" + repayestmoney + "元</font>"));
					
				}
				break;
			case R.id.radioBtnWeiXin:
				// Setting the radios here re-enters this listener for the other radio. The nested
				// call requests the states already set, so no further events fire and payType
				// keeps the value of the checked radio.
				zhifubaoRadio.setChecked(!check);
				weixinRadio.setChecked(check);
				if (check) {
					payType = 2;
				}
				break;
			case R.id.radioBtnZhifubao:
				zhifubaoRadio.setChecked(check);
				weixinRadio.setChecked(!check);
				if (check) {
					payType = 1;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onTaskRunCanceled(int requestCode) {

	}

	@Override
	public void onTaskRunSuccessful(int requestCode, BaseNetEngine result) {
		switch (requestCode) {
			case 32:
				dismissProgress();
				// A non-zero error code shows the server message and stops. payHelper is only
				// created past this check.
				payResponse = (PayConfirmResultData) result.getResultData();
				if (payResponse.getErrorCode() != 0) {
					Toast.makeText(context, payResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
					return;
				}
				PayConfirmResultModel payResult = payResponse.getPayConfirmResult();
				payHelper = new OrderPayHandler(this);
				payHelper.setCallback(this);
				// The server's pay type picks the flow: 1 starts Alipay, and 2 starts WeChat with
				// the total cast to int, so 99.9 becomes 99. 4 opens the result page directly with
				// result 1, and any other value shows the error message.
				if (payResult.getPayType() == 1) {
					startAliPay(payResult.getOrderId(), payResult.getAliPayInfo());
				} else if (payResult.getPayType() == 2) {
					startWeiXinPay(payResult.getOrderId(), payResult.getWeiXinOrder(), (int) orderInfo.getTotalCost());
				} else if (payResult.getPayType() == 4) {
					openResultPage(payResult.getOrderId(), 1, 4);
				} else {
					Toast.makeText(context, payResponse.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
				break;
			case 33:
				// The balance is applied only when the user is logged in and the error code is 0.
				// The amounts are recomputed only if the balance box is already checked.
				BalanceResultData balanceData = (BalanceResultData) result.getResultData();
				if (UserInfo.isLogin(context) && balanceData.getErrorCode() == 0) {
					balanceLayout.setVisibility(View.VISIBLE);
					balance = balanceData.getBalance();
					orderBalancePrice.setText(getString(R.string.mall_price, balance));
					if(balanceCheck.isChecked()){
						double repayestmoney = orderInfo.getTotalCost();
						double payend = repayestmoney - balance;
						orderRepayPrice.setText(getString(R.string.mall_price, String.format(priceFormat, payend)));
						
						totalMoneyText.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
								"<font color=\"#E9575C\">" + payend + "元</font>"));
						// A balance covering the total hides online payment. Otherwise the
						// remainder is computed and shown again.
						if(balance >= orderInfo.getTotalCost()) {
							onlinePayLayout.setVisibility(View.GONE);
						} else {
							onlinePayLayout.setVisibility(View.VISIBLE);
							payend = orderInfo.getTotalCost() - balance;
							orderRepayPrice.setText(getString(R.string.mall_price, String.format(priceFormat, payend)));
							
							totalMoneyText.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
									"<font color=\"#E9575C\">" + payend + "元</font>"));
						}
					}
				}
				break;
			//查询是否有优惠券
			case 34:
				CardListResult cardResult = (CardListResult) result.getResultData();
				if (cardResult.getErrorCode() == 0) {
					List<WalletCardModel> cards = cardResult.getCards();
					if (cards != null && cards.size() > 0) {
						// Only type "5" cards in the usable state count. An empty list, no usable
						// cards or an error code all fall back to the 无可用 state.
						int usable = countUsableCards(cards);
						if (usable > 0) {
							showCardState(2, usable);
						} else {
							showCardState(1, 0);
						}
					} else {
						showCardState(1, 0);
					}
				} else {
					showCardState(1, 0);
				}
				break;
			default:
				break;
		}
	}

	private int countUsableCards(List<WalletCardModel> cards) {
		int usable = 0; 
		for (WalletCardModel model : cards) {
			// A card counts as usable only with card type "5" and state STATE_USABLE.
			if("5".equals(model.getCardType()) && model.getCardState() == CardListAdapter.STATE_USABLE) {
				usable++;
			}
		}
		return usable;
	}

	@Override
	public void onTaskRunError(int requestCode) {
		// A failed card fetch shows the no-card state, and a failed pay request just closes the
		// progress dialog. A failed balance request changes nothing.
		switch (requestCode) {
		case 34:
			showCardState(1, 0);
			break;
		case 33:
			break;
		case 32:
			dismissProgress();
			break;
		default:
			break;
		}
	}

	private void startAliPay(String orderId, String info) {
		payHelper.payByAlipay(orderId, info);
	}

	private void startWeiXinPay(String orderId, WeiXinOrder weixin, int totalFee) {
		payHelper.payByWeixin(orderId, weixin, totalFee);
	}

	@Override
	public void onPayFinished(String orderId, int payResult) {
		// Results 1, 2 and 3 open a result page with pay type 1. Any other code leaves the user on
		// this screen.
		if ((payResult == 1)
				|| (payResult == 3)
				|| (payResult == 2)) {
			openResultPage(orderId, payResult, 1);
		}
	}
	
	private void openResultPage(String orderId, int payResult, int payType) {
		// Result 1 goes to PayOrderCancelActivity flagged as success, using orderInfo's id rather
		// than the orderId argument. Other results go to PayOrderResultActivity with the total,
		// state, type and payFrom. Either way, finishAll then closes this screen too.
		if (payResult == 1){
			Intent intent = new Intent(this, PayOrderCancelActivity.class);
			intent.putExtra(PayOrderCancelActivity.EXTRA_ORDER_ID, orderInfo.getOrderId());
			intent.putExtra(PayOrderCancelActivity.EXTRA_PAY_SUCCESS, true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(context, PayOrderResultActivity.class);
			intent.putExtra("pay_store_score", orderInfo.getTotalCost());
			intent.putExtra("pay_order_id", orderId);
			intent.putExtra("pay_store_state", payResult);
			intent.putExtra("pay_type", payType);
			intent.putExtra("pay_from", payFrom);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		ActivityStack.finishAll();
	}

	@Override
	public void onPayMessage(int code, String msg) {

	}
	
	private void showProgress(String progressMessage) {
		// The dialog is created once and reused. A null message falls back to the
		// pay_confirm_loading_wait string.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		if (progressMessage == null) {
			progressDialog.setMessage(getString(R.string.pay_confirm_loading_wait));
		} else {
			progressDialog.setMessage(progressMessage);
		}
		progressDialog.show();
	}
	
	private void showLoading() {
		showProgress(null);
	}

	private void dismissProgress() {
		// Checking first means calls made before any dialog exists do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
	protected void goToSubmitOrder() {
		Intent intent = new Intent(context, PaySubmitOrderActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// CLEAR_TOP clears the screens above an existing PaySubmitOrderActivity so it comes to the
		// front; pay_request_back is sent as 0.
		intent.putExtra("pay_request_back", 0);
		startActivity(intent);
	}
	
	private void showCancelDialog() {
		final CancelOrderDialog dialog = new CancelOrderDialog(context);
		// Button 1 retries submitOrder. Button 2 opens PayOrderCancelActivity with request code 2,
		// and its results 2 and 3 are handled in onActivityResult.
		dialog.showButton1(new View.OnClickListener() {
			public void onClick(View v) {
				submitOrder();
				dialog.dismiss();
			}
		});
		dialog.showButton2(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(PayOrderActiveBaseActivity.this, PayOrderCancelActivity.class);
				intent.putExtra(PayOrderCancelActivity.EXTRA_ORDER_ID, orderInfo.getOrderId());
				startActivityForResult(intent, 2);
			}
		});
		dialog.show();
	}
	
	@Override
	public void onBackPressed() {
		// Back never leaves directly, because super is not called. It always opens the cancel
		// dialog.
		showCancelDialog();
	}

	/**
	 * Called once from initView; the returned view is added to custom_layout.
	 */
	protected abstract ViewGroup createContentView();
	
	
	//1为无卡，2为有卡可用，返回卡数，3为已经选择卡
	private void showCardState(int type, int usableNum) {
		// Type 3 shows the chosen count and cardValue, and type 2 shows the usable count. Any
		// other type hides the middle text and shows 无可用, the text that onClick checks.
		if (type == 3) {
			cardLayout.setVisibility(View.VISIBLE);
			cardMiddleText.setText("(已选"+usableNum+"张)");
			cardRightText.setText("- ￥" + cardValue + " >");
		} else if (type == 2) {
			cardLayout.setVisibility(View.VISIBLE);
			cardMiddleText.setText("("+usableNum+"张可用)");
			cardRightText.setText("未使用 >");
		} else {
			cardLayout.setVisibility(View.VISIBLE);
			cardMiddleText.setVisibility(View.GONE);
			cardRightText.setText("无可用");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With card_no "a,b", card_value "15" and a total of 100, this shows (已选2张) and 85.00.
		if (requestCode == 1 && resultCode == 1) {
			//获取返回的数据
			cardNo = data.getStringExtra("card_no");
			cardValue = data.getStringExtra("card_value");
			//显示已经选中成功的 卡券状态
			String[] cards = cardNo.split(",");
			showCardState(3, cards.length);
			double repayestmoney = orderInfo.getTotalCost();
			double payend = repayestmoney - Double.parseDouble(cardValue);
			orderRepayPrice.setText(getString(R.string.mall_price, String.format(priceFormat, payend)));
			
			totalMoneyText.setText(Html.fromHtml("<font color=\"#333333\">合计：</font>" +
					"<font color=\"#E9575C\">" + payend + "元</font>"));
		} else if (requestCode == 2 && resultCode == 2) {
			submitOrder();
		} else if (requestCode == 2 && resultCode == 3) {
			// Result 3 sends the user back to the submit screen and closes every registered
			// activity.
			goToSubmitOrder();
			ActivityStack.finishAll();
			finish();
		} 
	}
}
