package com.example.cloudsignadgev;

/**
 * The build's constants, as Android's build would generate them: FLAVOR picks the vendor layer
 * in VendorFactory.
 */
public final class BuildConfig {
    public static final String FLAVOR = "SimplyTab";
}
