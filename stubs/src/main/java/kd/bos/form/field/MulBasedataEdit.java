/*
 * Stand-in for the platform: the edit control of a mulbasedata field.
 */
package kd.bos.form.field;

public class MulBasedataEdit extends BasedataEdit {
}
