/*
 * Stand-in for the platform: a named property of a data entity type.
 */
package kd.bos.dataentity.metadata;

public interface IDataEntityProperty {
    String getName();
}
