package com.soltator.sample.booking.svc;

/**
 * Interface for retrieving a BookingAvailabilityService.
 * 
 * Note that BookingAvailabilityService does not extend Service.
 * See BookingAvailabilityMontereyServiceLocator for the version
 * that uses MontereyNetworkEndpoint to find the service of that name.
 * 
 */
public interface BookingAvailabilityServiceLocator {
	/**
	 * Returns the booking service advertised under the given name; the name is passed through
	 * unchanged.
	 */
	BookingAvailabilityService getService(String serviceTypeAdvertisingName);
}
