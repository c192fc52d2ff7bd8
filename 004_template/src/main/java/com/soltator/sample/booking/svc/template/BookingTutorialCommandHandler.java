package com.soltator.sample.booking.svc.template;

import com.soltator.monterey.studio.tutorial.TutorialCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

/** 
 * Handles selections within the tutorial. Tutorial-specific actions are handled by 
 * <code>BookingActions</code>, but this class falls back to the default 
 * implementation to handle actions that are generic (i.e. actions that
 * are common across tutorials).
 */
public class BookingTutorialCommandHandler extends TutorialCommandHandler {

	/**
	 * The method called by the Platform.
	 */
	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		// A missing "action" parameter gives null here, and startsWith then throws.
		final String action = event.getParameter("action");
		// Only "bookingSvc/" actions go to BookingActions; every other action falls through to the
		// generic handler.
		if (action.startsWith("bookingSvc/")) {
			new BookingActions(event).execute(action);
			return null;
		}
		return super.execute(event);
	}
}
