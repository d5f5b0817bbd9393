/*
 * Stand-in for the platform: the filter panel's choices, with the current one.
 */
package kd.bos.entity.filter;

public class ControlFilters {
    private final ControlFilter currentControlFilter;

    public ControlFilters(ControlFilter currentControlFilter) {
        this.currentControlFilter = currentControlFilter;
    }

    public ControlFilter getCurrentControlFilter() {
        return currentControlFilter;
    }
}
