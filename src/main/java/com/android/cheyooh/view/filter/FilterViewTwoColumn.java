/*
 * Shows a two-column category filter: the left list holds the top-level groups and the right list
 * holds the sub-items of the selected group. updateResultData rebuilds groups and children from a
 * CategoryResult, then selects the group and sub-item whose id equals the given category id. Both
 * adapters were built on the lists held in these fields. A left click refills childrenItem, the
 * list shared with the right adapter, and then notifies that adapter. A right click stores the
 * item name in showText and passes the item to the listener. updateShowText selects a group by id
 * and a sub-item by its visible text.
 */
package com.android.cheyooh.view.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.cheyooh.Models.FilterItemModel;
import com.android.cheyooh.Models.mall.MallCategoryModel;
import com.android.cheyooh.Models.mall.MallSubCategory;
import com.android.cheyooh.R;
import com.android.cheyooh.net.response.mall.CategoryResult;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 左右两栏样式的过滤view
 */
public class FilterViewTwoColumn extends LinearLayout implements FilterViewBaseAction {

  /**
   * The left adapter was built on this list, so it is cleared and refilled in place rather than
   * replaced.
   */
  private ArrayList<FilterItemModel> groups = new ArrayList<FilterItemModel>();
  // 保存每一组数据的子项数据
  private LinkedList<FilterItemModel> childrenItem = new LinkedList<FilterItemModel>();

  /**
   * Keys are group indexes 0, 1, 2… put by updateResultData, so a check of index < size() works as
   * a bounds check only because the keys are contiguous from zero.
   */
  private SparseArray<LinkedList<FilterItemModel>> children =
      new SparseArray<LinkedList<FilterItemModel>>();
  private FilterContentAdapter leftViewAdapter;
  private ListView leftListView;
  private FilterContentAdapter rightViewAdapter;
  private ListView rightListView;
  /**
   * Left and right positions that setDefaultSelect scrolls to; only updateShowText changes them.
   */
  private int tEaraPosition = 0;
  private int tBlockPosition = 0;
  /**
   * 默认展示值
   */
  private String showText = "不限";
  /**
   * 选择item点击事件回调
   */
  private OnFilterItemClickListener mOnFilterSelectListener;

  public FilterViewTwoColumn(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public FilterViewTwoColumn(Context context){
    super(context);
    init(context);
  }
  
  /**
   * 更新显示文字
   * 
   * @param left
   *          更新过后一级菜单对象
   * @param showStr
   *          更新文字显示
   */
  public void updateShowText(FilterItemModel left, String showStr) {
    // With either argument null the call does nothing.
    if (left != null && showStr != null) {
      int indexLeft = 0;
      for (int i = 0; i < groups.size(); i++) {
        if (groups.get(i).getId() == left.getId()) {
          indexLeft = i;
          leftViewAdapter.setSelectedPosition(indexLeft);
          childrenItem.clear();
          // Skips refilling when the group has no children entry, which leaves the right list
          // empty.
          if (indexLeft < children.size()) {
            childrenItem.addAll(children.get(indexLeft));
          }
          rightViewAdapter.notifyDataSetChanged();
          tEaraPosition = indexLeft;
          break;
        }
      }

      // Compares each item name with "不限" removed against the trimmed showStr, so an item named
      // "不限" matches a blank showStr; if nothing matches, tBlockPosition keeps its previous value.
      for (int i = 0; i < childrenItem.size(); i++) {
        String indexRight =
            childrenItem.get(i).getName().replace("不限", "");
            if(indexRight.equals(showStr.trim())) {
          rightViewAdapter.setSelectedPosition(i);
          tBlockPosition = i;
          break;
        }
      }
      setDefaultSelect();
    }
  }

  /**
   * 更新过滤页面数据
   * 
   * @param result
   *          服务端返回数据
   */
  public void updateResultData(CategoryResult result, String categoryId) {
    // 清除原有数据
    groups.clear();
    // childrenItem is not cleared here; it is cleared below, once the selected group is known.
    children.clear();
    // 封装一级分类数据
    int indexRight = 0;
    int indexLeft = 0;
    int index = 0;
    // index counts groups and index2 counts sub-items within a group; with no id match both
    // selections stay 0, the first group and its first child, and with duplicate ids the last
    // match wins.
    for (MallCategoryModel model : result.getCategories()) {
      FilterItemModel level = new FilterItemModel();
      level.setName(model.getTitle());
      level.setId(model.getId());
      level.setNum(Integer.valueOf(model.getCount()));
      groups.add(level);
      // 封装二级分类数据
      LinkedList<FilterItemModel> children = new LinkedList<FilterItemModel>();
      int index2 = 0;
      for (MallSubCategory subModel : model.getSubCategoryList()) {
        // categoryId must not be null, since equals is called on it for every sub-item.
        if (categoryId.equals(subModel.getId())) {
          indexRight = index2;
          indexLeft = index;
        }
        index2++;
        FilterItemModel child = new FilterItemModel();
        child.setName(subModel.getTitle());
        child.setId(subModel.getId());
        child.setNum(Integer.valueOf(subModel.getCount()));
        children.add(child);
      }
      this.children.put(index, children);
      index++;
    }
    leftViewAdapter.setSelectedPosition(indexLeft);
    childrenItem.clear();
    // Null when the result has no categories, so childrenItem then stays empty.
    LinkedList<FilterItemModel> models = this.children.get(indexLeft);
    if (models != null) {
      childrenItem.addAll(models);
    }
    // tEaraPosition and tBlockPosition are left unchanged here, so setDefaultSelect still scrolls
    // to the earlier positions.
    rightViewAdapter.setSelectedPosition(indexRight);
  }

  private void init(Context context) {
    LayoutInflater mInflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflates with this view as parent and attaches the result, so both lists become children of
    // this layout.
    mInflater.inflate(R.layout.filter_pop_twocolumn, this, true);
    leftListView = (ListView) findViewById(R.id.filter_left_view);
    rightListView = (ListView) findViewById(R.id.filter_right_view);
    /* 一级菜单适配器 */
    leftViewAdapter =
        new FilterContentAdapter(context, groups, R.drawable.filter_item_press_color,
            R.drawable.view_filter_item_selector, true);
    leftViewAdapter.setTextSize(17f);
    leftViewAdapter.setSelectedPositionNoNotify(tEaraPosition);
    leftListView.setAdapter(leftViewAdapter);
    /* 一级菜单点击事件 */
    leftViewAdapter.setOnItemClickListener(new FilterContentAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(View v, int position) {
        // Ignores clicks on a group that has no children entry.
        if (position < children.size()) {
          childrenItem.clear();
          childrenItem.addAll(children.get(position));
          rightViewAdapter.notifyDataSetChanged();
        }
      }
    });
    // 设置第一个一级菜单的选中项
    if (tEaraPosition < children.size()) {
      // When called from a constructor, children is still empty, so this is skipped and the right
      // list starts empty until data arrives.
      childrenItem.addAll(children.get(tEaraPosition));
    }

    // Built on childrenItem, so every later change to that list must be followed by a notify call
    // on this adapter.
    rightViewAdapter =
        new FilterContentAdapter(context, childrenItem, R.drawable.filter_item_allow_right,
            R.drawable.view_filter_plate_item_selector, true);
    rightViewAdapter.setTextSize(15f);
    rightViewAdapter.setSelectedPositionNoNotify(tBlockPosition);
    rightListView.setAdapter(rightViewAdapter);
    /* 二级分类项点击事件 */
    rightViewAdapter.setOnItemClickListener(new FilterContentAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(View v, int position) {
        // Stores the full name, including any "不限", unlike the stripped text set during init.
        showText = childrenItem.get(position).getName();
        if (mOnFilterSelectListener!=null) {
          mOnFilterSelectListener.OnFilterItemClick(childrenItem.get(position));
        }
      }
    });

    // At construction childrenItem is empty, so showText stays "不限" and the next step turns it
    // into "".
    if (tBlockPosition < childrenItem.size()) {
      showText = childrenItem.get(tBlockPosition).getName();
    }
    if (showText.contains("不限")) {
      showText= showText.replace("不限", "");
    }
    setDefaultSelect();
  }

  /**
   * 设置默认选项
   */
  public void setDefaultSelect() {
    leftListView.setSelection(tEaraPosition);
    rightListView.setSelection(tBlockPosition);
  }

  public String getShowText() {
    return showText;
  }

  /**
   * Returns the value it was given, not the previous text.
   */
  public String setShowString(String showText) {
    this.showText = showText;
    return showText;
  }

  @Override
  public void show() {
  }

  @Override
  public void hide() {
  }

  /**
   * 设置过滤item-click监听
   * 
   * @param mOnFilterSelectListener
   */
  public void setOnFilterItemClickListener(OnFilterItemClickListener mOnFilterSelectListener) {
    this.mOnFilterSelectListener = mOnFilterSelectListener;
  }

}
