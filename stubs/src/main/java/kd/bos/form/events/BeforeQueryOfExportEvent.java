/*
 * Stand-in for the platform: a list export about to query its rows.
 */
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeQueryOfExportEvent extends EventObject {
    public BeforeQueryOfExportEvent(Object source) {
        super(source);
    }
}
