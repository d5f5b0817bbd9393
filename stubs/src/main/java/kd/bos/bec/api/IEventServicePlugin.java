/*
 * Stand-in for the platform: a plug-in that handles business events.
 */
package kd.bos.bec.api;

import kd.bos.bec.model.KDBizEvent;

public interface IEventServicePlugin {
    Object handleEvent(KDBizEvent evt);
}
