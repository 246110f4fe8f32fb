/*
 * Opaque ARGB colour ints, with alpha 0xFF, passed directly to Android colour setters.
 */
package com.seldenix.utils;

/**
 * The SDK's colours.
 */
public class LayoutUtils {
    public static final int WHITE = 0xFFFFFFFF;
    public static final int BLACK = 0xFF222222;
    public static final int GRAY = 0xFFBBBBBB;
    public static final int HONGSE = 0xFFE84C3D; // red
    public static final int JUHUANG = 0xFFF39800; // orange
    public static final int LVSE = 0xFF2E9E4F; // green
    public static final int BEIJING = 0xFFF2F2F2; // page background
}
