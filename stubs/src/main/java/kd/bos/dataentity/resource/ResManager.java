/*
 * Stand-in for the platform: resource texts; returns the given text, formatted with any arguments.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String resourceId, String project, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }
}
