/*
 * Adapts a list of CityRule rows, whose first two rows form the located-city area, into a
 * sectioned list with pinned headers. getSection derives each row's title from its position or
 * pinyin, and getView, getPinnedHeaderState and configurePinnedHeader compare the sections of
 * neighbouring rows to decide where headers show. The located row can offer a relocate action,
 * which is passed on to the LocateCallback.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.R;
import com.android.cheyooh.view.PinnedHeaderListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 违章查询城市列表：按拼音首字母分段显示；第 1 行是定位城市，定位失败时可点“重新定位”。
 */
public class CityListAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedHeaderAdapter {

    /**
     * Implemented by the screen to retry location when the relocate action on the located row is
     * tapped.
     */
    public interface LocateCallback {
        void onRelocate();
    }

    /** 定位城市所在行 */
    private static final int LOCATED_ROW = 1;

    private final Context context;
    private final ArrayList<CityRule> rules;
    private final LocateCallback callback;

    public CityListAdapter(Context context, ArrayList<CityRule> rules, LocateCallback callback) {
        this.context = context;
        // A null list becomes empty, so getCount returns 0.
        this.rules = rules == null ? new ArrayList<CityRule>() : rules;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public CityRule getItem(int position) {
        return rules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 分段标题：前两行为定位区，其余为拼音首字母 */
    public String getSection(int position) {
        // Rows 0 and LOCATED_ROW share one title, so no header appears between them.
        if (position <= LOCATED_ROW) {
            return context.getString(R.string.city_located_section);
        }
        String py = rules.get(position).getPy();
        // Pinyin "beijing" gives "B"; a null or empty pinyin groups the row under "#".
        return TextUtils.isEmpty(py) ? "#" : py.substring(0, 1).toUpperCase(Locale.US);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_violate_city, parent, false);
        }
        CityRule rule = rules.get(position);
        TextView header = (TextView) convertView.findViewById(R.id.header_text);
        TextView name = (TextView) convertView.findViewById(R.id.city_name);
        TextView func = (TextView) convertView.findViewById(R.id.city_func);
        String section = getSection(position);
        // A header shows only on the first row of each section: if rows 2 and 3 both have pinyin
        // starting with "b", row 2 shows "B" and row 3 hides it.
        boolean showHeader = position == 0 || !section.equals(getSection(position - 1));
        header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
        header.setText(section);
        name.setText(rule.getName());
        // 定位失败（-2）时提供重新定位
        if (position == LOCATED_ROW && "-2".equals(rule.getCityCode())) {
            func.setVisibility(View.VISIBLE);
            func.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onRelocate();
                    }
                }
            });
        } else {
            // The listener is set or cleared on every bind, because convertView may be a recycled
            // located row that still carries the relocate click.
            func.setVisibility(View.GONE);
            func.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public int getPinnedHeaderState(int position) {
        // No pinned header for a negative position or an empty list.
        if (position < 0 || getCount() == 0) {
            return PINNED_HEADER_GONE;
        }
        // On the last row of a section, such as the last "B" row before the first "C" row, the
        // header is pushed up by the incoming one.
        if (position + 1 < getCount() && !getSection(position).equals(getSection(position + 1))) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }

    @Override
    public void configurePinnedHeader(View header, int position, int alpha) {
        // Out-of-range positions leave the header text as it was.
        if (position < 0 || position >= getCount()) {
            return;
        }
        ((TextView) header.findViewById(R.id.header_text)).setText(getSection(position));
    }
}
