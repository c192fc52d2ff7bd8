/*
 * Counts reservations per day and holds provisional bookings, with all state guarded by the
 * instance monitor. createProvisionalBooking checks every night from check-in up to check-out
 * against the per-day limit, then increments each day, stores the booking under a random reference
 * and schedules its expiry. cancel, or the expiry task while the booking is still unconfirmed,
 * calls erase, which decrements the same days and drops the booking. suspend stops the executor;
 * resume rebuilds it and reschedules pending bookings from their original booking time.
 */
package com.soltator.sample.booking.svc.impl;

import com.soltator.monterey.servicebean.api.SuspendableBean;
import com.soltator.sample.booking.svc.BookingAvailabilityService;

import java.io.Serializable;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * 
 * A booking availability service implementation. This service implements a limit to the
 * number of bookings that can be recorded for any given day. Once a booking
 * availability check if made, if the selection matches an available date, a
 * provisional booking is recorded. This provisional booking if not confirmed,
 * will expire, deleting the booking and restoring the number of available rooms
 * for the corresponding dates.
 * 
 * 
 */
public class LimitedRoomBookingAvailabilityService implements BookingAvailabilityService, SuspendableBean, Serializable {

	private static final long serialVersionUID = 412748546039750680L;

	private static final Logger LOG = Logger.getLogger(LimitedRoomBookingAvailabilityService.class.getName());

	private static final int DEFAULT_PROVISIONAL_BOOKING_TIMEOUT_SECONDS = 60;
	private static final int DEFAULT_AVAILABLE_ROOMS_PER_DAY = 5;

	private final Random random = new SecureRandom();
	/**
	 * Keys are midnight Dates from DateUtil, so every lookup must use midnight-truncated dates; a
	 * missing key counts as zero reservations.
	 */
	private final Map<Date, AtomicInteger> dates = new HashMap<Date, AtomicInteger>();
	private final int availableRoomsPerDay;
	private final Map<String, BookingDetails> bookings = new HashMap<String, BookingDetails>();
	/**
	 * Transient, so it is null after deserialization as well as after suspend; resume creates a
	 * new executor before rescheduling.
	 */
	private transient ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);
	private final int provisionalBookingTimeoutSeconds;

	// Are we currently running, or suspended?
	private boolean running;

	public LimitedRoomBookingAvailabilityService() {
		this(DEFAULT_AVAILABLE_ROOMS_PER_DAY, DEFAULT_PROVISIONAL_BOOKING_TIMEOUT_SECONDS);
	}

	public LimitedRoomBookingAvailabilityService(int numAvailableRoomsPerDay, int provisionalBookingTimeoutSeconds) {
		this.availableRoomsPerDay = numAvailableRoomsPerDay;
		this.provisionalBookingTimeoutSeconds = provisionalBookingTimeoutSeconds;
		this.running = true;
	}

	@Override
	public synchronized void suspend() {
		// Note: not bothering to persist the bookings to disk! Only the scheduled execution will be destroyed.
		running = false;
		scheduledExecutor.shutdownNow(); // TODO anything to worry about if already executed timed task?
		scheduledExecutor = null;
	}

	@Override
	public synchronized void resume() {
		running = true;
		if (scheduledExecutor==null) {
			scheduledExecutor = new ScheduledThreadPoolExecutor(1);
		}

		// A booking whose timeout has already passed gets a negative delay, which the executor
		// treats as zero, so it expires at once.
		for (BookingDetails booking : bookings.values()) {
			if (booking.isPending()) {
				scheduleTimeout(booking);
			}
		}
	}

	/*
	 * @see
	 * com.soltator.sample.booking.svc.BookingAvailabilityService#
	 * createProvisionalBooking(java.util.Date, java.util.Date)
	 */

	@Override
	public synchronized String createProvisionalBooking(Date checkInDate, Date checkOutDate) {

		// Check availability of rooms for the entire stay before attempting a
		// booking
		// (regardless of it either succeeds or not)

		final Calendar checkOutDay = DateUtil.midnight(checkOutDate);
		final Calendar day = DateUtil.midnight(checkInDate);

		// before() is strict, so the check-out night is excluded: check-in Monday and check-out
		// Wednesday checks only Monday and Tuesday, while equal dates check no days.
		while (day.before(checkOutDay)) { // day checked exclusive of check out
			AtomicInteger reservations = dates.get(day.getTime());
			// With the default limit of 5, a day already holding 5 reservations rejects the whole
			// stay before any counter is touched, so a rejection leaves no partial increments.
			if (reservations!=null && reservations.get()>=availableRoomsPerDay) {
				return null; // no availability for the full duration of the stay TODO consider prioritising higher spenders.
			}
			DateUtil.nextDay(day); 
		}
		// will fit. increment all reservation counters for the entire duration
		// of the stay.

		final Calendar bookedDay = DateUtil.midnight(checkInDate);
		while (bookedDay.before(checkOutDay)) {
			AtomicInteger reservations = dates.get(bookedDay.getTime());
			if (reservations == null) {
				reservations = new AtomicInteger(0);
				// getTime returns a new Date each time, so the stored key does not move when
				// bookedDay advances, and it equals later lookups for the same midnight.
				dates.put(bookedDay.getTime(), reservations);
			}
			reservations.incrementAndGet();
			DateUtil.nextDay(bookedDay); // move forward until we get to the full
									// length of the stay
		}

		// generate a provisional booking reference
		String confirmationId = new BigInteger(130, random).toString(32);

		// The creation time in epoch milliseconds is kept so that scheduleTimeout can subtract the
		// time already elapsed when resume reschedules the expiry.
		BookingDetails booking = new BookingDetails(confirmationId, checkInDate, checkOutDate, System.currentTimeMillis());
		bookings.put(confirmationId, booking);
		LOG.info("Provisional booking created: " + confirmationId);
		
		// Schedule expiration of the booking, in case it is not confirmed.
		scheduleTimeout(booking);

		return confirmationId;
	}

	public synchronized boolean confirm(String bookingRef) {
		BookingDetails booking = bookings.get(bookingRef);
		if (booking != null) {
			booking.confirm();
			LOG.info("Provisional booking confirmed: " + bookingRef);
			return true;
		} else {
			return false;
		}
	}

	@Override
	public synchronized boolean cancel(String confirmation) {
		BookingDetails booking = bookings.get(confirmation);
		if (booking != null) {
			erase(booking);
			LOG.info("Booking cancelled: " + confirmation);
			return true;
		} else {
			LOG.info("Unable to cancel. Provisional booking unknown: " + confirmation);
			return false;
		}
	}

	private synchronized void erase(BookingDetails booking) {
		
		Calendar checkOutDay = DateUtil.midnight(booking.getCheckOutDate());
		Calendar day = DateUtil.midnight(booking.getCheckInDate());

		while (day.before(checkOutDay)) {
			// Every day of a stored booking has a counter, created in createProvisionalBooking;
			// erase removes the booking and marks it cancelled, so neither cancel nor the expiry
			// task can decrement the same days twice.
			dates.get(day.getTime()).decrementAndGet();
			DateUtil.nextDay(day);
		}

		booking.cancel();
		bookings.remove(booking.getId());
	}
	
	private void scheduleTimeout(final BookingDetails provisionalBooking) {
		// Delay is the timeout minus the time elapsed since booking: with 60 s and a booking made
		// 15 s ago, the task fires in 45 s; when first scheduled, the elapsed time is close to
		// zero.
		long timeoutMillis = TimeUnit.SECONDS.toMillis(provisionalBookingTimeoutSeconds)-(System.currentTimeMillis()-provisionalBooking.getBookingTimeUtc());
		
		scheduledExecutor.schedule(new Runnable() {
			@Override public void run() {
				synchronized (LimitedRoomBookingAvailabilityService.this) {
					// Locking the service keeps the task from interleaving with confirm or cancel,
					// and a task that runs after suspend does nothing.
					if (!running) return;
					if (provisionalBooking.isPending()) {
						LOG.info("Provisional booking: "+provisionalBooking.getId()+" timed out");
						erase(provisionalBooking);
					} // else already confirmed (or cancelled)
				}
			}}, timeoutMillis, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * Confirmed and cancelled are separate flags, and pending means neither is set; a confirmed
	 * booking can still be cancelled through cancel.
	 */
	private static class BookingDetails implements Serializable {
		
		private static final long serialVersionUID = 8134577831294165729L;
		
		private final String id;
		private final Date checkInDate;
		private final Date checkOutDate;
		private final long bookingTime;
		private boolean confirmed;
		private boolean cancelled;
		
		public BookingDetails(String reference, Date checkInDate, Date checkOutDate, long bookingTime) {
			this.id = reference;
			this.checkInDate = checkInDate;
			this.checkOutDate = checkOutDate;
			this.bookingTime = bookingTime;
		}
		
		public long getBookingTimeUtc() {
			return bookingTime;
		}

		public String getId() {
			return id;
		}
		
		public Date getCheckInDate() {
			return checkInDate;
		}
		
		public Date getCheckOutDate() {
			return checkOutDate;
		}
		
		public boolean isPending() {
			return !confirmed && !cancelled;
		}
		
		public void confirm() {
			confirmed = true;
		}
		
		public void cancel() {
			cancelled = true;
		}
	}
}
