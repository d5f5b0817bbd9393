/*
 * Stand-in for the platform: marks a class as usable from scripts.
 */
package kd.bos.script.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface KSObject {
}
