/*
 * Stand-in for the Monterey studio's code generation template: which options the user may change,
 * their defaults, and the generation itself.
 */
package com.soltator.monterey.studio.codegen;

import org.eclipse.core.runtime.IProgressMonitor;

public interface CdmCodeGenTemplate {

	boolean canModifyPojoPackageRoot();

	boolean canModifyClassNamePrefix();

	boolean canModifyBot();

	boolean canModifyWebserver();

	boolean canModifySegments();

	boolean getDefaultBot();

	boolean getDefaultWebserver();

	String getDefaultSegments();

	void generateCode(CdmCodeGenOptions options, IProgressMonitor progressMonitor);
}
