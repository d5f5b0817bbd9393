/*
 * Stand-in for the platform: the rows a list export queried, before they are written.
 */
package kd.bos.form.events;

import kd.bos.dataentity.entity.DynamicObject;

public class AfterQueryOfExportEvent {
    private final DynamicObject[] queryValues;

    public AfterQueryOfExportEvent(DynamicObject[] queryValues) {
        this.queryValues = queryValues;
    }

    public DynamicObject[] getQueryValues() {
        return queryValues;
    }
}
