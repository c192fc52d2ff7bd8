/*
 * Stand-in for the Monterey studio's code generator: it hands its options to its template.
 */
package com.soltator.monterey.studio.codegen;

import org.eclipse.core.runtime.IProgressMonitor;

public class CdmCodeGenerator extends CdmCodeGenOptions {

	private CdmCodeGenTemplate template;

	public void setTemplate(CdmCodeGenTemplate template) {
		this.template = template;
	}

	public void generateFromTemplate(IProgressMonitor progressMonitor) {
		template.generateCode(this, progressMonitor);
	}
}
