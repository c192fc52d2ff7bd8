/*
 * Defines the tutorial steps for the booking sample and the code that carries each one out. Two
 * steps create a whole workspace project by running a fresh CdmCodeGenerator with either the
 * starter or the completed booking template. The other two copy a single class template into the
 * existing "com.soltator.sample.booking.svc.impl" project. Each step logs any failure with its
 * stack trace and rethrows it as a KnownRuntimeException. BookingTutorialCommandHandler builds one
 * of these per command whose action id starts with "booking/".
 */
package com.soltator.sample.booking.template;

import com.soltator.monterey.studio.codegen.CdmCodeGenerator;
import com.soltator.monterey.studio.codegen.EclipseUtils;
import com.soltator.monterey.studio.tutorial.AbstractTutorialActions;
import com.soltator.monterey.studio.tutorial.JdtModificationHelper;
import com.soltator.util.Loggers;
import com.soltator.util.exception.KnownRuntimeException;

import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

public class BookingActions extends AbstractTutorialActions {

    private static final Logger LOG = Loggers.getLogger(BookingActions.class);

    public static final String POJO_PROJECT_NAME = "com.soltator.sample.booking";
    /**
     * Computed once from the project name and returned unchanged by getMainPackageSubpath.
     */
    public static final IPath PACKAGE_ROOT = PATH_FROM_PACKAGE(POJO_PROJECT_NAME);

    public BookingActions(ExecutionEvent event) {
        // The tutorial title and the triggering command event are handed to the superclass, which
        // owns execution.
        super("Spring Travel Booking Availability Service Tutorial", event);
    }

    public String getProjectName() {
        return POJO_PROJECT_NAME;
    }

    public IPath getMainPackageSubpath() {
        return PACKAGE_ROOT;
    }

    /**
     * Each entry pairs an id with the "booking/" prefix, which the command handler relies on for
     * routing, with a description and the name of a public IProgressMonitor method below. Only the
     * completed-project import is registered as an extra action, with a trailing true flag; the
     * other three are main path actions, in the order listed.
     */
    protected void populateActions() {
        addExtraAction("booking/importCompleteBookingProject", "Import the completed booking webapp project", "importCompleteBookingProject", true);
        addMainPathAction("booking/importStarterBookingProject", "Import the starter booking webapp project ready for tutorial", "importStarterBookingProject");
        addMainPathAction("booking/importBotGateway", "Import the bot gateway", "importBotGateway");
        addMainPathAction("booking/importDateUtil", "Import the date util class", "importDateUtil");
    }
    
    /**
     * Both project imports share these settings: the fixed booking project name and an empty
     * class-name prefix.
     */
    private void setProjectCreationOptions(CdmCodeGenerator options) {
        options.setPojoProjectName(POJO_PROJECT_NAME);
        options.setClassnamePrefix("");
    }

    /**
     * A new generator is built on every call, so no template or options carry over between runs. A
     * failure becomes a KnownRuntimeException whose message is just the exception text in
     * parentheses.
     */
    public void importStarterBookingProject(IProgressMonitor monitor) {
        CdmCodeGenerator options = new CdmCodeGenerator();
        options.setTemplate(new BookingStarterTemplate());
        setProjectCreationOptions(options);
        try {
            options.generateFromTemplate(monitor);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Error creating starter Booking project: "+e, e);
            throw new KnownRuntimeException("("+e+")");
        }
    }
    
    /**
     * Identical to the starter import except that it uses the completed-project template and its
     * error message.
     */
    public void importCompleteBookingProject(IProgressMonitor monitor) {
        CdmCodeGenerator options = new CdmCodeGenerator();
        options.setTemplate(new BookingCompleteTemplate());
        setProjectCreationOptions(options);
        try {
            options.generateFromTemplate(monitor);
        } catch (Exception e) {
            LOG.log(Level.WARNING, "Error creating completed Booking project: "+e, e);
            throw new KnownRuntimeException("("+e+")");
        }
    }

    public void importBotGateway(IProgressMonitor monitor) {
        try {

            // Copies the bot gateway template resource from the
            // "com.soltator.sample.booking.template" location into the svc.impl project as the
            // named class, passing an empty String-to-String map.
            EclipseUtils.copyAsClass("com.soltator.sample.booking.template", "content/codetemplates/BookingAvailabilityBotGateway.java", 
                    JdtModificationHelper.findProject("com.soltator.sample.booking.svc.impl", false), 
                    "com.soltator.sample.booking.svc.impl.BookingAvailabilityBotGateway", 
                    Collections.<String,String>emptyMap());

        } catch (Exception e) {
            LOG.log(Level.WARNING, "Error copying bots classes: "+e, e);
            throw new KnownRuntimeException("Cannot create bots classes ("+e+")");
        }
    }

    public void importDateUtil(IProgressMonitor monitor) {
        try {

            // Same copy as the bot gateway step, here producing the DateUtil class in the svc.impl
            // project.
            EclipseUtils.copyAsClass("com.soltator.sample.booking.template", "content/codetemplates/DateUtil.java", 
                    JdtModificationHelper.findProject("com.soltator.sample.booking.svc.impl", false), 
                    "com.soltator.sample.booking.svc.impl.DateUtil", 
                    Collections.<String,String>emptyMap());

        } catch (Exception e) {
            LOG.log(Level.WARNING, "Error copying date util class: "+e, e);
            throw new KnownRuntimeException("Cannot create date util class ("+e+")");
        }
    }

}
