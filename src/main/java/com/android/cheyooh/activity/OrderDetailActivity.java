/*
 * Loads one order, named by the "order_no" intent extra, through a NetworkTask run on a new thread
 * with this activity as its listener. While the order loads, and when a load fails, messageView is
 * shown and the scrolling content is hidden. On failure the message view gets this activity as
 * click listener, so a tap runs loadOrder again. On success it hands the order to OrderShopLoader
 * and fills the detail views. Which rows, buttons and hints are visible depends on the order
 * status, 1 to 4.
 */
package com.android.cheyooh.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.Models.OrderInfo;
import com.android.cheyooh.net.protocol.BaseResponse;
import com.android.cheyooh.net.protocol.OrderDetailRequest;
import com.android.cheyooh.net.response.OrderDetailResponse;
import com.android.cheyooh.net.task.NetworkTask;
import com.android.cheyooh.net.task.TaskListener;
import com.umeng.analytics.MobclickAgent;

/**
 * 订单详情页
 */
public class OrderDetailActivity extends Activity implements View.OnClickListener, TaskListener {

	private String orderNo;
	
	private TextView messageView;
	
	private ScrollView contentView;
	
	private NetworkTask loader;
	
	/**
	 * Set from the loaded order's amount on each successful load.
	 */
	private String amount;
	
	/**
	 * Colors only the first occurrence of subText, so subText must occur in wholeText. Example:
	 * for "Total: ¥5" with subText "¥5", indexOf gives 7 and the span runs from 7 to 9.
	 */
	private SpannableString highlightText(String wholeText, String subText) {
		SpannableString sp = new SpannableString(wholeText);
		int color = getResources().getColor(R.color.cheyooh_common_high_light);
		sp.setSpan(new ForegroundColorSpan(color), wholeText.indexOf(subText), 
				wholeText.indexOf(subText) + subText.length(), 
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sp;
	}
	
	/**
	 * 加载单个订单信息
	 */
	private void loadOrder() {
		// The loading text is shown with a null listener, so taps during loading do nothing.
		// Request id 0 is the one onTaskResult accepts.
		showMessage(getString(R.string.common_loading), null);
		OrderDetailRequest request = new OrderDetailRequest(orderNo);
		loader = new NetworkTask(this, request, 0);
		loader.setTaskListener(this);
		new Thread(loader).start();
	}
	
	/**
	 * The listener passed here replaces any earlier one on the message view. null makes it inert,
	 * and this activity makes a tap a retry.
	 */
	private void showMessage(String message, View.OnClickListener listener) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		messageView.setOnClickListener(listener);
		contentView.setVisibility(View.GONE);
	}
	
	@Override
	public final void onError(int reqID) {
		// A failed request shows the failure hint with this activity as listener, so tapping it
		// retries.
		showMessage(getString(R.string.common_load_failed_hint), this);
	}

	@Override
	public final void onTaskResult(int reqID, BaseResponse response) {
		// Results with any other request id are ignored.
		if (reqID == 0) {
			OrderDetailResponse resp = (OrderDetailResponse) response.getData();
			// Missing response data and a missing order both end in the same failure hint with
			// retry.
			if (resp == null) {
				showMessage(getString(R.string.common_load_failed_hint), this);
			} else {
				OrderInfo orderInfo = resp.getOrderInfo();
				if (orderInfo == null) {
					showMessage(getString(R.string.common_load_failed_hint), this);
				} else {
					// Clearing the listener stops taps on the now hidden message view from
					// starting a retry.
					messageView.setVisibility(View.GONE);
					messageView.setOnClickListener(null);
					contentView.setVisibility(View.VISIBLE);
					amount = orderInfo.getAmount();
					
					// Started before the views below are filled. It receives the whole order as
					// well as its shop id.
					new OrderShopLoader(this, orderInfo).load(orderInfo.getShopId());
					
					{
						if (orderInfo != null) {
							TextView shopView = (TextView) findViewById(R.id.order_shop_name);
							TextView contactView = (TextView) findViewById(R.id.order_contact);
							
							// Each label is a resource prefix plus the raw value. The value,
							// appended as is, is the text highlightText then searches for.
							String shop = getString(R.string.common_order_shop_prefix) + orderInfo.getShopName();
							String contact = getString(R.string.common_order_contact_prefix) + orderInfo.getContact();
							
							shopView.setText(highlightText(shop, orderInfo.getShopName()));
							contactView.setText(highlightText(contact, orderInfo.getContact()));
						}
					}
					
					{
						if (orderInfo != null) {
							TextView accountView = (TextView) findViewById(R.id.order_coupon_account);
							TextView remarkView = (TextView) findViewById(R.id.order_remark);
							
							// An empty pay amount shows as ¥0. The yen sign is added before
							// highlighting, so the span covers sign and digits: a pay amount of 25
							// highlights "¥25" inside the formatted line, which must contain that
							// text.
							String account = orderInfo.getPayAmount();
							if (TextUtils.isEmpty(account)) {
								account = "0";
							}
							account = "\u00a5" + account;
							String originPrefix = getString(R.string.common_order_coupon_account_prefix);
							accountView.setText(highlightText(originPrefix + String.format(getString(R.string.common_format_account_sub), account), account));
							
							String remark = orderInfo.getRemark();
							// An empty remark is replaced by the shared "none" text.
							if (TextUtils.isEmpty(remark)) {
								remark = getString(R.string.common_order_none_value);
							}
							remarkView.setText(remark);
						}
					}
					
					{
						if (orderInfo != null) {
							TextView couponView = (TextView) findViewById(R.id.order_coupon);
							
							String couponPrefix = getString(R.string.common_order_coupon_prefix);
							String couponContent = orderInfo.getCoupon();
							// An empty coupon shows the "none" text, and that text is then
							// highlighted like a real coupon.
							if (TextUtils.isEmpty(couponContent)) {
								couponContent = getString(R.string.common_order_none_value);
							}
							
							couponView.setText(highlightText(couponPrefix + couponContent, couponContent));
						}
					}
					
					{
						if (orderInfo != null) {
							TextView view = (TextView) findViewById(R.id.order_operate);
							
							// Statuses 1 and 2 put a status prefix before the service name, and 3
							// and 4 hide the row. Any other value leaves the view as the layout
							// defines it.
							switch (orderInfo.getStatus()) {
							case 1:
								String unconsumedPrefix = getString(R.string.common_order_prefix_unconsumed);
								view.setText(unconsumedPrefix + orderInfo.getServiceName());
								break;
							case 2:
								String canceledPrefix = getString(R.string.common_order_prefix_canceled);
								view.setText(canceledPrefix + orderInfo.getServiceName());
								break;
							case 3:
							case 4:
								view.setVisibility(View.GONE);
								break;
							}
						}
					}
					
					{
						if (orderInfo != null) {
							TextView cancleReasonView = (TextView) findViewById(R.id.order_cancle_reason);
							
							// The cancel reason appears only for status 2, with an empty reason
							// replaced by the "none" text. Unlisted status values leave the view
							// untouched.
							switch (orderInfo.getStatus()) {
							case 1:
							case 3:
							case 4:
								cancleReasonView.setVisibility(View.GONE);
								break;
							case 2:
								String prefix = getString(R.string.common_order_prefix_canceled_reason);
								String reason = orderInfo.getCancelReason();
								if (TextUtils.isEmpty(reason)) {
									reason = getString(R.string.common_order_none_value);
								}
								cancleReasonView.setText(highlightText(prefix + reason, reason));
								break;
							}
						}
					}
					
					{
						if (orderInfo != null) {
							TextView orderNoView = (TextView) findViewById(R.id.order_no);
							TextView createTimeView = (TextView) findViewById(R.id.order_create_time);
							TextView amountView = (TextView) findViewById(R.id.order_amount);
							
							String orderNoText = getString(R.string.common_order_no_prefix) + orderInfo.getOrderNo();
							String createTimeText = getString(R.string.common_order_create_time_prefix) + orderInfo.getCreateTime();
							// The label and the highlighted part are both built as the yen sign
							// plus the amount, so highlightText always finds the substring.
							String amountText = getString(R.string.common_order_amount_prefix) + "\u00a5" + orderInfo.getAmount();
							
							orderNoView.setText(orderNoText);
							createTimeView.setText(createTimeText);
							amountView.setText(highlightText(amountText, "\u00a5" + orderInfo.getAmount()));
						}
					}
					
					{
						View buyAgainBtn = findViewById(R.id.order_buy_again_btn);
						View consultingBtn = findViewById(R.id.order_consulting_btn);
						View evaluateBtn = findViewById(R.id.order_evaluate_btn);
						
						// Status 3 shows the buy-again and consulting buttons with this activity
						// as listener. Every other status hides them.
						if (orderInfo != null 
								&& orderInfo.getStatus() == 3) {
							buyAgainBtn.setVisibility(View.VISIBLE);
							consultingBtn.setVisibility(View.VISIBLE);
							buyAgainBtn.setOnClickListener(this);
							consultingBtn.setOnClickListener(this);
						} else {
							buyAgainBtn.setVisibility(View.GONE);
							consultingBtn.setVisibility(View.GONE);
						}
						
						// The evaluate button is visible only for status 4. No click listener is
						// attached to it in this method.
						if (orderInfo != null 
								&& orderInfo.getStatus() == 4) {
							evaluateBtn.setVisibility(View.VISIBLE);
						} else {
							evaluateBtn.setVisibility(View.GONE);
						}
					}
					
					{
						TextView textView = (TextView) findViewById(R.id.order_status_text);
						
						// Statuses 1 and 3 set the hint text, and 2 and 4 hide the whole hint
						// layout. Other values leave it unchanged. This block has no null check,
						// but it is reached only with a non-null order.
						switch (orderInfo.getStatus()) {
						case 1:
							textView.setText(R.string.common_order_status_hint_unconsumed);
							break;
						case 3:
							textView.setText(R.string.common_order_status_hint_comsumed);
							break;
						case 2:
						case 4:
							findViewById(R.id.order_status_hint_layout).setVisibility(View.GONE);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * A cancelled request changes nothing on screen, so the loading message stays.
	 */
	@Override
	public final void onCancelled(int reqId) {
		
	}

	@Override
	public void onClick(View v) {
		// Only the error message view is handled, and it starts a retry. Every other click falls
		// to the empty default.
		switch (v.getId()) {
		
		case R.id.order_error_message_view: // retry
			loadOrder();
			break;
			
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.order_detail_activity);
		
		Intent extra = getIntent();
		// The order number read here is the one loadOrder sends with every request, including
		// retries.
		orderNo = extra.getStringExtra("order_no");
		
		messageView = (TextView) findViewById(R.id.order_error_message_view);
		contentView = (ScrollView) findViewById(R.id.order_detail_scroll_view);
		
		TextView titleView = (TextView) findViewById(R.id.common_title_text);
		titleView.setText(R.string.common_title_order_detail);
		
		Button backBtn = (Button) findViewById(R.id.common_title_left);
		backBtn.setText(R.string.common_title_back);
		
		backBtn.setOnClickListener(new OrderDetailRetryListener(this));
		findViewById(R.id.common_title_right).setVisibility(View.GONE);
		
		// Called last because showMessage needs messageView and contentView, which are assigned
		// above.
		loadOrder();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are reported to the analytics agent in matching pairs.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
