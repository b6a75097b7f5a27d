/*
 * Shows selectable car-filter conditions. Clicking a row reports it to the ICarConditionAutoSelect
 * listener and marks it selected. The type passed at construction picks the styling. Type 2 shows
 * a body-style icon above the text, chosen by condition ids 1 to 6; any other type shows a plain
 * text chip with a background. getView first applies the normal style with bindConditionStyle.
 * bindSelectedStyle then overrides it with the pressed style when the row's id equals selectedId,
 * which both setSelectedId and a click update.
 */
package com.android.cheyooh.adapter.car;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.interfaces.ICarConditionAutoSelect;

import java.util.List;

/**
 * Model车型条件列表适配器
 */
public class CarConditionAdapter extends BaseListAdapter<CarAutoSelectConditionModel> {
        /**
         * Style mode; it is compared only against 2 and is passed back to the listener on each
         * click.
         */
        private int type;
        private ICarConditionAutoSelect listener;
        /**
         * Id of the selected condition. It starts at 0, so before any selection only a condition
         * with id 0 would be drawn as selected.
         */
        private int selectedId;

        public CarConditionAdapter(Context context, List<CarAutoSelectConditionModel> list
                , ICarConditionAutoSelect listener, int type) {
            super(context, list);
            this.listener = listener;
            this.type = type;
        }

        /**
         * Only stores the id and does not call notifyDataSetChanged; the pressed style appears on
         * the next getView.
         */
        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final CarAutoSelectConditionModel model = mList.get(i);
            ConditionViewHolder holder;
            if (view == null) {
                view = getInflater().inflate(R.layout.item_auto_select_condition, null);
                holder = new ConditionViewHolder();
                holder.nameView = (TextView) view.findViewById(R.id.tv_name);
                view.setTag(holder);
            } else {
                holder = (ConditionViewHolder) view.getTag();
            }
            if (!TextUtils.isEmpty(model.getName())) {
                holder.nameView.setText(model.getName());
            }
            // A new listener is attached on every bind, so it captures the current row's model. On
            // click the listener is told first, then selectedId is updated, and
            // notifyDataSetChanged redraws every row so the old selection loses its pressed style.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.selected(type, model);
                    selectedId = model.getId();
                    notifyDataSetChanged();
                }
            });
            // The order matters. bindSelectedStyle only touches the selected row, so this base
            // style is what resets unselected rows, including recycled rows that were drawn as
            // selected before.
            bindConditionStyle(holder, model);
            bindSelectedStyle(holder, model.getId());
            return view;
        }

        private void bindConditionStyle(ConditionViewHolder holder, CarAutoSelectConditionModel model) {
            // For type 2, ids 1 to 6 each pick a top drawable. Other ids keep whatever compound
            // drawable the view already had, while the padding, background and text colour below
            // are still set.
            if(type == 2){
                if(model.getId() == 1){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            0,R.drawable.car_tow,0,0);
                }else if(model.getId() == 2){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            0,R.drawable.car_three,0,0);
                }else if(model.getId() == 3){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            0,R.drawable.car_suv,0,0);
                }else if(model.getId() == 4){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            0,R.drawable.car_mvp,0,0);
                }else if(model.getId() == 5){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            0,R.drawable.car_pao,0,0);
                }else if(model.getId() == 6){
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            0,R.drawable.car_mianbao,0,0);
                }
                // setCompoundDrawablePadding takes pixels, so this gap is 5px regardless of screen
                // density.
                holder.nameView.setCompoundDrawablePadding(5);
                holder.nameView.setBackgroundResource(0);
                holder.nameView.setTextColor(mContext.getResources().getColor(
                        R.color.quotes_bottom_bar_text));
            }else{
                // Any type other than 2 clears all compound drawables and uses the
                // answer_index_right background with color_292929 text.
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                        0,0,0,0);
                holder.nameView.setBackgroundResource(R.drawable.answer_index_right);
                holder.nameView.setTextColor(mContext.getResources().getColor(
                        R.color.color_292929));
            }
        }

        private void bindSelectedStyle(ConditionViewHolder holder, int id) {
            // Example: with type 2 and selectedId 3, the row with id 3 gets car_suv_press and
            // car_dominant_hue text, while the other rows keep the normal icons set by
            // bindConditionStyle.
            if (id == selectedId) {
                if (type == 2) {
                    if (id == 1) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.drawable.car_tow_press, 0, 0);
                    } else if (id == 2) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.drawable.car_three_press, 0, 0);
                    } else if (id == 3) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.drawable.car_suv_press, 0, 0);
                    } else if (id == 4) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.drawable.car_mvp_press, 0, 0);
                    } else if (id == 5) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.drawable.car_pao_press, 0, 0);
                    } else if (id == 6) {
                        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                                0, R.drawable.car_mianbao_press, 0, 0);
                    }
                    holder.nameView.setCompoundDrawablePadding(5);
                    holder.nameView.setBackgroundResource(0);
                    holder.nameView.setTextColor(mContext.getResources().getColor(
                            R.color.car_dominant_hue));
                }else{
                    // Selected rows of other types switch to the answer_index_press background
                    // with white text and no drawables.
                    holder.nameView.setCompoundDrawablesWithIntrinsicBounds(
                            0,0,0,0);
                    holder.nameView.setBackgroundResource(R.drawable.answer_index_press);
                    holder.nameView.setTextColor(mContext.getResources().getColor(
                            R.color.white));
                }
            }
        }

        private static class ConditionViewHolder {
            private TextView nameView;
        }
}
