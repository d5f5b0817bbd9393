/*
 * Stand-in for the platform: the data of an open form: values of the head and of entry rows.
 */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;

public interface IDataModel {
    DynamicObject getDataEntity();

    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    void deleteEntryData(String entryKey);

    int getEntryCurrentRowIndex(String entryKey);
}
