/*
 * Shows collected products, stores or news in one list and tracks which rows are checked for
 * deletion. The checked ids live in a set kept apart from the rows, so checks survive scrolling
 * and recycling. getView restores each box from that set and writes changes back to it.
 * setAllChecked fills or empties the set from the current rows. getSelectedIds joins the set into
 * a comma-separated string in the order the ids were first added. Edit mode only decides whether
 * the boxes are visible.
 */
package com.android.cheyooh.adapter.user;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.cheyooh.Models.mall.ProductModel;
import com.android.cheyooh.Models.mall.StoreModel;
import com.android.cheyooh.Models.user.CollectionNewsModel;
import com.android.cheyooh.R;
import com.android.cheyooh.activity.user.UserCollectActivity;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.interfaces.IUserCollectModel;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The collections of one kind (product, store or news). In edit mode each row shows a check box;
 * the checked items are the ones to delete. The list given is kept as is, and pages are added to
 * it, so the caller's positions stay valid.
 */
public class CollectListAdapter extends BaseListAdapter<IUserCollectModel> {

    private final String type;
    private boolean editMode;
    /**
     * A LinkedHashSet, so a duplicate id counts once and the joined string keeps insertion order.
     * Checking id a and then id b gives a,b.
     */
    private final Set<String> selectedIds = new LinkedHashSet<String>();

    public CollectListAdapter(UserCollectActivity activity, List<IUserCollectModel> list, String type) {
        super(activity, list);
        this.type = type;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Leaving edit mode hides the boxes but keeps the set. Only unchecking or setAllChecked(false)
     * removes ids.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    /** Adds a further page below the items shown. */
    public void addList(List<IUserCollectModel> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    /** The checked items' ids, comma-separated. */
    public String getSelectedIds() {
        return TextUtils.join(",", selectedIds);
    }

    /**
     * True selects every row present now and false clears everything. Rows added later by addList
     * start unchecked.
     */
    public void setAllChecked(boolean checked) {
        selectedIds.clear();
        if (checked) {
            for (IUserCollectModel item : mList) {
                selectedIds.add(item.getId());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = getInflater().inflate(R.layout.user_collect_list_item, parent, false);
        }
        final IUserCollectModel item = getItem(position);
        ImageView pic = (ImageView) convertView.findViewById(R.id.user_collect_list_item_pic);
        TextView title = (TextView) convertView.findViewById(R.id.user_collect_list_item_title);
        TextView sub = (TextView) convertView.findViewById(R.id.user_collect_list_item_sub);
        // Only products and stores supply a picture URL. News rows keep null, which hides the
        // picture.
        String picUrl = null;
        if (item instanceof ProductModel) {
            ProductModel product = (ProductModel) item;
            title.setText(product.getName());
            sub.setText(TextUtils.isEmpty(product.getNowPrice()) ? "" : "¥" + product.getNowPrice());
            picUrl = product.getFrontImg();
        } else if (item instanceof StoreModel) {
            StoreModel store = (StoreModel) item;
            title.setText(store.getName());
            sub.setText(store.getAddr());
            picUrl = store.getFrontImg();
        } else if (item instanceof CollectionNewsModel) {
            CollectionNewsModel news = (CollectionNewsModel) item;
            title.setText(news.getTitle());
            sub.setText(TextUtils.isEmpty(news.getReplies()) ? ""
                    : mContext.getString(R.string.user_collect_replies, news.getReplies()));
        }
        if (picUrl != null) {
            pic.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(picUrl, pic,
                    ImageOptionsFactory.getInstance().getOptions(R.drawable.default_image_rectangle_small));
        } else {
            pic.setVisibility(View.GONE);
        }
        CheckBox check = (CheckBox) convertView.findViewById(R.id.user_collect_list_item_check);
        // The old listener is removed before setChecked. Otherwise, restoring a recycled box's
        // state would fire the previous row's listener and add or remove that row's id.
        check.setOnCheckedChangeListener(null);
        check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The check state is restored even outside edit mode, so a hidden box already shows the
        // right state when edit mode turns on.
        check.setChecked(selectedIds.contains(item.getId()));
        // The listener holds this row's item, so a toggle adds or removes only this row's id.
        // getSelectedCount reflects the change at once, without a redraw.
        check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectedIds.add(item.getId());
                } else {
                    selectedIds.remove(item.getId());
                }
            }
        });
        return convertView;
    }
}
