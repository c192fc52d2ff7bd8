/*
 * Turns a project archive bundled on the classpath into a new Eclipse workspace project.
 * generateCode copies the subclass's ZIP resource to a temporary file. It then opens that file as
 * a ZIP structure and reads the project name from the archive's top-level .project file. It
 * creates and opens that project and imports every top-level entry of the archive into it. The
 * temporary file is deleted whether the import succeeds or fails, and the ZIP handle is closed in
 * a finally block.
 */
package com.soltator.sample.booking.template;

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
 * Every capability query here returns false and every default is false or empty, so a subclass
 * only has to name its ZIP resource.
 */
public abstract class BookingTemplateBase implements CdmCodeGenTemplate {

    public boolean canModifyPojoPackageRoot() {
        return false;
    }

    public boolean canModifyClassNamePrefix() {
        return false;
    }

    public boolean canModifyBot() {
        return false;
    }

    public boolean canModifyWebserver() {
        return false;
    }

    public boolean canModifySegments() {
        return false;
    }
    
    public boolean getDefaultBot() {
        return false;
    }
    
    public boolean getDefaultWebserver() {
        return false;
    }
    
    public String getDefaultSegments() {
        return "";
    }

    /**
     * Must return an absolute classpath resource path, since it is resolved against the classpath
     * root.
     */
    protected abstract String getZipResourceName();
    
    public void generateCode(final CdmCodeGenOptions options, final IProgressMonitor progressMonitor) {
    	File zipFile;
    	try {
	        // Creates a new file in the default temporary directory, named with the given prefix,
	        // a generated middle part and a .zip suffix.
	        zipFile = File.createTempFile("com.soltator.temp.", ".zip");
    	} catch (IOException e) {
    		ExceptionUtils.throwRuntime("Unable to create temporary file: " + e, e);
    		// Needed only so that zipFile is definitely assigned afterwards, because the compiler
    		// cannot see that throwRuntime never returns normally.
    		return;
    	}
    	
        try {
        	copyResourceToFile(zipFile);
        } catch (Throwable e) {
        	// Removes the partly written temporary file before reporting the copy failure.
        	zipFile.delete();
        	ExceptionUtils.throwRuntime("Unable to copy resource to file: " + e, e);
        }
        try {
        	importProjectFromZipFile(progressMonitor, zipFile);
        } finally {
        	// Runs on both success and failure, so the temporary archive never outlives the
        	// import.
        	zipFile.delete();
        }
    }

	/**
	 * The resource path is absolute, so it is looked up from the classpath root rather than this
	 * package.
	 */
	private void copyResourceToFile(File file) throws FileNotFoundException, IOException {
		String resourceName = getZipResourceName();
		InputStream zipStream = getClass().getResourceAsStream(resourceName);
		// getResourceAsStream gives null when the resource is not on the classpath.
		if (zipStream == null)
			throw new RuntimeException("Could not locate resource by name: " + resourceName);
		// Try-with-resources closes both the resource stream and the output file, even if a read
		// or write throws.
		try (zipStream; OutputStream tempStream = new FileOutputStream(file)) {
			byte[] b = new byte[1024];
			int read;
			// Copies in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte
			// resource is written as 1024, 1024 and 452 bytes.
			while ((read = zipStream.read(b)) > 0) {
			    tempStream.write(b, 0, read);
			}
		}
	}

	private void importProjectFromZipFile(IProgressMonitor progressMonitor, File zipFile) {
		ZipFileStructureProvider structureProvider;
		try {
			structureProvider = new ZipFileStructureProvider(new ZipFile(zipFile));
		} catch (IOException e) {
        	zipFile.delete();
        	ExceptionUtils.throwRuntime("Unable to open ZIP file containing source project: " + e, e);
        	return;
        }
        
        try {
        	// Only the direct children of the archive root are searched, and the first entry
        	// labelled exactly ".project" wins; a .project file in a subfolder is never found.
        	Object projectFolder = structureProvider.getRoot();
        	List<?> files = structureProvider.getChildren(projectFolder);
        	Object projectDescFile = null;
        	for(Object child : files) {
        		String elementLabel = structureProvider.getLabel(child);
        		if (elementLabel.equals(".project")) {
        			projectDescFile = child;
        			break;
        		}
        	}
        	InputStream stream = structureProvider.getContents(projectDescFile);
        	if (stream == null)
        		throw new RuntimeException("Unable to read the .project file from the source ZIP");
			IWorkspace workspace = ResourcesPlugin.getWorkspace();
        	IProjectDescription description = null;
        	try {
				// The project name therefore comes from the archive's own .project file, not from
				// the template class.
				description = workspace.loadProjectDescription(stream);
            	stream.close();
        	} catch (CoreException e) {
				ExceptionUtils.throwRuntime("Unable to read the .project description: " + e, e);
			} catch (IOException e) {
				ExceptionUtils.throwRuntime("Unable to read the .project description: " + e, e);
			}
        
        	String projectName = description.getName();
        	final IProject project = workspace.getRoot().getProject(projectName);
        	// Refuses to reuse an existing project, so its files are never overwritten by the
        	// import below.
        	if (project.exists()) {
        		throw new RuntimeException("Project '" + projectName + "' already exists in the workspace");
        	}
        	// The 100 ticks are split as 30 for creating and opening the project and 70 for
        	// copying the files.
        	SubMonitor subMonitor = SubMonitor.convert(progressMonitor, 100);
        	try {
        		// The project must exist and be open before ImportOperation can write into it, so
        		// it is created first inside its own workspace modification.
        		WorkspaceModifyOperation preImport = new WorkspaceModifyOperation() {
        			protected void execute(IProgressMonitor monitor) throws CoreException,
    					InvocationTargetException, InterruptedException {
        				project.create(null);
        				project.open(null);
        			}
        		};
        		preImport.run(subMonitor.newChild(30));
        	
        		// Answering ALL to every overwrite question lets the import run without ever
        		// prompting.
        		IOverwriteQuery overwriter = new IOverwriteQuery() {
        			public String queryOverwrite(String name) {
        				return ALL;
        			}
        		};
        		ImportOperation op = new ImportOperation(
        				workspace.getRoot().getProject(projectName).getFullPath(),
        				projectFolder, structureProvider, overwriter,
        				structureProvider.getChildren(projectFolder));
        		// With false, entries are placed relative to the archive root, so the root's
        		// children land directly in the project rather than under extra folders.
        		op.setCreateContainerStructure(false);

        		op.run(subMonitor.newChild(70));
        	} catch (InvocationTargetException e) {
        		ExceptionUtils.throwRuntime("Unable to import the project: " + e, e);
        	} catch (InterruptedException e) {
        		ExceptionUtils.throwRuntime("Unable to import the project: " + e, e);
        	}
        } finally {
        	try {
        		// Closes the ZipFile opened above, whichever way the import ended.
        		structureProvider.getZipFile().close();
        	} catch (IOException e) {
        		// The import has already succeeded or failed; a failed close must not hide which.
        	}
        }
	}
    
}
