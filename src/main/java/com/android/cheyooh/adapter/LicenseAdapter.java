/*
 * Lists driver licences as rows showing a masked licence number and a remaining value. Rows are
 * reused through a tagged LicenseViewHolder, and filling is skipped when the list is null or
 * empty. Otherwise the number passes through DriverLicenseQueryActivity.maskLicenseNo before
 * display, and the getWzReduce value is shown beside it.
 */
package com.android.cheyooh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.cheyooh.Models.license.DriverLicenseModel;
import com.android.cheyooh.R;
import com.android.cheyooh.adapter.BaseListAdapter;
import com.android.cheyooh.activity.license.DriverLicenseQueryActivity;

public class LicenseAdapter extends BaseListAdapter<DriverLicenseModel> {
    public LicenseAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LicenseViewHolder holder;
        if (view == null) {
            holder = new LicenseViewHolder();
            view = getInflater().inflate(R.layout.home_fragment_license_list_item, null);
            holder.licenseNo = (TextView) view.findViewById(R.id.home_fragment_license_list_item_licenseNo);
            holder.remain = (TextView) view.findViewById(R.id.home_fragment_license_list_item_remain);
            view.setTag(holder);
        } else {
            holder = (LicenseViewHolder) view.getTag();
        }
        // Returns the inflated or recycled row untouched, so mList.get is not reached for a null
        // or empty list.
        if(mList == null || mList.size() <= 0){
            return view;
        }

        DriverLicenseModel model = mList.get(i);

        // Only the masked form of the number is written to the view.
        holder.licenseNo.setText(DriverLicenseQueryActivity.maskLicenseNo(model.getLicenseNo()));
        String remain = model.getWzReduce();
        // A null value is shown as "0", which also overwrites text from a recycled row.
        if (remain == null) {
            remain = "0";
        }
        holder.remain.setText(remain);
        return view;
    }

    private static class LicenseViewHolder {
        TextView licenseNo;
        TextView remain;
    }
}
