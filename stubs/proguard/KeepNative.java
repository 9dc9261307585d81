/*
 * Stand-in: ProGuard keep annotation that the native wrappers carry. No registry serves
 * an annotation by this name, so the project keeps its own copy here.
 */
package proguard;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface KeepNative {
}
