/*
 * Stand-in for the platform: a business event.
 */
package kd.bos.bec.model;

public class KDBizEvent {
}
