package com.soltator.sample.booking.example;

import com.soltator.monterey.local.LocalNetwork;
import com.soltator.monterey.network.api.MediationSegmentService;
import com.soltator.monterey.servicebean.api.BeanLppClientGateway;
import com.soltator.monterey.servicebean.api.ServiceBeanBot;
import com.soltator.sample.booking.svc.BookingAvailabilityMontereyServiceLocator;
import com.soltator.sample.booking.svc.BookingAvailabilityService;
import com.soltator.sample.booking.svc.impl.BookingAvailabilityBotGateway;
import com.soltator.sample.booking.svc.impl.BookingAvailabilitySegmentService;
import com.soltator.sample.booking.svc.impl.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Does the host's part on a local network: one segment per hotel named on the command line, the
 * client gateway's bot driven over a few rounds, one hotel suspended and resumed, then a stay
 * booked, confirmed and cancelled through the locator.
 */
public class BookingExample {

	private static final int ROUNDS = 4;

	public static void main(String[] hotels) {
		if (hotels.length == 0) {
			System.err.println("Usage: BookingExample HOTEL...");
			System.exit(2);
		}
		// One line for each of the beans' log records, shown under the request that caused it.
		System.setProperty("java.util.logging.SimpleFormatter.format", "    %5$s%n");
		LocalNetwork network = new LocalNetwork();
		Map<String, MediationSegmentService> segments = new LinkedHashMap<String, MediationSegmentService>();
		BookingAvailabilitySegmentService.Factory segmentFactory = new BookingAvailabilitySegmentService.Factory();
		for (String hotel : hotels) {
			segments.put(hotel, segmentFactory.newSegmentService(hotel));
			network.addSegment(hotel, segments.get(hotel));
		}

		BeanLppClientGateway gateway = (BeanLppClientGateway) new BookingAvailabilityBotGateway.Factory().newClientGateway();
		for (ServiceBeanBot bot : gateway.getBots()) {
			bot.init(network);
			for (int round = 1; round <= ROUNDS; round++) {
				for (String hotel : hotels) {
					System.out.println("Bot round " + round + " at " + hotel);
					bot.doRequest(hotel);
				}
			}
			bot.shutdown();
		}

		segments.get(hotels[0]).suspend();
		System.out.println("Suspended " + hotels[0]);
		segments.get(hotels[0]).resume();
		System.out.println("Resumed " + hotels[0]);

		BookingAvailabilityService service = new BookingAvailabilityMontereyServiceLocator(network).getService(hotels[0]);
		Calendar day = DateUtil.midnight();
		Date checkIn = day.getTime();
		day.add(Calendar.DATE, 2);
		String reference = service.createProvisionalBooking(checkIn, day.getTime());
		System.out.println("Booked 2 nights at " + hotels[0] + ": " + reference);
		System.out.println("Confirmed: " + service.confirm(reference));
		System.out.println("Cancelled: " + service.cancel(reference));
		// The beans' expiry threads would keep the JVM alive.
		System.exit(0);
	}
}
