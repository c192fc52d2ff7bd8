/*
 * Collects the ids of commands that declare an "action" parameter, instantiates every handler
 * bound to one of them, and then offers each action to those handlers in turn. A resource-change
 * listener, registered only while one action runs, records the files that action added, which are
 * printed after "done". A failure prints its message and the next action still runs. The workspace
 * is saved once, after all actions. The launcher calls this reflectively once the framework has
 * started.
 */
package com.soltator.sample.booking.launcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.NotHandledException;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Runs inside the framework: finds the handlers registered for the commands that take an "action"
 * parameter, and executes the tutorial command for each action, printing the files that it added
 * to the workspace or the message of its error.
 */
public class TutorialRunner {

	public static void run(String[] actions) throws CoreException {
		IExtensionRegistry registry = Platform.getExtensionRegistry();
		Set<String> tutorialCommands = new HashSet<String>();
		// A command counts if any of its commandParameter children has the id "action"; the set
		// keeps each command id once.
		for (IConfigurationElement command : registry.getConfigurationElementsFor("org.eclipse.ui.commands")) {
			for (IConfigurationElement parameter : command.getChildren("commandParameter")) {
				if ("action".equals(parameter.getAttribute("id"))) tutorialCommands.add(command.getAttribute("id"));
			}
		}
		List<IHandler> handlers = new ArrayList<IHandler>();
		for (IConfigurationElement handler : registry.getConfigurationElementsFor("org.eclipse.ui.handlers")) {
			// createExecutableExtension instantiates the class named in the handler's class
			// attribute; handlers for other commands are skipped.
			if (tutorialCommands.contains(handler.getAttribute("commandId"))) handlers.add((IHandler) handler.createExecutableExtension("class"));
		}

		IWorkspace workspace = ResourcesPlugin.getWorkspace();
		for (String action : actions) {
			// Synchronized because the listener may add entries from a thread other than the one
			// that prints them.
			List<String> added = Collections.synchronizedList(new ArrayList<String>());
			IResourceChangeListener listener = event -> {
				try {
					event.getDelta().accept(delta -> {
						if (delta.getKind() == IResourceDelta.ADDED && delta.getResource().getType() == IResource.FILE) added.add(delta.getFullPath().toString());
						// Returning true descends into every child delta, so files added inside
						// new folders and projects are found too.
						return true;
					});
				} catch (CoreException e) {
					// accept throws a checked exception that cannot leave the listener lambda, so
					// it is rethrown unchecked.
					throw new IllegalStateException(e);
				}
			};
			// POST_CHANGE only; the listener lives for this action alone and is removed in
			// finally, so each list holds only that action's files.
			workspace.addResourceChangeListener(listener, IResourceChangeEvent.POST_CHANGE);
			try {
				execute(handlers, action);
				System.out.println(action + ": done");
				for (String path : added) System.out.println("  added " + path);
			} catch (Exception e) {
				// Any exception, including the one thrown by execute, ends just this action.
				System.out.println(action + ": failed: " + e.getMessage());
			} finally {
				workspace.removeResourceChangeListener(listener);
			}
		}
		workspace.save(true, null);
	}

	/** Each handler takes the actions of its own plug-in; one that hands the action on to the studio's handler is told that none handles it. */
	private static void execute(List<IHandler> handlers, String action) throws ExecutionException {
		// The action is the event's only parameter; no command, trigger or application context is
		// given.
		ExecutionEvent event = new ExecutionEvent(null, Collections.singletonMap("action", action), null, null);
		// This is what gets thrown when the handler list is empty.
		ExecutionException notHandled = new ExecutionException("No tutorial plug-in is installed");
		for (IHandler handler : handlers) {
			try {
				handler.execute(event);
				return;
			} catch (ExecutionException e) {
				// Any failure not caused by a NotHandledException stops the search and propagates.
				if (!(e.getCause() instanceof NotHandledException)) throw e;
				// The latest refusal is kept, so its message is the one printed if no handler
				// takes the action.
				notHandled = e;
			}
		}
		throw notHandled;
	}
}
