/*
 * ViewPager adapter that splits a word list into pages of WORDS_PER_PAGE words, each page a
 * GridView. When a page is created it copies its slice of the words, so a tap reports the word
 * that page was built with. Because getItemPosition always returns POSITION_NONE, every
 * notifyDataSetChanged rebuilds all pages from the current list.
 */
package com.android.cheyooh.a.mall;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.android.cheyooh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot search words, WORDS_PER_PAGE to a page; a tap on a word tells the listener. The word list
 * is the caller's, so its changes show after notifyDataSetChanged.
 */
public class HotSearchPagerAdapter extends PagerAdapter {

    public interface OnHotSearchClickListener {
        void onHotSearchSelected(String key);
    }

    /**
     * Words on one page; getCount divides by this value and instantiateItem multiplies by it.
     */
    static final int WORDS_PER_PAGE = 8;

    private final Context context;
    private final ArrayList<String> words;
    private OnHotSearchClickListener listener;

    public HotSearchPagerAdapter(Context context, ArrayList<String> words) {
        this.context = context;
        // The caller's list is kept by reference, so the caller's later edits show after a
        // refresh. A null list becomes a private empty list that no caller can reach.
        this.words = words == null ? new ArrayList<String>() : words;
    }

    public void setOnHotSearchClickListener(OnHotSearchClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Rounds up: 17 words give (17 + 7) / 8 = 3 pages, 16 words give 2 pages, and 0 words give
        // 0 pages.
        return (words.size() + WORDS_PER_PAGE - 1) / WORDS_PER_PAGE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt whenever the words change
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // First word index of this page; for page 2 it is 16.
        int from = position * WORDS_PER_PAGE;
        // The slice is copied so this page keeps its own words even if the shared list changes
        // before a rebuild. The last page may be short; with 17 words, page 2 holds only index 16.
        final List<String> pageWords = new ArrayList<String>(
                words.subList(from, Math.min(from + WORDS_PER_PAGE, words.size())));
        GridView grid = (GridView) LayoutInflater.from(context).inflate(
                R.layout.page_mall_hot_search, container, false);
        grid.setAdapter(new ArrayAdapter<String>(context, R.layout.item_mall_hot_word,
                R.id.mall_hot_word, pageWords));
        // The index handed to the listener counts within this page's copy, not the whole list.
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                if (listener != null) {
                    listener.onHotSearchSelected(pageWords.get(index));
                }
            }
        });
        // The grid itself is returned as the page key, which isViewFromObject matches by identity.
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
