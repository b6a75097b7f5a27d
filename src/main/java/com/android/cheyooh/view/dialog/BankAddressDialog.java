/*
 * Shows a dialog with two linked wheels, a province wheel and a city wheel, both filled from one
 * string-array resource. The constructor splits each entry into a province and its cities. Turning
 * the province wheel calls onChanged, which swaps the city wheel's items to that province's list.
 * A tap on confirm or cancel reports to the optional listener and then dismisses the dialog.
 */
package com.android.cheyooh.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.android.cheyooh.R;
import com.android.cheyooh.view.picker.ArrayWheelAdapter;
import com.android.cheyooh.view.picker.OnWheelChangedListener;
import com.android.cheyooh.view.picker.WheelView;

/**
 * Picks the province and city of a bank branch on two wheels. Confirm reports the pair, cancel
 * reports the cancel; both dismiss. Each entry of R.array.bank_address_cities is
 * "province|city,city,...".
 */
public class BankAddressDialog extends Dialog implements OnWheelChangedListener, View.OnClickListener {

    public interface ICitySelectorListener {
        void onCitySelect(String province, String city);

        void onCitySelectCancel();
    }

    private ICitySelectorListener mListener;
    private WheelView mProvinceView;
    private WheelView mCityView;
    private String[] mProvinces;
    /**
     * mCities[i] holds the cities of mProvinces[i]; the two arrays always have the same length.
     */
    private String[][] mCities;

    public BankAddressDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_bank_address);
        String[] rows = context.getResources().getStringArray(R.array.bank_address_cities);
        mProvinces = new String[rows.length];
        mCities = new String[rows.length][];
        for (int i = 0; i < rows.length; i++) {
            // Example: "A|x,y" gives province A with cities {x, y}, while "B" with no bar gives
            // province B with the single city {B}. The bar is escaped because split takes a regex.
            String[] parts = rows[i].split("\\|");
            mProvinces[i] = parts[0];
            mCities[i] = parts.length > 1 ? parts[1].split(",") : new String[]{parts[0]};
        }
        mProvinceView = (WheelView) findViewById(R.id.bank_address_province);
        mCityView = (WheelView) findViewById(R.id.bank_address_city);
        mProvinceView.setVisibleItems(5);
        mCityView.setVisibleItems(5);
        mProvinceView.setAdapter(new ArrayWheelAdapter<String>(mProvinces));
        // The city wheel starts on the first province's cities, so the resource must hold at least
        // one entry.
        mCityView.setAdapter(new ArrayWheelAdapter<String>(mCities[0]));
        // Only the province wheel is watched; moving the city wheel needs no reaction until
        // confirm.
        mProvinceView.addChangingListener(this);
        findViewById(R.id.bank_address_confirm).setOnClickListener(this);
        findViewById(R.id.bank_address_cancel).setOnClickListener(this);
    }

    public void setCitySelectorListener(ICitySelectorListener listener) {
        mListener = listener;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        // WheelView.setAdapter first clamps the old city index into the new list, then
        // setCurrentItem(0) always returns to the first city of the new province.
        mCityView.setAdapter(new ArrayWheelAdapter<String>(mCities[newValue]));
        mCityView.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bank_address_confirm) {
            int p = mProvinceView.getCurrentItem();
            // Math.min caps the city index at the last city of province p, so the lookup never
            // runs past the array.
            String city = mCities[p][Math.min(mCityView.getCurrentItem(), mCities[p].length - 1)];
            if (mListener != null) {
                mListener.onCitySelect(mProvinces[p], city);
            }
        } else if (mListener != null) {
            mListener.onCitySelectCancel();
        }
        dismiss();
    }
}
