/*
 * Stand-in for the Samsung phone backlight API (com.samsung.util.LCDLight), which no registry serves.
 * Only the member that GameScreen calls. MicroEmulator has no backlight, so it only remembers the request.
 */
package com.samsung.util;

public class LCDLight {
    private static long onUntil;

    public static void on(int duration) {
        onUntil = System.currentTimeMillis() + duration;
    }
}
