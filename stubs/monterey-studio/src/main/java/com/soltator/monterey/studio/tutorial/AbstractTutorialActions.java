/*
 * Stand-in for the Monterey studio's base of a tutorial's actions: each action id names a public
 * method of the subclass that takes an IProgressMonitor, and execute runs it.
 */
package com.soltator.monterey.studio.tutorial;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;

public abstract class AbstractTutorialActions {

	private final String title;
	private final Map<String, String> methodNames = new HashMap<String, String>();

	/** The event is the command's; the stand-in runs actions without a workbench, so it needs nothing from it. */
	public AbstractTutorialActions(String title, ExecutionEvent event) {
		this.title = title;
	}

	public static IPath PATH_FROM_PACKAGE(String packageName) {
		return new Path(packageName.replace('.', '/'));
	}

	public abstract String getProjectName();

	public abstract IPath getMainPackageSubpath();

	protected abstract void populateActions();

	/** The description and the flag are for the studio's tutorial view, which the stand-in does not show. */
	protected void addExtraAction(String id, String description, String methodName, boolean flag) {
		methodNames.put(id, methodName);
	}

	protected void addMainPathAction(String id, String description, String methodName) {
		methodNames.put(id, methodName);
	}

	public void execute(String actionId) {
		if (methodNames.isEmpty()) populateActions();
		String methodName = methodNames.get(actionId);
		if (methodName == null) throw new IllegalArgumentException(title + " has no action " + actionId);
		try {
			getClass().getMethod(methodName, IProgressMonitor.class).invoke(this, new NullProgressMonitor());
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) throw (RuntimeException) e.getCause();
			throw new RuntimeException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Action " + actionId + " names no public method " + methodName + "(IProgressMonitor)", e);
		}
	}
}
