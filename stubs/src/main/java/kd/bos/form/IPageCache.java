/*
 * Stand-in for the platform: the values a form page keeps between requests.
 */
package kd.bos.form;

public interface IPageCache {
    String get(String key);

    void put(String key, String value);

    void remove(String key);
}
