/*
 * Stand-in for the Monterey platform's network API: a client gateway, which the host creates through an LppClientGatewayFactory.
 */
package com.soltator.monterey.network.api;

public interface LppClientGateway {
}
