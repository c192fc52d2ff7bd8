/*
 * Tracks how many rooms are reserved on each night against a fixed nightly capacity, hands out
 * random references for provisional bookings, and releases any booking not confirmed within a
 * timeout. Booking checks every night of the stay before counting any of them, so a refused
 * request changes nothing. Cancellation and timeout both go through erase, which uncounts the same
 * nights and forgets the booking. A single-thread scheduled executor fires the timeouts; suspend
 * discards it, and resume builds a new one and reschedules pending bookings for their remaining
 * time.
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
 * This is a hotel booking availability service - simulates a hotel with a limited number of rooms.
 * 
 * It only allows a fixed number of rooms to be booked on any day, and provisional
 * bookings that are not confirmed in time are released.
 * 
 * Implemented as an in-memory store, state will be lost if the entity engine
 * restarts.
 */
public class LimitedRoomBookingAvailabilityService implements BookingAvailabilityService, SuspendableBean, Serializable {

    private static final long serialVersionUID = 412748546039750680L;

    private static final Logger LOG = Logger.getLogger(LimitedRoomBookingAvailabilityService.class.getName());

    private static final int DEFAULT_PROVISIONAL_BOOKING_TIMEOUT_SECONDS = 60;
    private static final int DEFAULT_AVAILABLE_ROOMS_PER_DAY = 5;

    private final Random random = new SecureRandom(); 
    /**
     * Keys are the midnight Date values from DateUtil.midnight, and each counter holds the rooms
     * taken that night; entries are never removed, so they stay at zero after their bookings go.
     */
    private final Map<Date, AtomicInteger> dates = new HashMap<Date, AtomicInteger>();
    private final int availableRoomsPerDay;

    private final Map<String, BookingDetails> bookings = new HashMap<String, BookingDetails>();

    /**
     * Transient, so after deserialization the field is null until resume creates a new executor.
     */
    private transient ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1);
    private final int provisionalBookingTimeoutSeconds;
    /**
     * While false, timeout tasks return without releasing anything.
     */
    private boolean running;

    public LimitedRoomBookingAvailabilityService() {
        this(DEFAULT_AVAILABLE_ROOMS_PER_DAY, DEFAULT_PROVISIONAL_BOOKING_TIMEOUT_SECONDS);
    }
    
    public LimitedRoomBookingAvailabilityService(int availableRoomsPerDay, int provisionalBookingTimeoutSeconds) {
        this.availableRoomsPerDay = availableRoomsPerDay;
        this.provisionalBookingTimeoutSeconds = provisionalBookingTimeoutSeconds;
        running = true;
    }
    
    public synchronized void suspend() {
        running = false;
        scheduledExecutor.shutdownNow();
        scheduledExecutor = null;
    }

    public synchronized void resume() {
        running = true;
        if (scheduledExecutor == null) {
            scheduledExecutor = new ScheduledThreadPoolExecutor(1);
        }

        // Reschedule provisional bookings
        for (BookingDetails booking : bookings.values()) {
            if (booking.isPending()) {
                scheduleTimeout(booking);
            }
        }
    }
    
    @Override
    public synchronized String createProvisionalBooking(Date checkInDate, Date checkOutDate) {

        Calendar checkOutDay = DateUtil.midnight(checkOutDate);

        // Check if available
        Calendar day = DateUtil.midnight(checkInDate);
        // The stay covers each night from check-in up to but not including check-out: check-in
        // Monday 15:00 and check-out Wednesday 10:00 checks Monday and Tuesday only. If both dates
        // fall on the same day, no night is counted, yet a booking is still created.
        while(day.before(checkOutDay)) { 
            AtomicInteger reservations = dates.get(day.getTime());
            // A night with no entry has no reservations yet and counts as free.
            if (reservations != null && reservations.get() >= availableRoomsPerDay) {
                return null;
            }

            DateUtil.nextDay(day);
        }

        // Book room
        day = DateUtil.midnight(checkInDate);
        while(day.before(checkOutDay)) { 
            AtomicInteger reservations = dates.get(day.getTime());
            if (reservations == null) {
                reservations = new AtomicInteger(0);
                dates.put(day.getTime(), reservations);
            }
            reservations.incrementAndGet();
            DateUtil.nextDay(day);
        }

        // Generate confirmation reference
        String confirmationId = new BigInteger(130, random).toString(32);
        BookingDetails booking = new BookingDetails(confirmationId, checkInDate, checkOutDate, System.currentTimeMillis());
        bookings.put(confirmationId, booking);
        
        LOG.info("Provisional booking created: "+confirmationId);

        // Scheduled after the booking is stored, so the timeout task acts on a booking that erase
        // can find and remove.
        scheduleTimeout(booking);
        
        return confirmationId;
    }
    
    public synchronized boolean confirm(String bookingRef) {
        BookingDetails booking = bookings.get(bookingRef);
        if (booking != null) {
            // Only marks the booking; once it has been erased it is gone from the map, and this
            // returns false.
            booking.confirm();
            LOG.info("Provisional booking confirmed: "+bookingRef);
            return true;
        } else {
            return false;
        }
    }
    
    @Override
    public synchronized boolean cancel(String confirmation) {
        BookingDetails booking = bookings.get(confirmation);
        if (booking != null) {
            // Works for pending and confirmed bookings alike, releasing their nights at once.
            erase(booking);
            LOG.info("Booking cancelled: "+confirmation);
            return true;
        } else {
            LOG.info("Unable to cancel. Provisional booking unknown: "+confirmation);
            return false;
        }
    }

    private synchronized void erase(BookingDetails booking) {
        Calendar checkOutDay = DateUtil.midnight(booking.getCheckOutDate());
        Calendar day = DateUtil.midnight(booking.getCheckInDate());
        while(day.before(checkOutDay)) { 
            AtomicInteger reservations = dates.get(day.getTime());
            // Each night here was counted when the booking was made, so the entry is present.
            reservations.decrementAndGet();
            DateUtil.nextDay(day);
        }

        // Marking it cancelled stops a later timeout task for the same booking from erasing it
        // twice.
        booking.cancel();
        bookings.remove(booking.getId());
    }

    private void scheduleTimeout(final BookingDetails provisionalBooking) {
        // Delay is the time left, not the full timeout: with a 60 second timeout and a booking
        // made 45 seconds before resume, this gives 15000 ms; an overdue booking gives a negative
        // delay, which the executor treats as zero.
        long timeout = TimeUnit.SECONDS.toMillis(provisionalBookingTimeoutSeconds) 
                - (System.currentTimeMillis() - provisionalBooking.getBookingTimeUtc());

        scheduledExecutor.schedule(new Runnable() {
            @Override
			@SuppressWarnings("synthetic-access")
            public void run() {
                synchronized (LimitedRoomBookingAvailabilityService.this) {
                    // Covers a task that was already waiting for the monitor when suspend ran.
                    if (!running) return;
                    // Confirmed or already cancelled bookings are left alone, so a confirmed
                    // booking is never released by a timeout.
                    if (provisionalBooking.isPending()) { 
                        LOG.info("Provisional booking: "+provisionalBooking.getId()+" timed out");
                        erase(provisionalBooking);
                    }
                }
            }
        }, timeout, TimeUnit.MILLISECONDS);
    }
    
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

        /**
         * Pending means neither confirmed nor cancelled; resume reschedules only these.
         */
        public boolean isPending() {
            return !confirmed && !cancelled;
        }
        public void confirm() {
            this.confirmed = true;
        }
        public void cancel() {
            this.cancelled = true;
        }
    }
}
