/*
 * Stand-in for the Monterey platform's API: a bean that the host suspends before it moves the
 * bean's segment, and resumes afterwards.
 */
package com.soltator.monterey.servicebean.api;

public interface SuspendableBean {

	void suspend();

	void resume();
}
