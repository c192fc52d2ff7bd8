/*
 * Runs the booking jobs end to end on a local network, with one segment per hotel, lookups through
 * the locator, and the gateway's bot. The beans' log records are captured so the test can see
 * which operations the bot performs. JUnit builds a new instance for each test, so each test gets
 * a fresh network with empty hotels.
 */
package com.soltator.sample.booking.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.soltator.monterey.local.LocalNetwork;
import com.soltator.monterey.servicebean.api.BeanLppClientGateway;
import com.soltator.monterey.servicebean.api.ServiceBeanBot;
import com.soltator.sample.booking.svc.BookingAvailabilityMontereyServiceLocator;
import com.soltator.sample.booking.svc.BookingAvailabilityService;
import com.soltator.sample.booking.svc.impl.BookingAvailabilityBotGateway;
import com.soltator.sample.booking.svc.impl.BookingAvailabilitySegmentService;
import com.soltator.sample.booking.svc.impl.DateUtil;
import com.soltator.sample.booking.svc.impl.LimitedRoomBookingAvailabilityService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;

/** The booking jobs as the example joins them: a segment per hotel on a local network. */
class HostedBookingTest {

	/**
	 * Field initialisers run before the constructor body, so the locator wraps the network before
	 * any segment is added; lookups happen only later, in the tests.
	 */
	private final LocalNetwork network = new LocalNetwork();
	private final BookingAvailabilityMontereyServiceLocator locator = new BookingAvailabilityMontereyServiceLocator(network);

	HostedBookingTest() {
		// Each hotel gets its own segment service from a new factory, and addSegment starts it
		// under that name.
		for (String hotel : new String[] {"Ritz", "Savoy"}) {
			network.addSegment(hotel, new BookingAvailabilitySegmentService.Factory().newSegmentService(hotel));
		}
	}

	/**
	 * Midnight-based days, counted from today as in the bean's own test.
	 */
	private static Date day(int fromToday) {
		Calendar day = DateUtil.midnight();
		day.add(Calendar.DATE, fromToday);
		return day.getTime();
	}

	@Test
	void booksConfirmsAndCancelsThroughTheLocator() {
		BookingAvailabilityService ritz = locator.getService("Ritz");
		String reference = ritz.createProvisionalBooking(day(1), day(3));
		assertTrue(ritz.confirm(reference));
		assertTrue(ritz.cancel(reference));
		// After a cancel, both a second cancel and a confirm of the same reference return false.
		assertFalse(ritz.cancel(reference));
		assertFalse(ritz.confirm(reference));
	}

	@Test
	void eachHotelHasItsOwnRooms() {
		BookingAvailabilityService ritz = locator.getService("Ritz");
		// Five one-night bookings fill night 1 at the Ritz, so the sixth is refused, while the
		// Savoy's rooms are untouched.
		for (int room = 0; room < 5; room++) assertNotNull(ritz.createProvisionalBooking(day(1), day(2)));
		assertNull(ritz.createProvisionalBooking(day(1), day(2)));
		assertNotNull(locator.getService("Savoy").createProvisionalBooking(day(1), day(2)));
	}

	@Test
	void theGatewaysBotBooksThenCancelsAtEachHotel() {
		List<String> log = new ArrayList<String>();
		Logger beans = Logger.getLogger(LimitedRoomBookingAvailabilityService.class.getName());
		Handler handler = new Handler() {
			// The regex cuts each message at its first ": ", so only the kind of record is
			// compared and not the reference or dates after it.
			@Override public void publish(LogRecord record) { log.add(record.getMessage().replaceAll(": .*", "")); }
			@Override public void flush() {}
			@Override public void close() {}
		};
		// The handler goes on the logger named after the bean class, which catches the records the
		// beans log under that name.
		beans.addHandler(handler);
		List<ServiceBeanBot> bots = ((BeanLppClientGateway) new BookingAvailabilityBotGateway.Factory().newClientGateway()).getBots();
		bots.get(0).init(network);
		for (int round = 0; round < 2; round++) {
			bots.get(0).doRequest("Ritz");
			bots.get(0).doRequest("Savoy");
		}
		// Removed before the assertion, so a failing assertion does not leave the handler on the
		// shared logger.
		beans.removeHandler(handler);
		// Over two rounds at two hotels, the first round books at Ritz then Savoy and the second
		// cancels at each, in the same order.
		assertEquals(List.of("Provisional booking created", "Provisional booking created", "Booking cancelled", "Booking cancelled"), log);
	}
}
