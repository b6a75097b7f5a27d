/*
 * Lists the signed-in user's agency cards and lets several be ticked before they are handed back
 * to the caller. initView starts the card-list request on a new thread. onTaskRunSuccessful
 * filters the reply through usableAgencyCards into cards, which CardAdapter draws. Row taps toggle
 * cards in checked, and each row's tick is read from checked whenever the row is drawn. confirm
 * joins the ticked card numbers, totals their values with sumValues and finishes.
 */
package com.android.cheyooh.activity.pay;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.cheyooh.Models.UserInfo;
import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.BaseActivity;
import com.android.cheyooh.adapter.card.CardListAdapter;
import com.android.cheyooh.net.request.BaseNetEngine;
import com.android.cheyooh.net.task.NetTask;
import com.android.cheyooh.request.card.CardListRequest;
import com.android.cheyooh.result.card.CardListResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择代办卡券：列出可用的代办券（类型 "5"、状态 1），可多选；确定后以结果码 1 返回
 * {@code card_no}（逗号连接）与 {@code card_value}（面值合计）。
 */
public class DaiBanCardChoiceActivity extends BaseActivity implements NetTask.NetTaskCallback {

    /**
     * This equals Android's RESULT_FIRST_USER, not RESULT_OK, so the caller must compare the
     * result code with this constant to detect a selection.
     */
    public static final int RESULT_CARD = 1;

    private ListView listView;
    private TextView emptyView;
    private final List<WalletCardModel> cards = new ArrayList<WalletCardModel>();
    /**
     * Ticked cards in the order they were tapped, which is also the order their numbers appear in
     * card_no. The toggle only adds a card that remove did not find, so no card appears twice.
     */
    private final List<WalletCardModel> checked = new ArrayList<WalletCardModel>();
    private final CardAdapter adapter = new CardAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daiban_card_choice;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_daiban_cards);
        emptyView = (TextView) findViewById(R.id.tv_card_empty);
        listView.setAdapter(adapter);
        // The request is keyed by the stored user's mobile number. The reply comes back through
        // this screen's NetTaskCallback methods with task id 1.
        CardListRequest request = new CardListRequest("Html_usercard_list",
                UserInfo.getUserInfo(context).getMobile());
        NetTask task = new NetTask(this, request, 1);
        task.setCallback(this);
        new Thread(task).start();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_card_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WalletCardModel card = cards.get(position);
                // remove returns true when the card was already ticked, which un-ticks it;
                // otherwise the card is added. A second tap on the same row undoes the first.
                if (!checked.remove(card)) {
                    checked.add(card);
                }
                // Redraws the list so getView reads checked again and updates every check box.
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void refreshOnResume() {
    }

    /** 可用的代办券 */
    public static List<WalletCardModel> usableAgencyCards(List<WalletCardModel> all) {
        List<WalletCardModel> usable = new ArrayList<WalletCardModel>();
        if (all != null) {
            for (WalletCardModel card : all) {
                // A card counts only when all three conditions hold: a nonzero type, card type "5"
                // and CardListAdapter's usable state. A null list gives an empty result.
                if (card.getType() != 0 && "5".equals(card.getCardType()) && card.getCardState() == CardListAdapter.STATE_USABLE) {
                    usable.add(card);
                }
            }
        }
        return usable;
    }

    /** 选中卡券的面值合计 */
    public static String sumValues(List<WalletCardModel> selected) {
        BigDecimal sum = BigDecimal.ZERO;
        for (WalletCardModel card : selected) {
            try {
                // BigDecimal keeps decimal face values exact, and trim tolerates surrounding
                // spaces. A null value or text such as "abc" throws and is skipped by the catch
                // below.
                sum = sum.add(new BigDecimal(card.getCatValues().trim()));
            } catch (RuntimeException e) {
                // 面值缺失或不是数字的卡券不计入
            }
        }
        // stripTrailingZeros drops zero decimals and toPlainString avoids exponent form. For
        // example, "10.50" plus "5" gives 15.50, returned as "15.5"; a total of 100 would
        // otherwise print as 1E+2. An empty or fully invalid selection gives "0".
        return sum.stripTrailingZeros().toPlainString();
    }

    private void confirm() {
        // With nothing ticked, the screen stays open and no result is set.
        if (checked.isEmpty()) {
            Toast.makeText(this, R.string.card_choose_one, Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuilder nos = new StringBuilder();
        for (WalletCardModel card : checked) {
            // A comma goes only between numbers, so ticking A and then B gives "A,B".
            if (nos.length() > 0) {
                nos.append(',');
            }
            nos.append(card.getCardNo());
        }
        Intent data = new Intent();
        data.putExtra("card_no", nos.toString());
        data.putExtra("card_value", sumValues(checked));
        setResult(RESULT_CARD, data);
        finish();
    }

    @Override
    public void onTaskRunSuccessful(int taskId, BaseNetEngine engine) {
        CardListResult result = (CardListResult) engine.getResultData();
        // The list is cleared before the result is checked. A null reply or a nonzero error code
        // therefore leaves an empty list and shows the empty notice.
        cards.clear();
        if (result != null && result.getErrorCode() == 0) {
            cards.addAll(usableAgencyCards(result.getCards()));
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTaskRunError(int taskId) {
        // The list keeps whatever it held before; only the empty notice is shown.
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTaskRunCanceled(int taskId) {
    }

    private class CardAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public WalletCardModel getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and every field below, including the tick, is rewritten so a
            // reused row never keeps a previous card's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(DaiBanCardChoiceActivity.this)
                        .inflate(R.layout.item_daiban_card, parent, false);
            }
            WalletCardModel card = cards.get(position);
            ((TextView) convertView.findViewById(R.id.tv_card_name)).setText(card.getCardName());
            ((TextView) convertView.findViewById(R.id.tv_card_value)).setText(
                    getString(R.string.card_value, card.getCatValues()));
            ((TextView) convertView.findViewById(R.id.tv_card_limit)).setText(
                    card.getCardTimeLimit() == null ? "" : getString(R.string.card_time_limit, card.getCardTimeLimit()));
            ((CheckBox) convertView.findViewById(R.id.cb_card)).setChecked(checked.contains(card));
            return convertView;
        }
    }
}
