package com.example.cloudsignadgev.utils

/**
 * Display rotations, in the order of their ordinals, which SystemHelper.rotate receives.
 */
enum class EnumRotateType {
    ROTATION_0,
    ROTATION_90,
    ROTATION_180,
    ROTATION_270
}
