/*
 * Keeps the parsing of ViolationQueryResultData and adds two getters under older names: gettmbSite
 * returns getTmbSite, and getTrafficViolationList returns getViolations.
 */
package com.android.cheyooh.network.resultdata;

import com.android.cheyooh.Models.TrafficViolation;
import com.android.cheyooh.f.b.violate.ViolationQueryResultData;

import java.util.List;

/** Violations found for a car: the reply {@link ViolationQueryResultData} reads. */
public class TrafficViolationQueryResultData extends ViolationQueryResultData {

    public TrafficViolationQueryResultData(String url) {
        super(url);
    }

    public String gettmbSite() {
        return getTmbSite();
    }

    public List<TrafficViolation> getTrafficViolationList() {
        return getViolations();
    }
}
