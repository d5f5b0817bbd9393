/*
 * Stand-in for the platform: a business event about bills, carrying their keys.
 */
package kd.bos.bec.model;

import java.util.List;

public class EntityEvent extends KDBizEvent {
    private final List<String> businesskeys;

    public EntityEvent(List<String> businesskeys) {
        this.businesskeys = businesskeys;
    }

    public List<String> getBusinesskeys() {
        return businesskeys;
    }
}
