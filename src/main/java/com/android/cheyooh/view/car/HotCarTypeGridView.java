/*
 * Shows a list of CarMasterModel as a grid of icon-over-name cells that an internal adapter builds
 * in code, and hands the model of a tapped cell to the registered listener. setData replaces the
 * backing list and notifies the adapter, and the click handler reads that same list by position.
 * onMeasure makes the grid report its full content height, so it can sit inside a scrolling parent
 * without scrolling by itself.
 */
package com.android.cheyooh.view.car;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.cheyooh.Models.car.CarMasterModel;
import com.android.cheyooh.R;
import com.android.cheyooh.util.ImageOptionsFactory;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of hot brands (logo and name, full height inside a list); a tap reports the brand.
 */
public class HotCarTypeGridView extends GridView {

    public interface OnHotCarTypeCelectListener {
        void onCarTypeSelect(CarMasterModel carMasterModel);
    }

    /**
     * Backing list shared by the adapter and the click handler; only setData changes it.
     */
    private final List<CarMasterModel> mList = new ArrayList<CarMasterModel>();
    private OnHotCarTypeCelectListener mListener;
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public CarMasterModel getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell keeps the structure built below: child 0 is the icon and child 1 is
            // the name, and the binding code relies on that order.
            LinearLayout cell = (LinearLayout) convertView;
            if (cell == null) {
                cell = new LinearLayout(getContext());
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER);
                // The icon is 40dp square, which is 120px at density 3.0.
                int size = (int) (40 * getResources().getDisplayMetrics().density);
                ImageView icon = new ImageView(getContext());
                cell.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(getContext());
                name.setTextColor(Color.DKGRAY);
                name.setGravity(Gravity.CENTER);
                name.setSingleLine(true);
                cell.addView(name);
            }
            CarMasterModel model = mList.get(position);
            // Loads the logo into the icon view through the image loader, using options built from
            // the default car icon resource.
            ImageLoader.getInstance().displayImage(model.getPicUrl(), (ImageView) cell.getChildAt(0),
                    ImageOptionsFactory.getInstance().getOptions(R.drawable.default_car_icon));
            ((TextView) cell.getChildAt(1)).setText(model.getName());
            return cell;
        }
    };

    public HotCarTypeGridView(Context context) {
        super(context);
        init();
    }

    public HotCarTypeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A positive column count set in XML is kept; otherwise the grid uses five columns.
        if (getNumColumns() <= 0) {
            setNumColumns(5);
        }
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mListener != null) {
                    // The position indexes mList directly because the adapter serves that list in
                    // order.
                    mListener.onCarTypeSelect(mList.get(position));
                }
            }
        });
    }

    public void setData(List<CarMasterModel> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void setOnHotCarTypeCelectListener(OnHotCarTypeCelectListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST height of Integer.MAX_VALUE >> 2 lets GridView measure every row. The shift
        // keeps the size within the 30 bits a MeasureSpec can hold, because the top two bits store
        // the mode.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST));
    }
}
