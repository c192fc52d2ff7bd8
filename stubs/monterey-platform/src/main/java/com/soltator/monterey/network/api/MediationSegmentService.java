/*
 * Stand-in for the Monterey platform's network API: the service of one segment, as the host
 * starts it, and suspends and resumes it when it moves the segment.
 */
package com.soltator.monterey.network.api;

public interface MediationSegmentService {

	void start(String segmentName);

	void suspend();

	void resume();
}
