/*
 * Web page fragment preset to open a fixed news channel page, with its own title and sharing
 * disabled.
 */
package com.android.cheyooh.home;

/**
 * 资讯Fragment
 */
public class NewsFragment extends WebPageFragment {

    @Override
    protected void initData() {
        shareEnabled = false;
        url = "https://mini.eastday.com/channels/index.html?type=qiche&qid=qid10776";
        setTitle("资讯");
    }
}
