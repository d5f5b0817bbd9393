/*
 * Stand-in for the platform: a control of a form.
 */
package kd.bos.form.control;

public class Control {
}
