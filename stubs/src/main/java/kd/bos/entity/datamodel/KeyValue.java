/*
 * Stand-in for the platform: a key and its value.
 */
package kd.bos.entity.datamodel;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
