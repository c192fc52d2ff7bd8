/*
 * Stand-in for the Monterey platform's bot API: a client gateway's bot, which the host initialises
 * with an endpoint and then drives with one request at a time.
 */
package com.soltator.monterey.servicebean.api;

import com.soltator.monterey.servicebean.access.api.MontereyNetworkEndpoint;

public interface ServiceBeanBot {

	void init(MontereyNetworkEndpoint localEndpoint);

	void shutdown();

	void doRequest(String segmentName);
}
