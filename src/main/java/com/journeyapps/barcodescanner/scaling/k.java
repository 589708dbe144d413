/*
 * Declares two callbacks: one receives a SourceData result, the other takes no arguments.
 */
package com.journeyapps.barcodescanner.scaling;

public interface k {
    void a(final com.journeyapps.barcodescanner.SourceData result);
    void a();
}
