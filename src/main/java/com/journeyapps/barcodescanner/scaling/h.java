/*
 * Holds a desired Size, a strategy code and a scaler, which starts as the crop-and-center i.
 */
package com.journeyapps.barcodescanner.scaling;

public class h {
    private static final String d = "";

    public com.journeyapps.barcodescanner.Size a;
    int b;
    private boolean e = false;
    public l c = new i();

    public h(int scaleStrategy, com.journeyapps.barcodescanner.Size desiredSize) {
        this.b = scaleStrategy;
        this.a = desiredSize;
    }
}
