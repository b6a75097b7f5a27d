/*
 * Drives a city autocomplete: getFilter returns a Filter whose matching step calls the static
 * match over the full rule list, and publishResults swaps in the matched list and notifies the
 * view. Rows show only the city name, and a picked suggestion is written back as that name.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.android.cheyooh.Models.CityRule;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 城市搜索联想：按城市名或拼音前缀过滤（跳过定位区的前两行）。
 */
public class CitySearchAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private final ArrayList<CityRule> rules;
    private ArrayList<CityRule> filtered = new ArrayList<CityRule>();

    public CitySearchAdapter(Context context, ArrayList<CityRule> rules) {
        this.context = context;
        this.rules = rules == null ? new ArrayList<CityRule>() : rules;
    }

    public ArrayList<CityRule> getFilteredList() {
        return filtered;
    }

    /** 名称包含关键字，或拼音以关键字开头（不分大小写） */
    public static ArrayList<CityRule> match(ArrayList<CityRule> rules, CharSequence key) {
        ArrayList<CityRule> result = new ArrayList<CityRule>();
        // A null or empty key yields an empty list, so clearing the text box empties the
        // suggestions.
        if (key == null || key.length() == 0) {
            return result;
        }
        // The key is trimmed and lowercased once; pinyin is lowercased per row but the name is
        // compared as it is, so "Bei" matches pinyin "Beijing" and a Chinese character matches any
        // name containing it.
        String k = key.toString().trim().toLowerCase(Locale.US);
        // Starts at index 2, so with fewer than three rules nothing can match.
        for (int i = 2; i < rules.size(); i++) {
            CityRule rule = rules.get(i);
            String name = rule.getName();
            String py = rule.getPy();
            // Either condition is enough; a rule with both name and pinyin null never matches.
            if ((name != null && name.contains(k))
                    || (py != null && py.toLowerCase(Locale.US).startsWith(k))) {
                result.add(rule);
            }
        }
        return result;
    }

    @Override
    public int getCount() {
        return filtered.size();
    }

    @Override
    public CityRule getItem(int position) {
        return filtered.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_violate_common_city, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.city_name)).setText(filtered.get(position).getName());
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // Filter runs this step on a worker thread; it only reads rules, and filtered is
                // replaced later in publishResults on the UI thread.
                FilterResults results = new FilterResults();
                ArrayList<CityRule> list = match(rules, constraint);
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // A null result value is treated as an empty list, so getCount never meets null.
                filtered = results.values == null ? new ArrayList<CityRule>()
                        : (ArrayList<CityRule>) results.values;
                // A non-empty result redraws the rows; an empty one invalidates the data, so the
                // dropdown treats it as no longer valid.
                if (filtered.size() > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The chosen city's name is what goes into the text box; any other object gives an
                // empty string.
                return resultValue instanceof CityRule ? ((CityRule) resultValue).getName() : "";
            }
        };
    }
}
