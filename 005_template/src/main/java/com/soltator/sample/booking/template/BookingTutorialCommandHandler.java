/*
 * Routes tutorial commands by their "action" parameter. Ids starting with "booking/" run through a
 * new BookingActions, and every other action falls back to the superclass handler.
 */
package com.soltator.sample.booking.template;

import com.soltator.monterey.studio.tutorial.TutorialCommandHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;

public class BookingTutorialCommandHandler extends TutorialCommandHandler {
    
    @Override
    public Object execute(ExecutionEvent event) throws ExecutionException {
        String action = event.getParameter("action");
        if (action.startsWith("booking/")) {
            new BookingActions(event).execute(action);
            return null;
        } else {
            return super.execute(event);
        }
    }
}
