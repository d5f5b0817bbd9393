/*
 * Creates empty DynamicObjectCollections whose item type matches a given entity number or type, so
 * callers can fill them with rows by hand.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DynamicObjectCollectionHelper {

    public static DynamicObjectCollection createNewCollection(String entityNumber) {
        // A new object is built only to read its type from the entity number and is then
        // discarded.
        DynamicObjectType dynamicObjectType = BusinessDataServiceHelper.newDynamicObject(entityNumber).getDynamicObjectType();
        // The collection is created with no parent object.
        DynamicObjectCollection collection = new DynamicObjectCollection(dynamicObjectType, null);
        return collection;
    }

    public static DynamicObjectCollection createNewCollection(DynamicObjectType dynamicObjectType) {
        DynamicObjectCollection collection = new DynamicObjectCollection(dynamicObjectType, null);
        return collection;
    }
}
