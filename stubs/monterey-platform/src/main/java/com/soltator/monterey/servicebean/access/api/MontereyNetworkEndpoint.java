/*
 * Stand-in for the Monterey platform's network endpoint (the platform itself is not part of this
 * project): hands out a service hosted on the network by its advertised name.
 */
package com.soltator.monterey.servicebean.access.api;

public interface MontereyNetworkEndpoint {

	/**
	 * Returns the service of the given type advertised under the given name; every call made on it
	 * fails once it takes longer than the timeout.
	 */
	<T> T getService(Class<T> serviceType, String serviceTypeAdvertisingName, long serviceCallsTimeoutInMillis);
}
