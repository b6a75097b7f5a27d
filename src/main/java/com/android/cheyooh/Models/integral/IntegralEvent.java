/*
 * Lists the events that can earn points, each sent by its constant name.
 */
package com.android.cheyooh.Models.integral;

/**
 * Events that earn points; the name is what add_integral is sent as its event.
 */
public enum IntegralEvent {
	/**
	 * Renaming a constant changes the text that is sent for it.
	 */
	app_start,
	register,
	complete_user_info,
	day_sign,
	add_car,
	query_quotes,
	add_driverlicense,
	query_driverlicense
}
