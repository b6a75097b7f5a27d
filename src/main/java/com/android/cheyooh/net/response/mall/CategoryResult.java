/*
 * Builds the mall category tree from a flat stream of elements. Each category element becomes the
 * current category and gets a fresh sub-category list, and every sub_category that follows is
 * added to it. Elements arrive in start-tag order, so nested and following sub_category elements
 * alike land in the category before them. getTitles lists the top-level titles in order, and
 * getCategoryName searches both levels by id.
 */
package com.android.cheyooh.net.response.mall;

import com.android.cheyooh.Models.mall.MallCategoryModel;
import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.net.response.XmlResultData;

import java.util.ArrayList;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Mall categories: {@code <info/>}, then {@code <category .../>} elements each followed by (or
 * holding) their {@code <sub_category .../>} elements.
 */
public class CategoryResult extends XmlResultData {

    private ArrayList<MallCategoryModel> categories = new ArrayList<MallCategoryModel>();
    private MallCategoryModel current;

    public CategoryResult(String method) {
        super(method);
    }

    @Override
    protected void reset() {
        categories = new ArrayList<MallCategoryModel>();
        current = null;
    }

    @Override
    protected void onElement(String name, Map<String, String> attrs, XmlPullParser parser) {
        if ("category".equals(name)) {
            current = MallCategoryModel.buildCateFromXmlMap(attrs);
            // Giving every category its own empty list here lets getCategoryName iterate the sub
            // lists without a null check.
            current.setSubCategoryList(new ArrayList<MallSubCategory>());
            categories.add(current);
        } else if ("sub_category".equals(name) && current != null) {
            current.getSubCategoryList().add(MallCategoryModel.buildSubCateFromXmlMap(attrs));
        }
    }

    public ArrayList<MallCategoryModel> getCategories() {
        return categories;
    }

    public ArrayList<String> getTitles() {
        ArrayList<String> titles = new ArrayList<String>();
        for (MallCategoryModel model : categories) {
            titles.add(model.getTitle());
        }
        return titles;
    }

    /** Title of the category or sub category of that id, or null. */
    public String getCategoryName(String id) {
        if (id == null) {
            return null;
        }
        for (MallCategoryModel model : categories) {
            if (id.equals(model.getId())) {
                return model.getTitle();
            }
            for (MallSubCategory sub : model.getSubCategoryList()) {
                if (id.equals(sub.getId())) {
                    return sub.getTitle();
                }
            }
        }
        return null;
    }
}
