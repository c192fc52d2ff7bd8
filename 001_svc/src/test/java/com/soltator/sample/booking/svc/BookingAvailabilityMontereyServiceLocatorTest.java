/*
 * Checks the locator against a recording endpoint that logs each lookup as service type, name and
 * timeout, so the test sees which timeout each getService call passes on; it also checks that a
 * null endpoint is rejected at construction.
 */
package com.soltator.sample.booking.svc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.soltator.monterey.servicebean.access.api.MontereyNetworkEndpoint;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class BookingAvailabilityMontereyServiceLocatorTest {

	@Test
	void locatesByNameWithTheTimeoutInForce() {
		List<String> lookups = new ArrayList<String>();
		BookingAvailabilityMontereyServiceLocator locator = new BookingAvailabilityMontereyServiceLocator(new MontereyNetworkEndpoint() {
			@Override
			public <T> T getService(Class<T> type, String name, long timeout) {
				lookups.add(type.getSimpleName() + " " + name + " " + timeout);
				return null;
			}
		});
		// Before any setter call the locator passes 20000 ms, as the first expected entry shows.
		locator.getService("Ritz");
		// Only lookups made after this call see the new timeout; the Ritz entry already recorded
		// keeps 20000.
		locator.setServiceCallsTimeoutInMillis(10000);
		locator.getService("Savoy");
		assertEquals(List.of("BookingAvailabilityService Ritz 20000", "BookingAvailabilityService Savoy 10000"), lookups);
	}

	@Test
	void refusesANullEndpoint() {
		assertThrows(NullPointerException.class, () -> new BookingAvailabilityMontereyServiceLocator(null));
	}
}
