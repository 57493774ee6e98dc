// Stand-in for the FVBox sandbox engine's ABI check (com.fvbox.lib.utils.AbiUtils): an apk runs in the
// sandbox when it has no native libraries or has them for one of the device's ABIs.
package com.fvbox.lib.utils;

import android.os.Build;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class AbiUtils {
    public static boolean isSupport(File apk) {
        Set<String> abis = new HashSet<>();
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String[] parts = entries.nextElement().getName().split("/");
                if (parts.length > 2 && parts[0].equals("lib")) {
                    abis.add(parts[1]);
                }
            }
        } catch (Exception e) {
            // an unreadable apk shows no native libraries
        }
        if (abis.isEmpty()) {
            return true;
        }
        abis.retainAll(Arrays.asList(Build.SUPPORTED_ABIS));
        return !abis.isEmpty();
    }
}
