/*
 * Stand-in for the Monterey platform's network API: what the platform loads to create the service
 * of each segment.
 */
package com.soltator.monterey.network.api;

public interface MediationSegmentServiceFactory {

	MediationSegmentService newSegmentService(String segmentName);

	SegmentStateBackup newSegmentBackup(String segmentName);
}
