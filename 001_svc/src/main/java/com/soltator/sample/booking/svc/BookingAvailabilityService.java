package com.soltator.sample.booking.svc;

import java.util.Date;

/**
 * An interface to book/confirm/cancel availability.
 */
public interface BookingAvailabilityService {

	/**
	 * Provisionally book availability for a given time period.
	 * The booking may be confirmed by invoking confirm().
	 */
	public String createProvisionalBooking(Date startDate, Date endDate);
	
	/**
	 * Takes the id returned by createProvisionalBooking; the result reports whether the
	 * confirmation took effect.
	 */
	public boolean confirm(String bookingId);

	public boolean cancel(String bookingId);
}
