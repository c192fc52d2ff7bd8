/*
 * Supplies a code-generation template whose content is a whole Eclipse project packed as a ZIP on
 * the classpath, named by each subclass. generateCode copies that resource to a temporary file and
 * then imports it. The import reads the root .project entry for the project name, creates and
 * opens an empty project of that name, and copies every root entry into it. The option hooks all
 * report fixed values and forbid changes.
 */
package com.soltator.sample.booking.svc.template;

import com.soltator.monterey.studio.codegen.CdmCodeGenOptions;
import com.soltator.monterey.studio.codegen.CdmCodeGenTemplate;
import com.soltator.util.exception.ExceptionUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.zip.ZipFile;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.IOverwriteQuery;
import org.eclipse.ui.wizards.datatransfer.ImportOperation;
import org.eclipse.ui.wizards.datatransfer.ZipFileStructureProvider;

/**
 * Base class for the set of templates required for the Booking Availability Service tutorial, and the
 * sample code it uses.
 */
public abstract class BookingTemplateBase implements CdmCodeGenTemplate {

	/* Property customization defaults */
	@Override public boolean canModifyPojoPackageRoot() { return false; }
	@Override public boolean canModifyClassNamePrefix() { return false; }
	@Override public boolean canModifyBot() { return false; }
	@Override public boolean canModifyWebserver() { return false; }
	@Override public boolean canModifySegments() { return false; }
	
	@Override public boolean getDefaultBot() { return false; }
	@Override public boolean getDefaultWebserver() { return false; }
	@Override public String getDefaultSegments() { return ""; }
	
	/**
	 * Subclasses return a path with a leading slash, which Class.getResourceAsStream resolves from
	 * the classpath root rather than from this class's package.
	 */
	protected abstract String getZipResourceName();
	
	/**
	 * <p/>
	 * Copies the ZIP resource named by {@link #getZipResourceName()} to a temporary file and imports
	 * the project it contains into the workspace.
	 */
	@Override
	public void generateCode(CdmCodeGenOptions options, IProgressMonitor progressMonitor) {
		File f;
		try {
			f = File.createTempFile("com.soltator.temp.", ".zip");
		} catch (IOException ioe) {
			// The compiler cannot tell that throwRuntime never returns, so this return keeps f
			// definitely assigned for the code below.
			ExceptionUtils.throwRuntime("Unable to create temporary file: "+ioe, ioe);
			return;
		}
		try {
			copyResourceToFile(f);
		} catch (Throwable t) {
			// The finally further down is not reached on this path, so the temporary file is
			// removed here before the error is raised.
			f.delete();
			ExceptionUtils.throwRuntime("Unable to copy resource to file: "+t, t);
		}
		try {
			importProjectFromZipFile(progressMonitor, f);
		} finally {
			// Runs whether the import succeeds or fails, so the temporary ZIP is not left behind.
			f.delete();
		}
	}

	private void copyResourceToFile(File target) throws FileNotFoundException, IOException {
		final String resourceName = getZipResourceName();
		InputStream istream = this.getClass().getResourceAsStream(resourceName);
		if (istream == null)
			throw new RuntimeException("Could not locate resource by name: "+resourceName);
		try (istream; OutputStream ostream = new FileOutputStream(target)) {
			byte[] b = new byte[1024];
			int n;
			// Copies in 1024-byte chunks until read returns -1 at end of stream, so a 2500-byte
			// resource is written as 1024, 1024 and 452 bytes.
			while ((n = istream.read(b)) > 0)
				ostream.write(b, 0, n);
		}
	}
	
	private void importProjectFromZipFile(IProgressMonitor progressMonitor, File f) {
		ZipFileStructureProvider structProvider;
		try {
			structProvider = new ZipFileStructureProvider(new ZipFile(f));
		} catch (IOException ioe) {
			f.delete();
			ExceptionUtils.throwRuntime("Unable to open ZIP file containing source project: "+ioe, ioe);
			return;
		}
		try {
			Object projectFolder = structProvider.getRoot();
			List<?> files = structProvider.getChildren(projectFolder);
			Object projectDescFile = null;
			// Only root entries are searched, so .project must sit at the top of the ZIP; the
			// first match ends the search.
			for (Object file : files) {
				String fileName = structProvider.getLabel(file);
				if (fileName.equals(".project")) {
					projectDescFile = file;
					break;
				}
			}
		
			InputStream pdStream = structProvider.getContents(projectDescFile);
			if (pdStream == null)
				throw new RuntimeException("Unable to read the .project file from the source ZIP");
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
			IProjectDescription projectDescription = null;
			try {
				projectDescription = workspace.loadProjectDescription(pdStream);
				pdStream.close();
			} catch (CoreException ce) {
				ExceptionUtils.throwRuntime("Unable to read the .project description: "+ce, ce);
			} catch (IOException ioe) {
				ExceptionUtils.throwRuntime("Unable to read the .project description: "+ioe, ioe);
			}
			final String projectName = projectDescription.getName();
			final IProject project = workspace.getRoot().getProject(projectName);
			// Refuses to import over an existing project, so a second run of the action fails here
			// instead of overwriting it.
			if (project.exists()) {
				throw new RuntimeException("Project '"+projectName+"' already exists in the workspace");
			}
		
			// The 100 units of work are split into 30 for creating the project and 70 for copying
			// its files.
			SubMonitor subMonitor = SubMonitor.convert(progressMonitor, 100);
			try {
				WorkspaceModifyOperation preImport = new WorkspaceModifyOperation() {
					@Override
					protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
						project.create(null);
						project.open(null);
					}
				};
				preImport.run(subMonitor.newChild(30));

				IOverwriteQuery overwriter = new IOverwriteQuery() {
					// Answering ALL accepts every overwrite prompt, so the import never stops to
					// ask, even for files the new project already holds.
					@Override public String queryOverwrite(String  pathString) { return ALL; }
				};
				ImportOperation op = new ImportOperation(workspace.getRoot().getProject(projectName).getFullPath(),
						projectFolder, structProvider, overwriter,
						structProvider.getChildren(projectFolder));
				// Entries go directly under the project instead of under a copy of the ZIP's root
				// folder path.
				op.setCreateContainerStructure(false);
				op.run(subMonitor.newChild(70));
			} catch (InvocationTargetException ie) {
				ExceptionUtils.throwRuntime("Unable to import the project: "+ie, ie);
			} catch (InterruptedException ie) {
				ExceptionUtils.throwRuntime("Unable to import the project: "+ie, ie);
			}
		} finally {
			try {
				// Closes the ZIP on every path out, so the caller can delete the temporary file
				// afterwards.
				structProvider.getZipFile().close();
			} catch (IOException ioe) {
				// The import has already succeeded or failed; a failed close must not hide which.
			}
		}
	}
}
