/*
 * Stand-in for the Monterey studio's helper that looks up workspace projects.
 */
package com.soltator.monterey.studio.tutorial;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;

public class JdtModificationHelper {

	/** Returns the open workspace project of that name, created when it is missing and createIfMissing is set. */
	public static IProject findProject(String name, boolean createIfMissing) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (!project.exists()) {
			if (!createIfMissing) throw new IllegalArgumentException("No project " + name + " in the workspace");
			project.create(null);
		}
		project.open(null);
		return project;
	}
}
