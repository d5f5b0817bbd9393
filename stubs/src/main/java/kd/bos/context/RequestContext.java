/*
 * Stand-in for the platform: the context of a request (user, tenant); the stand-in holds none.
 */
package kd.bos.context;

public class RequestContext {
}
