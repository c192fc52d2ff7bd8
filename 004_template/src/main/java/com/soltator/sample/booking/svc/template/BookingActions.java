/*
 * Runs the tutorial action that imports the completed booking service into the workspace. The
 * constructor hands the tutorial title and event to the base class, and populateActions registers
 * the action. importCompleteServiceProject builds one generator for the implementation template
 * and one for the API template, configures both alike and generates them in that order.
 */
package com.soltator.sample.booking.svc.template;

import com.soltator.monterey.studio.codegen.CdmCodeGenerator;
import com.soltator.monterey.studio.tutorial.AbstractTutorialActions;
import com.soltator.util.Loggers;
import com.soltator.util.exception.KnownRuntimeException;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Provides actions for the booking-availability service tutorial.
 */
public class BookingActions extends AbstractTutorialActions {

    private static final Logger LOG = Loggers.getLogger(BookingActions.class);

	public static final String POJO_PROJECT_NAME = "com.soltator.sample.booking";
	public static final IPath PACKAGE_ROOT = PATH_FROM_PACKAGE(POJO_PROJECT_NAME);

	/**
	 * <p/>
	 * The <code>execute()</code> method will be passed the appropriate action identifier by the caller.
	 */
	public BookingActions(ExecutionEvent event) {
		super("Spring Travel Booking Availability Service Tutorial", event);
	}

	@Override public String getProjectName()             { return POJO_PROJECT_NAME; }
	@Override public IPath getMainPackageSubpath()       { return PACKAGE_ROOT; }

	@Override
	protected void populateActions() {
		// The id must keep the bookingSvc/ prefix because the command handler only routes actions
		// with that prefix to this class; the third argument names the method below.
		addExtraAction("bookingSvc/importCompleteServiceProject", "Import the completed service project", "importCompleteServiceProject", true);
	}

	/**
	 * Applied to both generators, so the implementation and API templates use the same project
	 * name and an empty class-name prefix.
	 */
	private void setProjectCreationOptions(CdmCodeGenerator options) {
		options.setPojoProjectName(POJO_PROJECT_NAME);
		options.setClassnamePrefix("");
	}

	public void importCompleteServiceProject(IProgressMonitor progressMonitor) {
		CdmCodeGenerator optionsImpl = new CdmCodeGenerator();
		optionsImpl.setTemplate(new ServiceCompleteTemplate());
		setProjectCreationOptions(optionsImpl);
		
		CdmCodeGenerator optionsApi = new CdmCodeGenerator();
		optionsApi.setTemplate(new ApiCompleteTemplate());
		setProjectCreationOptions(optionsApi);

		try {
			optionsImpl.generateFromTemplate(progressMonitor);
		} catch (Exception e) {
		    LOG.log(Level.WARNING, "Error creating completed Service impl project: "+e, e);
			throw new KnownRuntimeException("("+e+")");
		}

		// Reached only after the implementation project was generated, since a failure there is
		// logged and rethrown as a KnownRuntimeException and the API project is then never
		// attempted.
		try {
			optionsApi.generateFromTemplate(progressMonitor);
		} catch (Exception e) {
		    LOG.log(Level.WARNING, "Error creating completed Service api project: "+e, e);
			throw new KnownRuntimeException("("+e+")");
		}
	}
}
