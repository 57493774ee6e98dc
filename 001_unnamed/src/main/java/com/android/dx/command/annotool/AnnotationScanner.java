/*
 * Collects and prints matches for one annotation class read from parsed class files, filtered by
 * the element types and print types held in the shared options. handlePackage turns a class's
 * package into either printed output or an entry in packageNames. handleType sends each annotated
 * type to handleClass, which prints it or records it in classNames. isInsideAnnotatedClass reads
 * classNames afterwards, so outer classes must be handled before their nested classes are checked.
 */
package com.android.dx.command.annotool;

import com.android.dx.cf.attrib.BaseAnnotations;
import com.android.dx.cf.direct.DirectClassFile;
import com.android.dx.command.annotool.Main;
import com.android.dx.rop.annotation.Annotation;

import java.lang.annotation.ElementType;
import java.util.HashSet;

public class AnnotationScanner {
    public final Main.Arguments options;
    /**
     * Internal slash-separated names of annotated types, added only for the INNERCLASS print type
     * and read by isInsideAnnotatedClass.
     */
    public HashSet<String> classNames = new HashSet<String>();
    public HashSet<String> packageNames = new HashSet<String>();

    public AnnotationScanner(Main.Arguments options) {
        this.options = options;
    }

    public static void handlePackage(AnnotationScanner as, DirectClassFile dcf,
                              BaseAnnotations annotations) {
        if (as.options.eTypes.contains(ElementType.PACKAGE)) {
            String className = dcf.getThisClass().getClassType()
                    .getClassName();
            // Class names here use '/' separators, so the package is everything before the last
            // slash: "a/b/package-info" gives "a/b".
            int lastSlashAt = className.lastIndexOf('/');
            String packageName;

            if (lastSlashAt == -1) {
                packageName = ""; // got class in default package
            } else {
                packageName = className.substring(0, lastSlashAt);
            }

            for (Annotation anno : annotations.getAnnotations().getAnnotations()) {
                String annoName = anno.getType().getClassType()
                        .getClassName();

                if (as.options.aclass.equals(annoName)) {
                    for (Main.PrintType action : as.options.printTypes) {
                        switch (action) {
                            case CLASS:
                            case INNERCLASS:
                            case METHOD:
                                as.packageNames.add(packageName);
                                break;
                            case PACKAGE:
                                // Printed output uses dotted form, so "a/b" becomes "a.b", and a
                                // class in the default package prints an empty line.
                                System.out.println(packageName.replace('/', '.'));
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks outward through enclosing names by cutting at each last '$': "a/B$C$D" checks "a/B$C",
     * then "a/B", then stops because no '$' is left. The name itself is never checked, and a '$'
     * at index 0 also ends the walk with false.
     */
    public static boolean isInsideAnnotatedClass(AnnotationScanner as, String name) {
        while (true) {
            int dollarAt = name.lastIndexOf('$');

            if (dollarAt <= 0) {
                return false;
            }

            name = name.substring(0, dollarAt);

            if (as.classNames.contains(name)) {
                return true;
            }
        }
    }

    public static void handleType(AnnotationScanner as, DirectClassFile dcf,
                           BaseAnnotations annotations) {
        if (as.options.eTypes.contains(ElementType.TYPE)) {
            for (Annotation anno : annotations.getAnnotations().getAnnotations()) {
                String annoName = anno.getType().getClassType()
                        .getClassName();
                if (as.options.aclass.equals(annoName)) {
                    as.handleClass(dcf);
                }
            }
        }
    }

    /**
     * CLASS prints the dotted name and INNERCLASS records the slash name for later nesting checks;
     * any other print type does nothing here.
     */
    public final void handleClass(DirectClassFile dcf) {
        for (Main.PrintType action : options.printTypes) {
            switch (action) {
                case CLASS: {
                    String className = dcf.getThisClass().getClassType().getClassName().replace('/', '.');
                    System.out.println(className);
                    break;
                }
                case INNERCLASS: {
                    classNames.add(dcf.getThisClass().getClassType()
                            .getClassName());
                    break;
                }
            }
        }
    }
}
