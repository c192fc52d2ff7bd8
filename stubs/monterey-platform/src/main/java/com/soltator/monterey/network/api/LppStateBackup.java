/*
 * Stand-in for the Monterey platform's network API: the state backup of a client gateway.
 */
package com.soltator.monterey.network.api;

public interface LppStateBackup {
}
