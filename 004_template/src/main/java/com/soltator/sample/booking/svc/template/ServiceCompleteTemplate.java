package com.soltator.sample.booking.svc.template;

/**
 * Template for the completed code (for the implementation of the Booking Availability Service)
 */
public class ServiceCompleteTemplate extends BookingTemplateBase {

    @Override
    protected String getZipResourceName() {
        // Must be on the classpath, or the copy step fails with "Could not locate resource".
        return "/content/codetemplate/servicecomplete.zip";
    }

}
