// Stand-in for BlackReflection's mirror annotation (top.niunaijun.blackreflection.annotation.BClassName):
// names the real class that a mirror interface stands for.
package top.niunaijun.blackreflection.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface BClassName {
    String value();
}
