/*
 * Stand-in for the platform: a logger writing to stderr; "{}" marks are filled with the arguments.
 */
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    public void error(String message) {
        write("ERROR", message);
    }

    public void error(Throwable e) {
        write("ERROR", String.valueOf(e));
    }

    private void write(String level, String message, Object... args) {
        for (Object arg : args) {
            int at = message.indexOf("{}");
            if (at < 0) {
                break;
            }
            message = message.substring(0, at) + arg + message.substring(at + 2);
        }
        System.err.println(level + " " + name + " - " + message);
    }
}
