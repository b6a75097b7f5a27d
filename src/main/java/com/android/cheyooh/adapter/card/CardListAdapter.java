/*
 * Presents wallet cards as one flat list in which rows of type 0 are section titles and all other
 * rows are cards. Each kind has its own layout and view type, so a recycled view always matches
 * its row. Title rows are disabled for clicks. For the pinned header, a card row points through
 * getBelongto to the position of its section's title row, whose name the header shows. The header
 * is pushed up when the next row starts a new section.
 */
package com.android.cheyooh.adapter.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.wallet.WalletCardModel;
import com.android.cheyooh.R;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.List;

/**
 * 我的卡券：分类标题行（type 0）与卡券行（type 1）；标题固定在顶部。
 * 卡券状态 1 可用，2 已使用，3 已用于话费充值，其余（如 4 过期）不可用。
 */
public class CardListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    public static final int STATE_USABLE = 1;
    public static final int STATE_USED = 2;
    public static final int STATE_RECHARGED = 3;

    private final Context context;
    private final List<WalletCardModel> list;
    private final int mode;

    public CardListAdapter(Context context, List<WalletCardModel> list, int mode) {
        this.context = context;
        this.list = list;
        this.mode = mode;
    }

    /** 卡券状态的文字 */
    public static int stateText(int state) {
        if (state == STATE_USABLE) {
            return R.string.card_state_usable;
        } else if (state == STATE_USED || state == STATE_RECHARGED) {
            return R.string.card_state_used;
        }
        return R.string.card_state_expired;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public WalletCardModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Two view types keyed on the row type make sure convertView has the right layout: a title
        // view is only handed back for title rows.
        return list.get(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public boolean isEnabled(int position) {
        return list.get(position).getType() != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WalletCardModel card = list.get(position);
        LayoutInflater inflater = LayoutInflater.from(context);
        if (card.getType() == 0) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.card_list_section, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.header_text)).setText(card.getCardName());
            return convertView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_wallet_card, parent, false);
        }
        // Only state 1 counts as usable. For any other state, the name and state views are set to
        // disabled.
        boolean usable = card.getCardState() == STATE_USABLE;
        TextView name = (TextView) convertView.findViewById(R.id.tv_card_name);
        name.setText(card.getCardName());
        name.setEnabled(usable);
        ((TextView) convertView.findViewById(R.id.tv_card_value)).setText(
                card.getCatValues() == null ? "" : context.getString(R.string.card_value, card.getCatValues()));
        ((TextView) convertView.findViewById(R.id.tv_card_limit)).setText(
                card.getCardTimeLimit() == null ? "" : context.getString(R.string.card_time_limit, card.getCardTimeLimit()));
        TextView state = (TextView) convertView.findViewById(R.id.tv_card_state);
        state.setText(stateText(card.getCardState()));
        state.setEnabled(usable);
        return convertView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // A negative position or an empty list means there is nothing to pin.
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // Example: for rows title A, card, card, title B, position 2 is followed by a title row,
        // so the header is pushed up to make room for B.
        if (position + 1 < getCount() && list.get(position + 1).getType() == 0) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        if (position < 0 || position >= getCount()) {
            return;
        }
        WalletCardModel card = list.get(position);
        // For a card row, getBelongto is used as a list position and must point at that card's
        // title row. Any other value shows another row's name or makes the get throw.
        String title = card.getType() == 0 ? card.getCardName() : list.get(card.getBelongto()).getCardName();
        ((TextView) header.findViewById(R.id.header_text)).setText(title);
    }
}
