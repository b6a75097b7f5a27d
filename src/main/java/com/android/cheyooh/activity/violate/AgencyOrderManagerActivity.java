/*
 * Hosts four order-list fragments in a ViewPager under four tappable tab headers, and keeps each
 * header's text colour and underline indicator in step with the page that is showing. Tab clicks
 * and the start page from the intent go through selectTab, which moves the pager and restyles the
 * headers. Swipes reach updateTabState through the page-change listener. The fragments cast their
 * host to this class and call back into it. Results from the order detail screen go either to a
 * registered OrderActionListener or, for a refund, trigger a reload of the already-paid tab.
 */
package com.android.cheyooh.activity.violate;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.R;
import com.android.cheyooh.activity.HomePageActivity;
import com.android.cheyooh.agency.AgencyAlreadyPayOrderFragment;
import com.android.cheyooh.agency.AgencyCompleteOrderFragment;
import com.android.cheyooh.agency.AgencyOrderFragment;
import com.android.cheyooh.agency.AgencyPayingOrderFragment;
import com.android.cheyooh.util.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AgencyOrderManagerActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * These constants are both ViewPager positions and indexes into fragments, so their values
	 * must match the order in which initViewPager adds the fragments: wait-pay, paying,
	 * already-paid, complete.
	 */
	public static int TAB_WAIT_PAY = 0;
	public static int TAB_IS_PAYING = 1;
	public static int TAB_ALREADY_PAY = 2;
	public static int TAB_COMPLETE = 3;

	public static String EXTRA_DISPLAY_POS = "displayPos";
	public static String EXTRA_START_PAGE = "START_PAGE";
	public static String EXTRA_PAY_RESULT = "state";
	/**
	 * Stays at the wait-pay tab unless the start intent carries EXTRA_START_PAGE.
	 */
	private int currentIndex = TAB_WAIT_PAY;

	private TextView waitPayText;
	private TextView isPayingText;
	private TextView alreadyPayText;
	private TextView completeText;
	private RelativeLayout waitPayLayout;
    private RelativeLayout isPayingLayout;
	private RelativeLayout alreadyPayLayout;
	private RelativeLayout completeLayout;
	private ImageView waitPayPoint;
	private ImageView alreadyPayPoint;
	private ImageView completePoint;

	private View waitPayIndicator;
    private View isPayingIndicator;
	private View alreadyPayIndicator;
	private View completePayIndicator;

	private ImageView backButton;
	private TextView serviceInfoText;
	/**
	 * Built once in initViewPager and handed to the adapter. updateTab and onActivityResult look
	 * up fragments by tab index, so the list must hold all four entries in tab order.
	 */
	private List<BaseAgecnyOrderFragment> fragments;
	private ViewPager pager;

	/**
	 * Receives query and none results forwarded from onActivityResult. Until setListener is called
	 * it is null, and those results are dropped.
	 */
	OrderActionListener listener;
	public interface OrderActionListener {
		void onOrderAction(String orderId, int action);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.violate_activity_agency_order);
		// The title and tab views must be found before selectTab runs, because updateTabState
		// writes to the tab texts and indicators. The pager must also exist before selectTab.
		initTitleViews();
		initTabViews();
		initViewPager();

		// The start page is not range-checked. updateTabState ignores any index other than 0 to 3,
		// so for such a value the headers keep their layout styling.
		if (getIntent().hasExtra(EXTRA_START_PAGE))
			currentIndex = getIntent().getIntExtra(EXTRA_START_PAGE,
					TAB_WAIT_PAY);
		selectTab(currentIndex);
	}

	public void setListener(OrderActionListener listener) {
		this.listener = listener;
	}

	private void initTabViews() {
		// layout
		waitPayLayout = (RelativeLayout) findViewById(R.id.rl_agency_wait_pay);
		alreadyPayLayout = (RelativeLayout) findViewById(R.id.rl_agency_aleady_pay);
		completeLayout = (RelativeLayout) findViewById(R.id.rl_agency_complete);
		isPayingLayout = (RelativeLayout) findViewById(R.id.rl_agency_is_payying);

		// listener
		waitPayLayout.setOnClickListener(this);
		alreadyPayLayout.setOnClickListener(this);
		completeLayout.setOnClickListener(this);
		isPayingLayout.setOnClickListener(this);

		// view
		alreadyPayPoint = (ImageView) findViewById(R.id.iv_aleady_point);
		completePoint = (ImageView) findViewById(R.id.iv_complete_point);
		waitPayPoint = (ImageView) findViewById(R.id.iv_wait_pay_point);

		alreadyPayText = (TextView) findViewById(R.id.tv_agency_aleady_pay);
		isPayingText = (TextView) findViewById(R.id.tv_agency_is_payying);
		waitPayText = (TextView) findViewById(R.id.tv_wait_pay);
		completeText = (TextView) findViewById(R.id.tv_agency_complete);

		// indicator
		waitPayIndicator = findViewById(R.id.v_wait_pay);
		isPayingIndicator = findViewById(R.id.v_agency_is_payying);
		alreadyPayIndicator = findViewById(R.id.v_aleady_pay);
		completePayIndicator = findViewById(R.id.v_complete_pay);
	}

	private void initTitleViews() {
		backButton = (ImageView) findViewById(R.id.iv_go_back);
		serviceInfoText = (TextView) findViewById(R.id.tv_service_info);

		backButton.setOnClickListener(this);
		serviceInfoText.setOnClickListener(this);
	}

	/**
	 * Runs on every onResume, in the order data, views, listeners.
	 */
	private void refresh() {
		prepareData();
		prepareViews();
		prepareListeners();
	}

	private void prepareData() {

	}

	private void prepareViews() {
		
	}
	private void prepareListeners() {
		
	}
	
	public void onBackPressed() {
		finishToHomePage();
	}

	/**
	 * Leaving by system back or by the title back button both end here. The caller gets RESULT_OK
	 * and an "index" extra of 3. setResult must come before finish for the caller to receive it.
	 */
	private void finishToHomePage() {

		Intent intent = new Intent(this, HomePageActivity.class);
		intent.putExtra("index", 3);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void initViewPager() {
		fragments = new ArrayList<BaseAgecnyOrderFragment>();
		fragments.add(new AgencyOrderFragment());
		fragments.add(new AgencyPayingOrderFragment());
		fragments.add(new AgencyAlreadyPayOrderFragment());
		fragments.add(new AgencyCompleteOrderFragment());

		pager = (ViewPager) findViewById(R.id.main_pager);
		// the tabs load when shown (setUserVisibleHint), which needs them attached beforehand
		pager.setOffscreenPageLimit(fragments.size());
		pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				fragments));
		// A swipe has already moved the pager, so this listener only restyles the headers and does
		// not call selectTab.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				updateTabState(pos);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	@Override
	public void onClick(View v) {
		// Each tab header maps to its tab constant. Every click except the paying tab also logs an
		// analytics event.
		switch (v.getId()) {
		case R.id.iv_go_back:
			finishToHomePage();
			break;
		case R.id.tv_service_info:
			ActivityUtil.openActivitiesPage(this, "http://files.carservice.example/hd/topic/service_guide",
					null);
			MobclickAgent.onEvent(this, "4_2_6_6");
			break;
		case R.id.rl_agency_wait_pay:
			selectTab(TAB_WAIT_PAY);
			MobclickAgent.onEvent(this, "4_2_6_1");
			break;
		case R.id.rl_agency_is_payying:
			selectTab(TAB_IS_PAYING);
			break;
		case R.id.rl_agency_aleady_pay:
			selectTab(TAB_ALREADY_PAY);
			MobclickAgent.onEvent(this, "4_2_6_2_2");
			break;
		case R.id.rl_agency_complete:
			selectTab(TAB_COMPLETE);
			MobclickAgent.onEvent(this, "4_2_6_3_3");
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Intent i = getIntent();
		String action = i.getStringExtra("state");
		MobclickAgent.onResume(this);
		refresh();

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * For positions 0 to 3, the tab at that position gets the highlight colour and a visible
	 * indicator, and the others get the grey colour. Any other position leaves the styles
	 * unchanged.
	 */
	private void updateTabState(int pos) {
		switch (pos) {
		case 0:
			setTabStyles(R.color.color_22458C, R.color.color_666666, R.color.color_666666, R.color.color_666666,View.VISIBLE, View.INVISIBLE, View.INVISIBLE,View.INVISIBLE);
			break;
		case 1:
			setTabStyles(R.color.color_666666, R.color.color_22458C, R.color.color_666666, R.color.color_666666,View.INVISIBLE, View.VISIBLE, View.INVISIBLE,View.INVISIBLE);
			break;
		case 2:
			setTabStyles(R.color.color_666666, R.color.color_666666,R.color.color_22458C, R.color.color_666666, View.INVISIBLE,View.INVISIBLE, View.VISIBLE, View.INVISIBLE);
			break;
		case 3:
			setTabStyles(R.color.color_666666, R.color.color_666666,R.color.color_666666, R.color.color_22458C, View.INVISIBLE,View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Takes four colour resource ids followed by four View visibility constants. The last four are
	 * not view ids despite their names. INVISIBLE keeps each indicator's space in the layout, so
	 * the header sizes do not shift when the selection changes.
	 */
	private void setTabStyles(int waitPayTextColorId, int isPayingtColorId,int alreadyTextColorId, int completeTextColorId, int waitIndiViewId,int isPayingIndiViewId, int alreadyIndiViewId, int completeIndiViewId) {
		waitPayText.setTextColor(getResources().getColor(waitPayTextColorId));
		isPayingText.setTextColor(getResources().getColor(isPayingtColorId));
		alreadyPayText.setTextColor(getResources().getColor(alreadyTextColorId));
		completeText.setTextColor(getResources().getColor(completeTextColorId));

		waitPayIndicator.setVisibility(waitIndiViewId);
		isPayingIndicator.setVisibility(isPayingIndiViewId);
		alreadyPayIndicator.setVisibility(alreadyIndiViewId);
		completePayIndicator.setVisibility(completeIndiViewId);
	}

	/**
	 * ViewPager does not fire onPageSelected when the index is already the current item, for
	 * example tab 0 at start-up. updateTabState is therefore called directly as well.
	 */
	private void selectTab(int index) {
		pager.setCurrentItem(index);
		updateTabState(index);
	}

	/**
	 * fragments.get throws for an index outside 0 to 3; the null check covers only a null entry.
	 * The header flag is set before switching, so the fragment's next successful load ends the
	 * header refresh.
	 */
	public void updateTab(int index, boolean isHeaderRefreshing) {

		BaseAgecnyOrderFragment fragmeng = fragments.get(index);
		if (fragmeng != null) {
			fragmeng.setHeaderRefreshing(isHeaderRefreshing);
			selectTab(index);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored. For RESULT_OK, data is read without a null
		// check.
		if (resultCode != RESULT_OK)
			return;
		// A missing state extra reads as 0. The order id is read with RefundActivity's key.
		int state = data.getIntExtra(AgencyOrderDetailActivity.EXTRA_ORDER_STATE, 0);
		String orderId = data.getStringExtra(RefundActivity.EXTRA_ORDER_ID);

		if (state == AgencyOrderDetailActivity.REQUEST_QUERY
				|| state == AgencyOrderDetailActivity.REQUEST_NONE) {
			if (listener != null)
				listener.onOrderAction(orderId, state);
		} else if (state == AgencyOrderDetailActivity.REQUEST_REFUND) {
			if (fragments != null) {
				// The cast relies on the already-paid position holding an
				// AgencyAlreadyPayOrderFragment. Resetting pageIndex to 0 makes the next
				// successful response clear the old orders before it adds the first page.
				AgencyAlreadyPayOrderFragment fragment = (AgencyAlreadyPayOrderFragment)fragments.get(TAB_ALREADY_PAY);
				fragment.pageIndex = 0;
				fragment.reloadOrders();
			}
		}
	}

	/**
	 * getItem returns the prebuilt instances from the shared list. FragmentPagerAdapter asks for
	 * an item only when the fragment manager holds no fragment for that position.
	 */
	private static class TabPagerAdapter extends FragmentPagerAdapter {
		private List<BaseAgecnyOrderFragment> fragments;

		public TabPagerAdapter(FragmentManager fm,
				List<BaseAgecnyOrderFragment> l) {
			super(fm);
			this.fragments = l;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
	}

}
