package com.soltator.sample.booking.launcher;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import org.eclipse.core.runtime.adaptor.EclipseStarter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

/**
 * Does the studio's part for the tutorial plug-ins: boots Equinox, headless, with the Eclipse bundles
 * and the plug-ins in the lib folder beside this launcher installed as bundles, on the workspace
 * folder named first, and runs the tutorial command for each action named after it.
 */
public class TutorialLauncher {

	private static final List<String> STARTED = Arrays.asList("org.apache.felix.scr", "org.eclipse.equinox.common", "org.eclipse.core.runtime");

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: java -jar tutorial-launcher.jar WORKSPACE-FOLDER ACTION...");
			System.exit(2);
		}
		File home = new File(TutorialLauncher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		StringBuilder bundles = new StringBuilder("reference:" + home.toURI());
		for (File jar : new File(home.getParentFile(), "lib").listFiles()) {
			String name = symbolicName(jar);
			if (name != null) bundles.append(",reference:").append(jar.toURI()).append(STARTED.contains(name) ? "@start" : "");
		}
		File workspace = new File(args[0]).getAbsoluteFile();
		workspace.mkdirs();

		Map<String, String> properties = new HashMap<String, String>();
		properties.put("osgi.bundles", bundles.toString());
		properties.put("osgi.instance.area", workspace.toURI().toString());
		properties.put("osgi.configuration.area", Files.createTempDirectory("tutorial-launcher").toUri().toString());
		properties.put("eclipse.ignoreApp", "true");
		properties.put("osgi.noShutdown", "true");
		// Packages of xml-apis-ext, on this launcher's class path, and ones that the workbench
		// bundles import but never use here.
		properties.put("org.osgi.framework.system.packages.extra", "org.w3c.css.sac;version=\"1.3.0\",org.w3c.css.sac.helpers;version=\"1.3.0\","
				+ "javax.servlet.jsp,javax.servlet.jsp.el,org.jdom,org.jdom.input");
		EclipseStarter.setInitialProperties(properties);
		BundleContext context = EclipseStarter.startup(new String[0], null);
		try {
			for (Bundle bundle : context.getBundles()) {
				if ("com.soltator.sample.booking.launcher".equals(bundle.getSymbolicName())) {
					bundle.loadClass(TutorialLauncher.class.getPackageName() + ".TutorialRunner")
							.getMethod("run", String[].class).invoke(null, (Object) Arrays.copyOfRange(args, 1, args.length));
				}
			}
		} finally {
			EclipseStarter.shutdown();
		}
	}

	private static String symbolicName(File jar) throws IOException {
		try (JarFile file = new JarFile(jar)) {
			Manifest manifest = file.getManifest();
			String name = manifest == null ? null : manifest.getMainAttributes().getValue("Bundle-SymbolicName");
			return name == null ? null : name.split(";")[0].trim();
		}
	}
}
