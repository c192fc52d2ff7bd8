/*
 * Looks up a BookingAvailabilityService from a Monterey network endpoint by its advertised name,
 * passing a call timeout. The endpoint must be non-null at construction, and a timeout change
 * affects only later lookups.
 */
package com.soltator.sample.booking.svc;

import com.soltator.monterey.servicebean.access.api.MontereyNetworkEndpoint;

public class BookingAvailabilityMontereyServiceLocator implements BookingAvailabilityServiceLocator {

	private final MontereyNetworkEndpoint networkEndpoint;
	private final Class<BookingAvailabilityService> clazz = BookingAvailabilityService.class;
	/**
	 * Defaults to 20000 ms (20 seconds) until setServiceCallsTimeoutInMillis overrides it.
	 */
	private long serviceCallsTimeoutInMillis = 20000;
	
	public BookingAvailabilityMontereyServiceLocator(MontereyNetworkEndpoint networkEndpoint) {
		if (networkEndpoint == null) throw new NullPointerException("Network-endpoint must not be null");
		this.networkEndpoint = networkEndpoint;
	}
	
	public void setServiceCallsTimeoutInMillis(long timeout) {
		serviceCallsTimeoutInMillis = timeout;
	}
	
	@Override
	public BookingAvailabilityService getService(String serviceTypeAdvertisingName) {
		return networkEndpoint.getService(clazz, serviceTypeAdvertisingName, serviceCallsTimeoutInMillis);
	}
}
