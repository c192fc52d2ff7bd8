/*
 * Stand-in for the Monterey network, in one JVM: the host adds each segment's service to it, and it
 * hands out the bean of a segment by the segment's name, each call bounded by the caller's timeout.
 */
package com.soltator.monterey.local;

import com.soltator.monterey.network.api.MediationSegmentService;
import com.soltator.monterey.servicebean.access.api.MontereyNetworkEndpoint;
import com.soltator.monterey.servicebean.api.AbstractBeanSegmentService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class LocalNetwork implements MontereyNetworkEndpoint {

	private final Map<String, AbstractBeanSegmentService<?>> segments = new ConcurrentHashMap<String, AbstractBeanSegmentService<?>>();
	private final ExecutorService calls = Executors.newCachedThreadPool(r -> {
		Thread thread = new Thread(r, "local-network-call");
		thread.setDaemon(true);
		return thread;
	});

	/** Starts the segment's service and makes its bean reachable under the segment's name. */
	public void addSegment(String segmentName, MediationSegmentService segmentService) {
		segmentService.start(segmentName);
		segments.put(segmentName, (AbstractBeanSegmentService<?>) segmentService);
	}

	@Override
	public <T> T getService(Class<T> serviceType, String segmentName, long timeoutMillis) {
		AbstractBeanSegmentService<?> segment = segments.get(segmentName);
		if (segment == null) throw new IllegalArgumentException("No segment named " + segmentName);
		Object bean = serviceType.cast(segment.getBean());
		return serviceType.cast(Proxy.newProxyInstance(serviceType.getClassLoader(), new Class<?>[] {serviceType}, (proxy, method, args) -> {
			Future<Object> call = calls.submit(() -> method.invoke(bean, args));
			try {
				return call.get(timeoutMillis, TimeUnit.MILLISECONDS);
			} catch (TimeoutException e) {
				call.cancel(true);
				throw new IllegalStateException(method.getName() + " on " + segmentName + " took longer than " + timeoutMillis + " ms");
			} catch (ExecutionException e) {
				throw e.getCause() instanceof InvocationTargetException ? e.getCause().getCause() : e.getCause();
			}
		}));
	}
}
