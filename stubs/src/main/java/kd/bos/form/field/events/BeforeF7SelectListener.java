/*
 * Stand-in for the platform: told before a basedata field's selection list opens.
 */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent event);
}
