/*
 * Removes the locally stored user data through a lazily created singleton. It deletes cars of type
 * 1, calls deleteSynced on the accounting database, and clears the driver licence and reminder
 * stores, in that order.
 */
package com.android.cheyooh.util;

import android.content.Context;

import com.android.cheyooh.Models.UserCarInfo;
import com.android.cheyooh.database.AccountingDatabase;
import com.android.cheyooh.database.DriverLicenseDao;
import com.android.cheyooh.database.RemindStore;

public class UserDataCleaner {
	
	protected static UserDataCleaner instance;
	
	/**
	 * The null check is not synchronized, so concurrent first calls may each construct an
	 * instance. The class holds no state of its own.
	 */
	public static UserDataCleaner getInstance() {
		if (instance == null) {
			instance = new UserDataCleaner();
		}
		return instance;
	}
	
	public void clearUserData(Context context) {
		// 删除爱车
        UserCarInfo.deleteCarByType(context, 1);
        
        AccountingDatabase.getInstance(context).deleteSynced();
        
        // 删除行驶证
        DriverLicenseDao.getInstance(context).clear();
        
        // 删除提醒
        RemindStore.getInstance(context).clear();
	}
}
