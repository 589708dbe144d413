package com.journeyapps.barcodescanner.scaling;

public class h {
    private static final String d = "";

    public com.journeyapps.barcodescanner.k a;
    int b;
    private boolean e = false;
    public l c = new i();

    public h(int scaleStrategy, com.journeyapps.barcodescanner.k desiredSize) {
        this.b = scaleStrategy;
        this.a = desiredSize;
    }
}
