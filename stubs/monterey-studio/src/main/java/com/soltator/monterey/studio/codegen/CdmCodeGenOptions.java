/*
 * Stand-in for the Monterey studio's code generation options, as they are handed to a template.
 */
package com.soltator.monterey.studio.codegen;

public class CdmCodeGenOptions {

	private String pojoProjectName;
	private String classnamePrefix = "";

	public void setPojoProjectName(String pojoProjectName) {
		this.pojoProjectName = pojoProjectName;
	}

	public void setClassnamePrefix(String classnamePrefix) {
		this.classnamePrefix = classnamePrefix;
	}
}
