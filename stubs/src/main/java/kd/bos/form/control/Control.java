/*
 * Stand-in for the platform: a control of a form, by its key.
 */
package kd.bos.form.control;

public class Control {
    private final String key;

    public Control(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
