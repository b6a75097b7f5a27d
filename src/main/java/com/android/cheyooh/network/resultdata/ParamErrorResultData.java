/*
 * Renames WzParamResultData for the param_error reply; unlike the others, it passes no request
 * name.
 */
package com.android.cheyooh.network.resultdata;

import com.android.cheyooh.f.b.violate.WzParamResultData;

/** The car lacks parameters the city asks for: the reply {@link WzParamResultData} reads. */
public class ParamErrorResultData extends WzParamResultData {

    public ParamErrorResultData() {
        super();
    }
}
