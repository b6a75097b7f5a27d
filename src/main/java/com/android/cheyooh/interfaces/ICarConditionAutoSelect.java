/*
 * Reports the condition model the user picked together with its type.
 */
package com.android.cheyooh.interfaces;

import com.android.cheyooh.Models.car.CarAutoSelectConditionModel;

public interface ICarConditionAutoSelect {

    void selected(int type, CarAutoSelectConditionModel model);
}
