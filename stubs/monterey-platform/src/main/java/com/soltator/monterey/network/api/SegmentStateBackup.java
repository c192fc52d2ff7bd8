/*
 * Stand-in for the Monterey platform's network API: the state backup of a segment.
 */
package com.soltator.monterey.network.api;

public interface SegmentStateBackup {
}
