/*
 * Provides the mediation service that hosts a booking bean for each segment. The nested Factory
 * creates one segment service per segment name, and newBean gives it a fresh
 * LimitedRoomBookingAvailabilityService, so room counts and bookings are kept separately for every
 * segment.
 */
package com.soltator.sample.booking.svc.impl;

import com.soltator.monterey.network.api.MediationSegmentService;
import com.soltator.monterey.network.api.MediationSegmentServiceFactory;
import com.soltator.monterey.network.api.SegmentStateBackup;
import com.soltator.monterey.servicebean.api.AbstractBeanSegmentService;
import com.soltator.sample.booking.svc.BookingAvailabilityService;

/**
 * Mediation service for use in a BookingAvailabilityMontereyService. Hosts the
 * booking service bean.
 * 
 * 
 */
public class BookingAvailabilitySegmentService extends AbstractBeanSegmentService<BookingAvailabilityService> {

	public static class Factory implements MediationSegmentServiceFactory {
		@Override
		public MediationSegmentService newSegmentService(String segmentName) {
			return new BookingAvailabilitySegmentService();
		}

		@Override
		public SegmentStateBackup newSegmentBackup(String segmentName) {
			return null; // no clean-up to do (in this example)
		}
	}

	@Override
	protected BookingAvailabilityService newBean(String segmentName) {
		// The segment name is ignored, so every segment gets the default limits of 5 rooms per day
		// and a 60-second provisional timeout.
		return new LimitedRoomBookingAvailabilityService();
	}

}
