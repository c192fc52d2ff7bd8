/*
 * Builds a client gateway whose only bot is a BookingAvailabilityBot and which supports proxying.
 * The nested Factory makes a new gateway on every call and supplies no state backup, returning
 * null instead.
 */
package com.soltator.sample.booking.svc.impl;

import com.soltator.monterey.network.api.LppClientGateway;
import com.soltator.monterey.network.api.LppClientGatewayFactory;
import com.soltator.monterey.network.api.LppStateBackup;
import com.soltator.monterey.servicebean.api.BeanLppClientGateway;

public class BookingAvailabilityBotGateway extends BeanLppClientGateway {

	public static class Factory implements LppClientGatewayFactory {
		@Override
		public LppClientGateway newClientGateway() {
			return new BookingAvailabilityBotGateway();
		}

		@Override
		public LppStateBackup newClientGatewayBackup() {
			return null;
		}
	}

	public BookingAvailabilityBotGateway() {
		super.addBot(new BookingAvailabilityBot());
		super.setSupportsProxyingLpp(true);
	}

}
