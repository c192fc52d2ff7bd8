/*
 * Drives the bot against a hotel that refuses every provisional booking by returning a null
 * reference. Lookups and service calls go into one list, so the test can check their order and the
 * timeout the bot asks for.
 */
package com.soltator.sample.booking.svc.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.soltator.monterey.servicebean.access.api.MontereyNetworkEndpoint;
import com.soltator.sample.booking.svc.BookingAvailabilityService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

class BookingAvailabilityBotTest {

	@Test
	void aRefusedBookingIsTriedAgainAndTheTimeoutIsTenSeconds() {
		List<String> calls = new ArrayList<String>();
		BookingAvailabilityService fullHotel = new BookingAvailabilityService() {
			@Override public String createProvisionalBooking(Date startDate, Date endDate) { calls.add("book"); return null; }
			@Override public boolean confirm(String bookingId) { calls.add("confirm"); return false; }
			@Override public boolean cancel(String bookingId) { calls.add("cancel"); return false; }
		};
		BookingAvailabilityBot bot = new BookingAvailabilityBot();
		// The endpoint hands back the same recording service for any name, cast to the requested
		// type.
		bot.init(new MontereyNetworkEndpoint() {
			@Override
			public <T> T getService(Class<T> type, String name, long timeout) {
				calls.add(name + " " + timeout);
				return type.cast(fullHotel);
			}
		});
		bot.doRequest("Ritz");
		bot.doRequest("Ritz");
		// Each request looks the service up again with 10000 ms and only books; after a null
		// reference, neither confirm nor cancel is called.
		assertEquals(List.of("Ritz 10000", "book", "Ritz 10000", "book"), calls);
	}
}
