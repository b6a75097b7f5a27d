/*
 * Adds aliases over StoreResult: page index, page count and store list forward to current page,
 * total page and items, so nothing is parsed here.
 */
package com.android.cheyooh.net.parser.mall;

import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.net.response.mall.StoreResult;

import java.util.List;

/** A page of stores found by a search; the same reply as a store list page. */
public class StoreSearchResult extends StoreResult {

    public StoreSearchResult(String method) {
        super(method);
    }

    public int getPageIndex() {
        return getCurrentPage();
    }

    public int getPageCount() {
        return getTotalPage();
    }

    public List<StoreModel> getStoreList() {
        return getItems();
    }
}
