/*
 * Selects the starter booking project archive as the imported content.
 */
package com.soltator.sample.booking.template;

public class BookingStarterTemplate extends BookingTemplateBase {
    @Override
    protected String getZipResourceName() {
        return "/content/codetemplate/bookingstarter.zip";
    }
}
