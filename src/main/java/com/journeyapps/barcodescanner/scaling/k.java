package com.journeyapps.barcodescanner.scaling;

public interface k {
    void a(final com.journeyapps.barcodescanner.l result);
    void a();
}
