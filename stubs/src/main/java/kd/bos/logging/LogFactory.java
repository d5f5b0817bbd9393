/*
 * Stand-in for the platform: gives loggers by class.
 */
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log(type.getSimpleName());
    }
}
