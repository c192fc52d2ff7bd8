/*
 * Drives traffic at the booking service by toggling each hotel between creating a provisional
 * booking and cancelling it. init must run first, because it builds the locator that doRequest
 * uses to reach the service for a hotel. The bookingStatus map carries state from one doRequest
 * call to the next for the same hotel, so that hotel's calls alternate between the two branches.
 */
package com.soltator.sample.booking.svc.impl;

import com.soltator.monterey.servicebean.access.api.MontereyNetworkEndpoint;
import com.soltator.monterey.servicebean.api.ServiceBeanBot;
import com.soltator.sample.booking.svc.BookingAvailabilityMontereyServiceLocator;
import com.soltator.sample.booking.svc.BookingAvailabilityService;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Periodically calls the BookingAvailabilityService to obtain provisional
 * bookings and then cancel.
 * 
 */
public class BookingAvailabilityBot implements ServiceBeanBot {

	private static final int SERVICE_CALL_TIMEOUT_MILLIS =  10 * 1000;
	private static final int DEFAULT_DAYS_OF_ADVANCE_BOOKING = 180;

	// Map of Hotel to one of:
	// * null (no booking)
	// * provisional booking reference
	private final Map<String, String> bookingStatus = new HashMap<String, String>();

	private final Random random = new Random();
	private BookingAvailabilityMontereyServiceLocator locator;

	@Override
	public void init(MontereyNetworkEndpoint localEndpoint) {
		locator = new BookingAvailabilityMontereyServiceLocator(localEndpoint);
		locator.setServiceCallsTimeoutInMillis(SERVICE_CALL_TIMEOUT_MILLIS);
	}

	@Override
	public void shutdown() {}

	@Override
	public void doRequest(String hotel) {

		BookingAvailabilityService service = locator.getService(hotel);

		String bookingReference = bookingStatus.get(hotel);

		if (bookingReference == null) {
			int startDay = random.nextInt(DEFAULT_DAYS_OF_ADVANCE_BOOKING);
			// Nights range from 1 to min(10, 180 - startDay), so the stay never runs past day 180;
			// for example, startDay 175 gives nextInt(5), which is 1 to 5 nights, and startDay 179
			// still gives nextInt(1), which is valid.
			int nights = 1 + random.nextInt(Math.min(10, DEFAULT_DAYS_OF_ADVANCE_BOOKING - startDay)); // lengthen the stay
			Calendar date = DateUtil.midnight();
			date.add(Calendar.DATE, startDay);
			final Date checkInDate = date.getTime();
			date.add(Calendar.DATE, nights);
			final Date checkOutDate = date.getTime();

			// attempt to create a provisional booking
			// returns a booking reference if successful
			bookingReference = service.createProvisionalBooking(checkInDate, checkOutDate);
			// A null reference means some night had no room; nothing is stored, so the next call
			// for this hotel tries to book again.
			if (bookingReference != null) {
				// Remember the provisional booking reference for further processing
				bookingStatus.put(hotel, bookingReference);
			}
		} else {
			// Clear long lasting provisional bookings
			service.cancel(bookingReference);
			// The entry is removed whatever cancel returns, so the next call for this hotel always
			// goes back to the booking branch.
			bookingStatus.remove(hotel);
		}
	}

}
