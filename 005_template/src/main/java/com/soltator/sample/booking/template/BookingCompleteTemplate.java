/*
 * Selects the completed booking project archive as the imported content.
 */
package com.soltator.sample.booking.template;

public class BookingCompleteTemplate extends BookingTemplateBase {
    @Override
    protected String getZipResourceName() {
        return "/content/codetemplate/bookingcomplete.zip";
    }
}
