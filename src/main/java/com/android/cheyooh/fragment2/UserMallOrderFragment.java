/*
 * Lists shop orders of one status, chosen by orderType, in a pull-to-refresh list that loads more
 * pages from its footer. Page loads and order cancellation run as NetTask objects on new threads
 * and come back through onTaskRunSuccessful, where request code 0 is a list load and 1 is a
 * cancel. The action button for each row depends on orderType: it opens refund, payment or comment
 * screens. Their results, and the detail screen's result, trigger a reload of page 1. The host
 * UserMallOrderListActivity keeps a per-type flag that setUserVisibleHint reads to decide whether
 * to reload. This fragment also raises that flag for its own and other types after actions that
 * change orders.
 */
package com.android.cheyooh.fragment2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.android.cheyooh.Models.pay.OrderInfoModel;
import com.android.cheyooh.Models.pay.OrderPayModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.user.OrderPayAdapter;
import com.android.cheyooh.activity.pay.PayOrderActiveActivity;
import com.android.cheyooh.activity.user.UserMallOrderDetailActivity;
import com.android.cheyooh.activity.user.UserMallOrderListActivity;
import com.android.cheyooh.activity.user.UserOrderCommentActivity;
import com.android.cheyooh.activity.user.UserOrderRefundActivity;
import com.android.cheyooh.f.a.user.MallOrderListRequest;
import com.android.cheyooh.net.result.ApiResponse;
import com.android.cheyooh.f.b.wallet.MallOrderListParser;
import com.android.cheyooh.interfaces.pull.RefreshingListener;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.view.LoadingDataView;
import com.android.cheyooh.view.PullToRefreshListView;
import com.android.cheyooh.view.dialog.TextDialog;

import java.util.List;

/**
 * 商城消费订单，各状态订单公用Fragment
 */
public class UserMallOrderFragment extends Fragment implements
		AdapterView.OnItemClickListener, OrderPayAdapter.OrderActionListener, NetTask.NetTaskCallback,
		RefreshingListener {
	
	/**
	 * Set by casting in onAttach, so this fragment can only be attached to a
	 * UserMallOrderListActivity. It also owns the per-type loaded flags.
	 */
	private UserMallOrderListActivity orderActivity;
	
	/**
	 * Selects the server status and the row action: "0" refund, "1" pay or cancel, "3" comment.
	 * Any other value gets no action.
	 */
	private String orderType = "0"; //需要显示的订单状态类型
	
	private View rootView;
	private View emptyView;
	private PullToRefreshListView listView;
	private LoadingDataView loadingView;
	
	/**
	 * Last page number the server reported. A footer load asks for this value plus one.
	 */
	private int pageIndex = 0;
	/**
	 * Guards against starting a second load-more request while one is still running. It is cleared
	 * when a load returns a result.
	 */
	private boolean loadingMore = false;		//加载更多
	
	private OrderPayAdapter adapter;
	private List<OrderPayModel> orders;			//订单数据
	
	/** 异步任务 */
	private NetTask loadTask;					//加载数据
	/**
	 * Each NetTask is created once with its request code and then reused through setEngine for
	 * every later request.
	 */
	private NetTask cancelTask;					//取消订单
	private ProgressDialog progressDialog;
	
	public void setOrderType(String orderType) {
		this.orderType = orderType;
		// Also kept in the arguments, so a fragment that the system recreates keeps its type.
		Bundle args = new Bundle();
		args.putString("orderType", orderType);
		setArguments(args);
	}

	@Override
	public void onAttach(Activity activity) {
		orderActivity = (UserMallOrderListActivity) activity;
		// Restores the type that setOrderType saved, keeping the field's value if the key is
		// missing.
		if (getArguments() != null) {
			orderType = getArguments().getString("orderType", orderType);
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated only once, so list state survives when the view is recreated. The old parent is
		// detached because a view with a parent cannot be added again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.user_order_fragment, null);
			initView(rootView);
			initData();
		}
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeView(rootView);
		}
		return rootView;
	}
	
	/** 功能：初始化控件 */
	private void initView(View rootView) {
		emptyView = rootView.findViewById(R.id.user_order_fragment_emptyView);
		loadingView = (LoadingDataView) rootView.findViewById(R.id.loadingView);

		listView = (PullToRefreshListView) rootView.findViewById(R.id.user_order_fragment_listView);
		listView.setEmptyView(emptyView);
		listView.needToRefreshOnHeader(false);
		listView.needToRefreshOnFooter(true);
		listView.setRefreshListener(this);
		listView.setOnItemClickListener(this);
		adapter = new OrderPayAdapter(orderActivity);
		adapter.setOrderActionListener(this);
		listView.setAdapter(adapter);
		
		//加载数据
		if (!TextUtils.isEmpty(orderType)) {
			// The first load happens here. Clearing the flag afterwards stops setUserVisibleHint
			// from loading the same page again right away.
			loadOrders(1, true);
			orderActivity.setLoaded(orderType, false);
		}
	}

	/** 功能：初始化数据 */
	private void initData() {
		
	}
	
	//控制加载数据
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Reloads page 1 only when the host's isLoaded reports true for this type, then clears the
		// flag. orderActivity is null before onAttach, so calls made that early do nothing.
		if (isVisibleToUser && 
				this.orderActivity != null && 
				orderActivity.isLoaded(orderType)) {
			loadOrders(1, true);
			orderActivity.setLoaded(orderType, false);
		}
	}
	
	/**
	 * Needs initView to have run, because loadingView is used directly. The reply is delivered to
	 * onTaskRunSuccessful with request code 0.
	 */
	private void loadOrders(int pageIndex, boolean isShowLoading) {
		if (isShowLoading) {
			loadingView.showLoading();
		}
		MallOrderListRequest request = new MallOrderListRequest(orderType, pageIndex);
		if (loadTask == null) {
			loadTask = new NetTask(orderActivity, request, 0);
			loadTask.setCallback(this);
		} else {
			loadTask.setEngine(request);
		}
		// A new thread is started on every call, even though the same NetTask object is reused.
		new Thread(loadTask).start();
	}
	
	/** 功能：订单item点击事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderPayModel order = (OrderPayModel) adapter.getItem(position);
		openOrderDetail(order);
	}

	/** 功能：异步任务完成事件 */
	@Override
	public void onTaskRunSuccessful(int requestCode, BaseNetEngine engine) {
		if (0 == requestCode) {												//加载数据
			MallOrderListParser parser = (MallOrderListParser) engine.getResultData();
			if (parser.getResultCode() == 0) {
				loadingView.setVisibility(View.GONE);
				// Page numbers above 1 are appended to the adapter. Page 1 or below replaces the
				// list. For example, a reply for page 2 adds its rows under page 1. A null list
				// leaves the adapter unchanged in both cases.
				orders = parser.getOrders();
				
				pageIndex = parser.getPageIndex();
				List<OrderPayModel> list = parser.getOrders();
				if (pageIndex > 1) {
					if (list != null) {
						adapter.addList(list);
					}
				} else {
					if (list != null) {
						orders = list;
						adapter.setList(orders);
					}
				}
				// Example: page 3 of 3 turns off footer loading. A page with more pages after it
				// turns it back on.
				if (parser.getPageIndex() >= parser.getPageCount()) {
					listView.needToRefreshOnFooter(false);
				} else {
					listView.needToRefreshOnFooter(true);
				}
				
				//加载更多，刷新加载更多状态
				if (loadingMore) {
					listView.footerRefreshingCompleted();
					loadingMore = false;
				}
			} else {
				// A non-zero result code keeps the current rows and only hides the loading view.
				loadingView.setVisibility(View.GONE);
				if (loadingMore) {
					listView.footerRefreshingCompleted();
					loadingMore = false;
				}
			}
		} else if (1 == requestCode) {										//取消订单
			// On result code 0, the first message is shown and page 1 is reloaded. Otherwise the
			// server's message is appended to the second message.
			ApiResponse result = (ApiResponse) engine.getResultData();
			dismissProgress();
			if (result.getResultCode() == 0) {
				showToast("\u8ba2\u5355\u53d6\u6d88\u6210\u529f");
				loadOrders(1, true);
			} else {
				showToast("\u8ba2\u5355\u53d6\u6d88\u5931\u8d25:" + result.getResultMessage());
			}
		}
	}

	private void showToast(String text) {
		Toast.makeText(orderActivity, text, Toast.LENGTH_LONG).show();
	}

	/** 功能：异步任务出错事件 */
	@Override
	public void onTaskRunError(int requestCode) {
		
	}

	/** 功能：异步任务取消事件 */
	@Override
	public void onTaskRunCanceled(int requestCode) {
		
	}

	/** 功能：下拉刷新 */
	@Override
	public void onHeaderRefreshing() {}

	/** 功能：上拉加载更多 */
	@Override
	public void onFooterRefreshing() {
		// Ignores footer pulls while a load-more request is still pending.
		if (!loadingMore) {
			loadingMore = true;
			loadOrders(pageIndex + 1, false);
		}
	}
	
	/** 功能：订单列表点击事件，根据不同订单状态执行不同操作，如申请退款、支付、评价等 */
	@Override
	public void onActionClick(View v, OrderPayModel order) {
		// Refund and comment screens are started for results, with request codes 1 and 3. Payment
		// uses startActivity, so it returns nothing here.
		if ("0".equals(orderType)) {			//申请退款
			Intent intent = new Intent(orderActivity, UserOrderRefundActivity.class);
			intent.putExtra("order_pay_model", order);
			startActivityForResult(intent, 1);
		} else if ("1".equals(orderType)) {	//支付
			startPayOrder(order);
		} else if ("3".equals(orderType)) {	//评价
			Intent intent = new Intent(orderActivity, UserOrderCommentActivity.class);
			intent.putExtra("order_id", order.getOrderId());
			startActivityForResult(intent, 3);
			orderActivity.markLoaded(orderType);
		}
	}

	/** 功能：处理页面返回 */
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 reloads only on RESULT_OK and flags type "2". Code 2 needs isRefresh in the
		// returned data. Code 3 reloads whatever the result code.
		if (1 == requestCode) {	//申请退款返回
			if (resultCode == Activity.RESULT_OK) {
				loadOrders(1, true);
				orderActivity.markLoaded("2");
			}
		} else if (2 == requestCode) { //订单详情返回
			if (data != null && data.getBooleanExtra("isRefresh", false)) {
				loadOrders(1, true);
				if ("0".equals(orderType)) {
					orderActivity.markLoaded("2");
				} else if ("1".equals(orderType)) {
					orderActivity.markLoaded("0");
				}
			}
		} else if (3 == requestCode) { //评价
			loadOrders(1, true);
		}
    }

	/** 功能：取消订单 */
	@Override
	public void onPayClick(View v, OrderPayModel order) {
		// Cancelling is offered only on the type "1" tab. Other tabs ignore this click.
		if ("1".equals(orderType)) {
			showCancelDialog(order);
		}
	}

	/** 功能：显示取消订单确认框 */
	private void showCancelDialog(final OrderPayModel order) {
		// The first button only closes the dialog. The second closes it and sends the cancel
		// request.
		final TextDialog dialog = new TextDialog(orderActivity);
		dialog.showTitle(R.string.user_order_cancel);
		dialog.setContent(orderActivity.getResources().getString(R.string.user_order_cancel_content) 
				+ order.getProduceName());
		dialog.showButton1(orderActivity.getResources().getString(android.R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.showButton2(orderActivity.getResources().getString(android.R.string.ok), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelOrder(order.getOrderId());
			}
		});
		dialog.show();
	}
	
    //取消订单
	private void cancelOrder(String orderId) {
		// The order id is sent as a form-style parameter in the request body.
		String body = "&orderId=" + orderId;
		BaseNetEngine engine = new BaseNetEngine(
				"mall_order_cancel", 
				new ApiResponse("mall_order_cancel"), body);
		// Request code 1 routes the reply to the cancel branch of onTaskRunSuccessful.
		if (cancelTask == null) {
			cancelTask = new NetTask(orderActivity, engine, 1);
			cancelTask.setCallback(this);
		} else {
			cancelTask.setEngine(engine);
		}
		new Thread(cancelTask).start();
		// Cancelling this dialog also cancels cancelTask if it is still running, through the
		// listener set in showProgress.
		showProgress("\u6b63\u5728\u53d6\u6d88\u8ba2\u5355");
	}

	/** 功能：支付订单 */
	private void startPayOrder(OrderPayModel order) {
		OrderInfoModel submitOrder = new OrderInfoModel();
		submitOrder.setOrderId(order.getOrderId());
		submitOrder.setStoreId(order.getStoreId());
		submitOrder.setProductId(order.getProductId());
		submitOrder.setProductName(order.getProduceName());
		submitOrder.setCount(order.getCount());
		
		// An unparsable price leaves payFee at 0, so no payment screen opens. For example, "12.50"
		// parses to 12.5 and continues to payment.
		double payFee = 0;
		try {
			payFee = Double.valueOf(order.getsTotalPrice());
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		submitOrder.setTotalCost(payFee);
		
		if (payFee > 0) {
			Bundle bundle = new Bundle();
            bundle.putSerializable(PayOrderActiveActivity.SUBMIT_ORDER_INFO_KEY, submitOrder);
            Intent intent = new Intent(orderActivity, PayOrderActiveActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            
            // Flags this type and type "0" so that both reload when next shown after payment.
            orderActivity.markLoaded(orderType);
            orderActivity.markLoaded("0");
		}
	}
	
	/** 功能：打开订单详情页 */
	private void openOrderDetail(OrderPayModel order) {
		Intent intent = new Intent(orderActivity, UserMallOrderDetailActivity.class);
		intent.putExtra("order_detail", order);
		// Request code 2 routes the detail screen's result to the isRefresh check in
		// onActivityResult.
		startActivityForResult(intent, 2);
	}
	
	private void showProgress(String text) {
		// The dialog and its cancel listener are created once and reused by later calls.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(orderActivity);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelTask != null && cancelTask.isRunning()) {
						cancelTask.cancel();
					}
				}
			});
		}
		
		// A null text falls back to the loading_wait string resource.
		if (text == null) {
			progressDialog.setMessage(getString(R.string.loading_wait));
		} else {
			progressDialog.setMessage(text);
		}
		
		progressDialog.show();
	}
	
	private void dismissProgress() {
		// Only a dialog that exists and is showing is cancelled.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
	
}
