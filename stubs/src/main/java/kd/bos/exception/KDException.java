/*
 * Stand-in for the platform: the platform's runtime exception.
 */
package kd.bos.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

public class KDException extends RuntimeException {
    public KDException(String message) {
        super(message);
    }

    public KDException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getMessage() + ": " + cause.getMessage(), cause);
    }

    public String getStackTraceMessage() {
        StringWriter text = new StringWriter();
        printStackTrace(new PrintWriter(text));
        return text.toString();
    }
}
