/*
 * Stand-in for the Monterey platform's segment service base class: it hosts the one bean of a
 * segment and passes the host's suspend and resume on to it.
 */
package com.soltator.monterey.servicebean.api;

import com.soltator.monterey.network.api.MediationSegmentService;

public abstract class AbstractBeanSegmentService<T> implements MediationSegmentService {

	private T bean;

	protected abstract T newBean(String segmentName);

	@Override
	public void start(String segmentName) {
		bean = newBean(segmentName);
	}

	@Override
	public void suspend() {
		if (bean instanceof SuspendableBean) ((SuspendableBean) bean).suspend();
	}

	@Override
	public void resume() {
		if (bean instanceof SuspendableBean) ((SuspendableBean) bean).resume();
	}

	public T getBean() {
		return bean;
	}
}
