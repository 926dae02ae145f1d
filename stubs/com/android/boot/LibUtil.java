/*
 * STAND-IN for the native hook-detection library: azvc() looks for hook frameworks (frida,
 * substrate, xposed) among the libraries mapped into this process, in /proc/self/maps.
 */
package com.android.boot;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LibUtil {
    public static final LibUtil INSTANCE = new LibUtil();
    private static final String[] HOOKS = {"frida", "substrate", "xposed"};

    public boolean azvc() {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"));
            try {
                for (String line; (line = reader.readLine()) != null; ) {
                    String lower = line.toLowerCase();
                    for (String hook : HOOKS) {
                        if (lower.contains(hook)) return true;
                    }
                }
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
