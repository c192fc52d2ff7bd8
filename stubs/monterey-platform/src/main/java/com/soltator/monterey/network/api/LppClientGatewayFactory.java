/*
 * Stand-in for the Monterey platform's network API: what the platform loads to create client
 * gateways.
 */
package com.soltator.monterey.network.api;

public interface LppClientGatewayFactory {

	LppClientGateway newClientGateway();

	LppStateBackup newClientGatewayBackup();
}
