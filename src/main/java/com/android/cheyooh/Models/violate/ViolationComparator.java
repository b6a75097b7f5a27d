/*
 * Sorts violations by getTimeInMillis, from the largest value down.
 */
package com.android.cheyooh.Models.violate;

import com.android.cheyooh.Models.TrafficViolation;

import java.util.Comparator;

/**
 * Orders violations newest first by their time; equal times compare as 0 and violations whose
 * time cannot be read sort last.
 */
public class ViolationComparator implements Comparator<TrafficViolation> {

	@Override
	public int compare(TrafficViolation lhs, TrafficViolation rhs) {
		long l = lhs.getTimeInMillis();
		long r = rhs.getTimeInMillis();
		// For lhs at 100 and rhs at 200 this returns 1, so lhs goes after rhs and the later time
		// comes first.
		return l < r ? 1 : (l == r ? 0 : -1);
	}
}
