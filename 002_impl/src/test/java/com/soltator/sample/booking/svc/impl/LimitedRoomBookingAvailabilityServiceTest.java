/*
 * Exercises the room-limited service with one room a night and a one-second provisional timeout,
 * and uses real sleeps to get past that timeout. JUnit builds a new test instance for each test
 * method, so each test starts with an empty service.
 */
package com.soltator.sample.booking.svc.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** One room a night and a one-second provisional timeout. */
class LimitedRoomBookingAvailabilityServiceTest {

	/**
	 * Both arguments are 1, which the class comment reads as one room a night and a one-second
	 * timeout.
	 */
	private final LimitedRoomBookingAvailabilityService service = new LimitedRoomBookingAvailabilityService(1, 1);

	/**
	 * Days are midnights counted from today, so a stay from day(1) to day(3) takes nights 1 and 2.
	 */
	private static Date day(int fromToday) {
		Calendar day = DateUtil.midnight();
		day.add(Calendar.DATE, fromToday);
		return day.getTime();
	}

	@Test
	void aStayNeedsEveryNightUpToCheckOut() {
		assertNotNull(service.createProvisionalBooking(day(1), day(3)));
		assertNull(service.createProvisionalBooking(day(2), day(4)), "night 2 is full");
		assertNotNull(service.createProvisionalBooking(day(3), day(4)), "the refused stay took no room, and check-out night 3 is free");
		// Refused because night 1 is still held by the first booking.
		assertNull(service.createProvisionalBooking(day(1), day(2)));
	}

	@Test
	void aConfirmedBookingOutlivesTheTimeout() throws InterruptedException {
		String reference = service.createProvisionalBooking(day(1), day(2));
		assertTrue(service.confirm(reference));
		assertFalse(service.confirm("unknown"));
		// 1500 ms is past the one-second timeout, so only the confirmation keeps night 1 taken.
		Thread.sleep(1500);
		assertNull(service.createProvisionalBooking(day(1), day(2)));
	}

	@Test
	void cancellingFreesTheNights() {
		String reference = service.createProvisionalBooking(day(1), day(3));
		assertTrue(service.cancel(reference));
		// A second cancel of the same reference returns false.
		assertFalse(service.cancel(reference));
		assertNotNull(service.createProvisionalBooking(day(2), day(3)));
	}

	@Test
	void anUnconfirmedBookingExpires() throws InterruptedException {
		service.createProvisionalBooking(day(1), day(2));
		Thread.sleep(1500);
		assertNotNull(service.createProvisionalBooking(day(1), day(2)));
	}

	@Test
	void nothingExpiresWhileSuspendedAndResumeCountsFromTheBookingTime() throws InterruptedException {
		String kept = service.createProvisionalBooking(day(1), day(2));
		String pending = service.createProvisionalBooking(day(2), day(3));
		service.suspend();
		Thread.sleep(1500);
		assertTrue(service.confirm(kept), "not expired while suspended");
		service.resume();
		// 500 ms is enough because the pending booking's timeout counts from when it was made,
		// about two seconds before, not from the resume.
		Thread.sleep(500);
		assertFalse(service.cancel(pending), "already past its timeout, so released at once");
		// The kept booking was confirmed while suspended, so night 1 is still full.
		assertNull(service.createProvisionalBooking(day(1), day(2)));
	}
}
