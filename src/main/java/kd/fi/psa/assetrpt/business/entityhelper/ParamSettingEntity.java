/*
 * Reads accountbooktype and isinnerunit of the enabled psa_paramsetting record as strings into a
 * map.
 */
package kd.fi.psa.assetrpt.business.entityhelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ParamSettingEntity {
    public Map<String,String> getParamInfo(){
        Map<String,String> paramInfo = new HashMap<>();
        DynamicObjectCollection collection = QueryServiceHelper.query("psa_paramsetting","accountbooktype,isinnerunit", new QFilter[]{new QFilter("enable", "=", Boolean.TRUE)});
        // With no enabled record the map is returned empty; with several, only the first returned
        // row is used, and the query sets no order.
        if (collection != null && collection.size() > 0){
            DynamicObject param = collection.get(0);
            paramInfo.put("accountbooktype",param.getString("accountbooktype"));
            paramInfo.put("isinnerunit",param.getString("isinnerunit"));
        }
        return paramInfo;
    }
}
