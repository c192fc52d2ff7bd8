/*
 * Stand-in for the Monterey platform's client gateway base class: it holds the bots that the host
 * drives.
 */
package com.soltator.monterey.servicebean.api;

import com.soltator.monterey.network.api.LppClientGateway;

import java.util.ArrayList;
import java.util.List;

public abstract class BeanLppClientGateway implements LppClientGateway {

	private final List<ServiceBeanBot> bots = new ArrayList<ServiceBeanBot>();
	// Kept for the platform, which routes proxied calls through such a gateway; the local network
	// does not proxy.
	private boolean supportsProxyingLpp;

	protected void addBot(ServiceBeanBot bot) {
		bots.add(bot);
	}

	protected void setSupportsProxyingLpp(boolean supportsProxyingLpp) {
		this.supportsProxyingLpp = supportsProxyingLpp;
	}

	public List<ServiceBeanBot> getBots() {
		return bots;
	}
}
