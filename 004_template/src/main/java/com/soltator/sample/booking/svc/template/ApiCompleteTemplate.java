package com.soltator.sample.booking.svc.template;

/**
 * Template for the completed code (for the interfaces for the Booking Availability Service)
 */
public class ApiCompleteTemplate extends BookingTemplateBase {

    /**
     * Classpath resource holding the project archive; the leading slash makes it absolute, not
     * relative to this package.
     */
    @Override protected String getZipResourceName() { return "/content/codetemplate/apicomplete.zip"; }

}
