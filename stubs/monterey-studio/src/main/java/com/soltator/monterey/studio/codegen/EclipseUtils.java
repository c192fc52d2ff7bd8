/*
 * Stand-in for the Monterey studio's Eclipse helpers: copies a source template from a bundle into a
 * workspace project as a class.
 */
package com.soltator.monterey.studio.codegen;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

public class EclipseUtils {

	/** The sample's projects keep their sources in Maven's layout; the stand-in reads no JDT class path. */
	private static final String SOURCE_FOLDER = "src/main/java";

	/**
	 * Reads the resource from the bundle of that id, replaces each key of the substitutions with its
	 * value, and writes the result as the class's source file under its package in the project's
	 * source folder, replacing any file already there.
	 */
	public static void copyAsClass(String bundleId, String resourcePath, IProject project, String className,
			Map<String, String> substitutions) throws CoreException, IOException {
		Bundle bundle = Platform.getBundle(bundleId);
		URL resource = bundle == null ? null : bundle.getEntry(resourcePath);
		if (resource == null) throw new FileNotFoundException(resourcePath + " in bundle " + bundleId);
		String source;
		try (InputStream in = resource.openStream()) {
			source = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (Map.Entry<String, String> substitution : substitutions.entrySet()) {
			source = source.replace(substitution.getKey(), substitution.getValue());
		}

		IPath path = new Path(SOURCE_FOLDER).append(className.replace('.', '/') + ".java");
		IContainer container = project;
		for (String segment : path.removeLastSegments(1).segments()) {
			IFolder folder = container.getFolder(new Path(segment));
			if (!folder.exists()) folder.create(true, true, null);
			container = folder;
		}
		IFile file = project.getFile(path);
		InputStream content = new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8));
		if (file.exists()) {
			file.setContents(content, true, false, null);
		} else {
			file.create(content, true, null);
		}
	}
}
