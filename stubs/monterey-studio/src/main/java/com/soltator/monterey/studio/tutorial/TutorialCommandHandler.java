/*
 * Stand-in for the Monterey studio's tutorial command handler. The tutorial command carries an
 * "action" parameter; a plug-in's handler takes its own actions and hands the others to this one.
 * The stand-in knows none of the studio's generic actions, so it answers that the action is not
 * handled.
 */
package com.soltator.monterey.studio.tutorial;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.NotHandledException;

public class TutorialCommandHandler extends AbstractHandler {

	@Override
	public Object execute(ExecutionEvent event) throws ExecutionException {
		String action = event.getParameter("action");
		throw new ExecutionException("No tutorial handles the action " + action, new NotHandledException(action));
	}
}
