/*
 * Lets a user pick an oil card, a package and an amount, then submit a recharge order. Loading
 * runs as a chain: setupAdapters starts the card-list request (task code 17). Its success callback
 * shows the first card or the no-card layout, sets cardType, then starts the package request (task
 * code 16), whose callback fills the package grid for that cardType and selects the first package
 * and its first amount. selectedOilCard, cardType, shownPackages, shownMoneyModels, both selected
 * indices and selectedProductId are shared by the grid listeners, onActivityResult and
 * submitOrder, and must stay consistent with each other. A failed or non-zero-code response shows
 * a retry state that reruns the whole chain.
 */
package com.android.cheyooh.activity.chongbei;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.ad.AdvertisementModel;
import com.android.cheyooh.Models.oilcard.OilMoneyModel;
import com.android.cheyooh.Models.oilcard.OilOrderModel;
import com.android.cheyooh.Models.oilcard.OilPackageModel;
import com.android.cheyooh.R;
import com.android.cheyooh.a.oilcard.OilPackageAdapter;
import com.android.cheyooh.a.oilcard.OilMoneyAdapter;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.activity.oilcard.AddOilCardActivity;
import com.android.cheyooh.activity.oilcard.OilCardCheckActivity;
import com.android.cheyooh.activity.oilcard.OilCardRechargeActivity;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.request.oil.OilCardListRequest;
import com.android.cheyooh.request.oil.OilProductSpecRequest;
import com.android.cheyooh.oilcard.xml.OilCardListParser;
import com.android.cheyooh.oilcard.xml.OilPackageParser;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.net.task.NetTask.NetTaskCallback;
import com.android.cheyooh.util.ToastUtils;
import com.android.cheyooh.util.DensityUtil;
import com.android.cheyooh.util.ActivityUtil;
import com.android.cheyooh.view.systembar.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as click listener for its own views and for the popup items, and as callback for both
 * network tasks, which it tells apart by task code.
 */
public class ChongbeiActivity extends BaseActivity implements View.OnClickListener, NetTaskCallback {

    private ImageView goBackView;
    private ImageView addCardView;
    /**
     * Recreated on each showPopupMenu call and kept so the popup item handlers can dismiss it.
     */
    private PopupWindow popupWindow;

    /**
     * First card from the card-list response, or the card returned by the check screen;
     * submitOrder requires it to have a non-empty card number.
     */
    private OilOrderModel selectedOilCard;

    private GridView packageGrid;
    private GridView moneyGrid;
    private OilPackageAdapter packageAdapter;
    private OilMoneyAdapter moneyAdapter;

    private TextView rechargeDetailView;
    private TextView realPriceView;
    private TextView originalPriceView;

    private View waitViewLayout;
    private ProgressBar waitProgressBar;
    private TextView waitTextView;

    private RelativeLayout noCardLayout;
    private RelativeLayout hasCardLayout;
    private ImageView cardTypeImage;
    private TextView cardTypeView;
    private TextView cardNoView;
    private CheckBox agreeCheckBox;

    /**
     * Both package lists from the last successful package response are kept so a card switch can
     * refill shownPackages without a new request.
     */
    private List<OilPackageModel> normalPackages;
    private List<OilPackageModel> otherPackages;
    /**
     * Holds whichever of the two lists matches cardType; null until the first package response,
     * then refilled in place.
     */
    private List<OilPackageModel> shownPackages;
    /**
     * This same instance is handed to moneyAdapter, so it is cleared and refilled rather than
     * replaced.
     */
    private List<OilMoneyModel> shownMoneyModels = new ArrayList<OilMoneyModel>();

    /**
     * Positions in shownPackages and shownMoneyModels; the click listeners compare against these
     * to ignore a tap on the item already selected.
     */
    private int selectedPackageIndex = 0;
    private int selectedMoneyIndex = 0;

    /**
     * Product id of the selected amount, sent as pid in the discount order link.
     */
    private String selectedProductId;

    /**
     * Decides which package list is shown: "1" picks normalPackages, any other value picks
     * otherPackages.
     */
    private String cardType="1";//默认显示中石化套餐

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chongbei;
    }

    @Override
    protected void initView() {

        waitViewLayout = findViewById(R.id.wait_view_layout);
        waitProgressBar = (ProgressBar) findViewById(R.id.wait_view_layout_progress_bar);
        waitTextView = (TextView) findViewById(R.id.wait_view_layout_textview);
        // The wait layout covers the content from the start, because nothing is usable until both
        // requests have answered.
        waitViewLayout.setVisibility(View.VISIBLE);

        goBackView = (ImageView) findViewById(R.id.iv_go_back);
        goBackView.setOnClickListener(this);

        addCardView = (ImageView) findViewById(R.id.iv_tianjia);
        addCardView.setOnClickListener(this);

        packageGrid = (GridView) findViewById(R.id.gv_check_package);
        moneyGrid = (GridView) findViewById(R.id.gv_check_money);

        rechargeDetailView = (TextView) findViewById(R.id.tv_recharge_detail);
        realPriceView = (TextView) findViewById(R.id.tv_real_price);
        originalPriceView = (TextView) findViewById(R.id.tv_original_price);
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给删除线

        noCardLayout = (RelativeLayout) findViewById(R.id.rl_content_have_no_card);
        noCardLayout.setOnClickListener(this);

        hasCardLayout = (RelativeLayout) findViewById(R.id.rl_content_has_card);
        cardTypeImage = (ImageView) findViewById(R.id.iv_card_type);
        cardTypeView = (TextView) findViewById(R.id.tv_card_type);
        cardNoView = (TextView) findViewById(R.id.tv_card_no);

        agreeCheckBox = (CheckBox) findViewById(R.id.cb_tongyi);

        findViewById(R.id.order_submit).setOnClickListener(this);
        findViewById(R.id.tv_user_aggreement).setOnClickListener(this);

        // Every view looked up above must exist first, since the callbacks started here write to
        // them.
        setupAdapters();//每次都去加载已有的油卡数据

    }

    /**
     * Starts the load chain and builds fresh adapters. It runs from initView, the retry button and
     * card-change results, so each call replaces both adapters. The request runs on its own
     * thread, so this returns at once, and the package adapter is attached to its grid only when
     * the package response arrives.
     */
    private void setupAdapters(){
        loadOilCard();//先加载已有的油卡数据

        packageAdapter = new OilPackageAdapter(this);
        moneyAdapter = new OilMoneyAdapter(this);
        // moneyAdapter shares the shownMoneyModels instance, so later in-place refills reach it.
        moneyAdapter.setList(shownMoneyModels);
        moneyGrid.setAdapter(moneyAdapter);
        packageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on the selected package does nothing; any other resets the amount
                // selection to the first amount of the new package, which assumes every package
                // has at least one money model.
                if (position != selectedPackageIndex) {
                    packageAdapter.setSelectedIndex(position);
                    selectedPackageIndex = position;
                    selectedMoneyIndex = 0;

                    shownMoneyModels.clear();
                    shownMoneyModels.addAll(shownPackages.get(position).getMoneyModels());
                    moneyAdapter.setSelectedIndex(0);
                    List<OilMoneyModel> models=shownPackages.get(position).getMoneyModels();
                    selectedProductId= models.get(0).getProductId();
                    showPriceInfo(shownPackages.get(position).getTerm(),shownMoneyModels.get(0).getSum(),shownMoneyModels.get(0).getDisplayPrice(),
                            shownMoneyModels.get(0).getActualPrice());

                }
            }
        });
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the amount changes here; the term still comes from the selected package.
                if (position != selectedMoneyIndex) {
                    moneyAdapter.setSelectedIndex(position);
                    selectedMoneyIndex = position;
                    selectedProductId=shownMoneyModels.get(position).getProductId();
                    showPriceInfo(shownPackages.get(selectedPackageIndex).getTerm(),shownMoneyModels.get(position).getSum(),shownMoneyModels.get(position).getDisplayPrice(),
                            shownMoneyModels.get(position).getActualPrice());
                }
            }
        });
    }
    /**
     * Builds the breakdown line from term and monthly sum, ending in displayPrice; for example
     * term 3, sum 100 and displayPrice "300" give 3个月x100元/月=300元. actualPrice goes to the real
     * price view, and displayPrice also goes to the struck-through original price.
     */
    private void showPriceInfo(int term,int sum,String displayPrice,String actualPrice){
        rechargeDetailView.setText(term+"个月x"+sum+"元/月="+displayPrice+"元");
        realPriceView.setText(actualPrice+"元");
        originalPriceView.setText(displayPrice+"元");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshOnResume() {

    }

    /**
     * Shows the spinner and sends the card-list request with task code 17; the answer arrives in
     * onTaskRunSuccessful or onTaskRunError.
     */
    private void loadOilCard(){
        showLoading();
        OilCardListRequest request=new OilCardListRequest();
        NetTask task=new NetTask(context,request,17);
        task.setCallback(this);
        new Thread(task).start();
    }
    /**
     * Sends the package request with task code 16. It is started only from the code-17 success
     * branch, so cardType is already set when packages arrive.
     */
    private void loadPackages(){
        OilProductSpecRequest request=new OilProductSpecRequest();
        NetTask task=new NetTask(context,request, 16);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_go_back:
                finish();
                break;
            case R.id.iv_tianjia:
                showPopupMenu();
                break;
            case R.id.rl_content_have_no_card:
                //跳至添加油卡页面
                Intent addIntent=new Intent(this,AddOilCardActivity.class);
                // Request code 2; a result code of 2 from that screen reloads cards and packages.
                startActivityForResult(addIntent,2);
                break;
            case R.id.tv_user_aggreement:
                // Opens the agreement page through ActivityUtil with no extra data.
                String url = "http://files.app-vendor.example/app_hd/topic/service_guide/rule.html";
                ActivityUtil.openActivitiesPage(this, url, null);
                break;
            case R.id.order_submit:
                //提交订单
                submitOrder();
                break;
            case R.id.ll_add_oil_card:
                //跳至添加油卡页面
                Intent addIntent2=new Intent(this,AddOilCardActivity.class);
                startActivityForResult(addIntent2,2);
                // Dismissing the popup also runs its dismiss listener, which restores the window
                // alpha.
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            case R.id.ll_check_oil_card:
                //查询已添加的油卡
                Intent checkIntent=new Intent(this,OilCardCheckActivity.class);
                // Request code 3; result 3 carries a chosen card and switches packages locally,
                // while result 4 reloads everything.
                startActivityForResult(checkIntent,3);
                if(popupWindow!=null){
                    popupWindow.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks in order: a card with a non-empty number, the agreement box, then loaded packages.
     * Only then does it choose the full-price or the discount flow from the selected package's
     * discount.
     */
    private void submitOrder(){
        if(selectedOilCard!=null&&!TextUtils.isEmpty(selectedOilCard.getCard_no())){
            if(!agreeCheckBox.isChecked()){
                ToastUtils.showToast(context,"请同意免责协议");
            }else{
                // Returns silently when the package response has not arrived yet or the index is
                // out of range.
                if(shownPackages==null||selectedPackageIndex>=shownPackages.size()){
                    return;
                }
                // Only an exact 10.0 takes the full-price path, which passes the card model to
                // OilCardRechargeActivity.
                if(shownPackages.get(selectedPackageIndex).getDiscount()==10.0){
                    //原价购买,进入油卡充值页面
                    Intent intent=new Intent(this, OilCardRechargeActivity.class);
                    intent.putExtra("oil_card_model",selectedOilCard);
                    startActivity(intent);
                }else{
                    //走折扣购买的流程
                    String phoneNum= UserInfo.getUserInfo(context).getMobile();
                    String url= "http://www.recharge-partner.example:8089/cbchannel/index.html";

                    // The base link has no question mark, so phone opens the query with ? and the
                    // rest follow with &, giving base?phone=P&oilcard=C&pid=I&channername=cyb.
                    if(url.indexOf("?")>0){
                        url+="&phone="+phoneNum;
                    }else{
                        url+="?phone="+phoneNum;
                    }
                    url+="&oilcard="+selectedOilCard.getCard_no();//添加申请传送oilcard
                    url+="&pid="+selectedProductId;//添加申请传送产品id
                    url+="&channername=cyb";
                    // The link is wrapped in an AdvertisementModel and opened through
                    // ActivityUtil.handleAdClick together with the ad_cpc_statistics_v5 string.
                    AdvertisementModel ad = new AdvertisementModel();
                    ad.setLinkUrl(url);

                    ActivityUtil.handleAdClick(context, ad,"ad_cpc_statistics_v5");
                }
            }
        }else{
            ToastUtils.showToast(context,"请添加油卡");
        }
    }


    /**
     * Replaces the spinner with a message and an image button. On failure the button becomes a
     * retry control that brings the spinner back, hides itself and calls setupAdapters again; on
     * success it shows the no-data image with msgId as text and no click action.
     */
    private void showLoadStatus(boolean success,int msgId){
        waitProgressBar.setVisibility(View.GONE);
        waitTextView.setVisibility(View.VISIBLE);

        ImageView mButton = (ImageView) waitViewLayout.findViewById(R.id.wait_view_layout_button);
        if(!success){
            waitTextView.setText(R.string.loading_failed_retry);
            mButton.setVisibility(View.VISIBLE);
            mButton.setBackgroundResource(R.drawable.wait_view_retry);

            mButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    waitProgressBar.setVisibility(View.VISIBLE);
                    waitTextView.setText(R.string.ptrl_refreshing_please_wait);
                    waitViewLayout.findViewById(R.id.wait_view_layout_button).setVisibility(View.GONE);
                    waitViewLayout.setOnClickListener(null);
                    setupAdapters();
                }
            });

        }else{
            mButton.setVisibility(View.VISIBLE);
            mButton.setBackgroundResource(R.drawable.no_data);
            mButton.setOnClickListener(null);
            waitTextView.setText(msgId);
        }
    }

    /**
     * Resets the wait layout to its spinner state so it covers the content during a load or
     * reload.
     */
    private void showLoading(){
        waitProgressBar.setVisibility(View.VISIBLE);
        waitTextView.setVisibility(View.VISIBLE);
        waitViewLayout.setVisibility(View.VISIBLE);
        waitTextView.setText(R.string.loading_wait);
    }

    /**
     * Builds a new popup from oil_popuplayout on each call, focusable and outside-touchable so a
     * tap outside dismisses it. Its two items route to onClick through the ll_add_oil_card and
     * ll_check_oil_card ids. The window is dimmed to 0.7 while the popup shows, and the dismiss
     * listener sets it back to 1.0.
     */
    private void showPopupMenu(){
        View contentView= LayoutInflater.from(this).inflate(R.layout.oil_popuplayout, null);
        popupWindow=new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        setWindowAlpha(0.7f);
        // PopupWindow needs a background drawable for outside-touch dismissal on older platform
        // versions, so a transparent one is set.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        LinearLayout addLayout=(LinearLayout)contentView.findViewById(R.id.ll_add_oil_card);
        LinearLayout checkLayout=(LinearLayout)contentView.findViewById(R.id.ll_check_oil_card);
        addLayout.setOnClickListener(this);
        checkLayout.setOnClickListener(this);
        // Anchored below addCardView and shifted left by 55 dp, converted to pixels for this
        // screen.
        popupWindow.showAsDropDown(addCardView, DensityUtil.dipToPx(this,-55),0);
    }

    /**
     * Changes the alpha of the whole activity window, not of the popup.
     */
    public void setWindowAlpha(float alpha){
        WindowManager.LayoutParams WMLP =getWindow().getAttributes();
        WMLP.alpha= alpha;
        getWindow().setAttributes(WMLP);
    }

    @TargetApi(14)
    @Override
    protected void applyImmersiveBars(View bar) {
        Window window = ChongbeiActivity.this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        bar.setFitsSystemWindows(true);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.color_c6c6c6);
    }

    @Override
    public void onTaskRunSuccessful(int taskCode, BaseNetEngine basicModel) {
        // Task code 16 is the package request from loadPackages; 17 is the card list from
        // loadOilCard.
        switch (taskCode){
            case 16:
                OilPackageParser packageModel=(OilPackageParser)basicModel.getResultData();
                // A null parser or a non-zero code counts as failure and shows the retry state.
                if(packageModel!=null&&packageModel.getCode()==0){
                    waitViewLayout.setVisibility(View.GONE);

                    normalPackages=packageModel.getSinoPackages();
                    otherPackages=packageModel.getCnpcPackages();

                    // The list is created once and then cleared, so the instance held by
                    // packageAdapter is refilled in place.
                    if(shownPackages==null){
                        shownPackages=new ArrayList<OilPackageModel>();
                    }
                    shownPackages.clear();
                    //根据不同的油卡类型加载自己相关的产品
                    if("1".equals(cardType)){
                        shownPackages.addAll(normalPackages);
                    }else{
                        shownPackages.addAll(otherPackages);
                    }
                    // With no packages for this card type a toast is shown and the grids keep what
                    // they held before; the wait layout is already hidden at this point.
                    if(shownPackages.size()<=0) {
                        if("1".equals(cardType)){
                            ToastUtils.showToast(this,"暂时没有中石化油卡充值套餐");
                        }else{
                            ToastUtils.showToast(this,"暂时没有中石油油卡充值套餐");
                        }
                        return;
                    }
                    packageAdapter.setList(shownPackages);
                    packageGrid.setAdapter(packageAdapter);

                    if(shownMoneyModels==null){
                        shownMoneyModels=new ArrayList<OilMoneyModel>();
                    }
                    shownMoneyModels.clear();
                    shownMoneyModels.addAll(shownPackages.get(0).getMoneyModels());
                    moneyAdapter.setList(shownMoneyModels);
                    moneyGrid.setAdapter(moneyAdapter);

                    //记录下最近一次选中的值
                    selectedProductId=shownPackages.get(0).getMoneyModels().get(0).getProductId();
                    selectedPackageIndex=0;
                    selectedMoneyIndex=0;

                    showPriceInfo(shownPackages.get(0).getTerm(),shownMoneyModels.get(0).getSum(),shownMoneyModels.get(0).getDisplayPrice(),
                            shownMoneyModels.get(0).getActualPrice());
                }else{
                    showLoadStatus(false,-1);
                }
                break;
            case 17:
                OilCardListParser listModel=(OilCardListParser)basicModel.getResultData();
                if(listModel!=null&&listModel.getCode()==0){
                    // Only the first card in the list is used.
                    ArrayList<OilOrderModel> list=listModel.getCards();
                    if(list!=null&&list.size()>0){
                        selectedOilCard=list.get(0);
                        showCardInfo();
                    } else {
                        //暂时没有油卡
                        hasCardLayout.setVisibility(View.GONE);
                        noCardLayout.setVisibility(View.VISIBLE);
                        cardType="1";//默认是中石化套餐类型
                    }
                    // Packages are requested after either branch, so the list matching the
                    // cardType just set is loaded next.
                    loadPackages();
                }else{
                    showLoadStatus(false,-1);
                }
                break;
        }
    }
    @Override
    public void onTaskRunError(int taskCode) {
        // Any error, for either task code, shows the retry state, which restarts from the card
        // list.
        showLoadStatus(false,-1);
    }

    @Override
    public void onTaskRunCanceled(int taskCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==2&&resultCode==2){//添加了油卡
            setupAdapters();//重新加载油卡和套餐信息
        }else if(requestCode==3&&resultCode==3) {//选择了某个油卡,需要对应替换
            // The check screen returns the chosen card under the oil_card_model extra.
            OilOrderModel model=(OilOrderModel)data.getSerializableExtra("oil_card_model");

                //校验该油卡类型是否有可用套餐
                if("1".equals(model.getCard_type())){
                    //对应的是中石化
                    if(normalPackages!=null&&normalPackages.size()>0){

                    }else{
                        ToastUtils.showToast(this,"暂时没有中石化油卡充值套餐");
                        return;
                    }
                }else{
                    //对应的是中石油
                    if(otherPackages!=null&&otherPackages.size()>0){

                    }else{
                        ToastUtils.showToast(this,"暂时没有中石油油卡充值套餐");
                        return;
                    }
                }
                // The new card is applied only after its type is known to have packages, so the
                // early returns above leave the current card and selection unchanged.
                selectedOilCard=model;
                if(selectedOilCard!=null){//重新给套餐和价格相关的变量赋值
                    // showCardInfo must run first because it sets cardType from the new card, and
                    // cardType picks the list below.
                    showCardInfo();
                    shownPackages.clear();
                    if("1".equals(cardType)){
                        shownPackages.addAll(normalPackages);
                    }else{
                        shownPackages.addAll(otherPackages);
                    }

                    // Both lists are refilled in place, so the adapters still hold these same
                    // instances; their selection is reset to 0 to match the indices set below.
                    shownMoneyModels.clear();
                    shownMoneyModels.addAll(shownPackages.get(0).getMoneyModels());

                    selectedProductId=shownMoneyModels.get(0).getProductId();

                    packageAdapter.setSelectedIndex(0);
                    moneyAdapter.setSelectedIndex(0);

                    selectedPackageIndex=0;
                    selectedMoneyIndex=0;

                    showPriceInfo(shownPackages.get(0).getTerm(),shownMoneyModels.get(0).getSum(),shownMoneyModels.get(0).getDisplayPrice(),
                            shownMoneyModels.get(0).getActualPrice());
                }

        }else if(requestCode==3&&resultCode==4){
            setupAdapters();//重新加载油卡和套餐信息
        }
    }


    /**
     * Switches to the card layout and copies the card's type into cardType, so later package loads
     * follow it; type "1" gets one icon and any other type gets the other.
     */
    private void showCardInfo(){
        hasCardLayout.setVisibility(View.VISIBLE);
        noCardLayout.setVisibility(View.GONE);
        cardType=selectedOilCard.getCard_type();
        if("1".equals(cardType)){
            cardTypeImage.setImageResource(R.drawable.shihua_xuanka_icon);
        }else{
            cardTypeImage.setImageResource(R.drawable.shiyou_xuanka_icon);
        }
        cardTypeView.setText(selectedOilCard.getCompany_name());
        String no=selectedOilCard.getCard_no();
        // Shows only the last six characters; a 19-character number shows positions 13 to 18
        // (zero-based), so the number must have at least six characters.
        cardNoView.setText((no).substring(no.length()-6,no.length()));
    }
}
