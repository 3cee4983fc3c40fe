/*
 * Picks the VendorFeatures implementation for the build flavor by loading its class by name and
 * creating a new instance on each access; any other flavor throws IllegalArgumentException.
 */
package com.example.cloudsignadgev

import com.example.cloudsignadgev.utils.VendorFeatures

object VendorFactory {
    val feature: VendorFeatures
        @Throws(ClassNotFoundException::class, IllegalAccessException::class, InstantiationException::class)
        get() = when (BuildConfig.FLAVOR) {
            "iiyama" -> Class.forName("com.example.cloudsignadgev.iiyamaFeatures")
                .newInstance() as VendorFeatures

            "SimplyTab" -> Class.forName("com.example.cloudsignadgev.SimplyTabFeatures")
                .newInstance() as VendorFeatures

            else -> throw IllegalArgumentException("Unknown Flavor : ${BuildConfig.FLAVOR}")
        }
}
