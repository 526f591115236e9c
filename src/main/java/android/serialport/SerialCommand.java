/*
 * Marks a method with a name, and is kept at run time so reflection can read it.
 */
package android.serialport;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SerialCommand {
    String name();
}
