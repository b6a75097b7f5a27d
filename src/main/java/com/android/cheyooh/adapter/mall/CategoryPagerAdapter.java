/*
 * Turns a list of mall categories into pager pages. Each page is a GridView of that category's
 * sub-categories, with its own inner adapter. Each page keeps its own sub-category list, so a grid
 * tap at index i reports the i-th entry of that list to the listener, if one is set. Pages are
 * inflated when the pager asks for them and removed on destroy, and the GridView itself is the
 * page key.
 */
package com.android.cheyooh.adapter.mall;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.MallCategoryModel;
import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per mall category, holding the grid of its sub-categories (title and count); a tap on a
 * sub-category tells the listener.
 */
public class CategoryPagerAdapter extends PagerAdapter {

    public interface OnCategoryClickListener {
        void onCategoryClick(MallSubCategory category);
    }

    private final Context context;
    private final ArrayList<MallCategoryModel> categories;
    private OnCategoryClickListener listener;

    public CategoryPagerAdapter(Context context, ArrayList<MallCategoryModel> categories) {
        this.context = context;
        // A null list becomes an empty one, so the pager shows zero pages instead of failing in
        // getCount.
        this.categories = categories == null ? new ArrayList<MallCategoryModel>() : categories;
    }

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A category without a sub-category list gets an empty grid. Without this, getCount and
        // the click handler would work on a null list.
        final List<MallSubCategory> subs = categories.get(position).getSubCategoryList() == null
                ? new ArrayList<MallSubCategory>() : categories.get(position).getSubCategoryList();
        GridView grid = (GridView) LayoutInflater.from(context).inflate(
                R.layout.page_mall_category, container, false);
        grid.setAdapter(new SubCategoryAdapter(subs));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (listener != null) {
                    // The listener field is read at tap time, so a listener set after the page was
                    // built still receives taps.
                    listener.onCategoryClick(subs.get(index));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * An inner class so it can use the outer context for inflation. It only reads the list it was
     * given and keeps no other state.
     */
    private class SubCategoryAdapter extends BaseAdapter {
        private final List<MallSubCategory> subs;

        SubCategoryAdapter(List<MallSubCategory> subs) {
            this.subs = subs;
        }

        @Override
        public int getCount() {
            return subs.size();
        }

        @Override
        public MallSubCategory getItem(int position) {
            return subs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_mall_sub_category,
                        parent, false);
            }
            MallSubCategory sub = getItem(position);
            ((TextView) convertView.findViewById(R.id.mall_sub_category_title)).setText(sub.getTitle());
            ((TextView) convertView.findViewById(R.id.mall_sub_category_count)).setText(
                    sub.getCount() == null ? "" : "(" + sub.getCount() + ")");
            return convertView;
        }
    }
}
