/*
 * Resolves helper objects by simple class name: a fixed map turns each registered simple name into
 * a fully qualified class in this package, and TypesContainer returns one shared instance per
 * class name, creating it on first request.
 */
package kd.fi.psa.assetrpt.business.entityhelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;

public class EntityFactory {
    private static Map<String,String> entityMap = new HashMap<>(16);
    private static String mPath = "kd.fi.psa.assetrpt.business.entityhelper.";

    static {
        entityMap.put("DataMatchRuleEntity", mPath +"DataMatchRuleEntity");
        entityMap.put("SubmitOrgSettingEntity", mPath +"SubmitOrgSettingEntity");
        entityMap.put("SubmitFileDownloadEntity", mPath +"SubmitFileDownloadEntity");
        entityMap.put("ParamSettingEntity", mPath +"ParamSettingEntity");
    }

    public static <T> T getService(Class<T> clazz) {
        return (T) getService(clazz.getSimpleName());
    }

    /**
     * Only the four names put in the static block resolve; any other name, or a Class whose simple
     * name is not registered, fails with a RuntimeException naming it.
     */
    public static Object getService(String serviceName) {
        String className = entityMap.get(serviceName);
        if (className == null) {
            throw new RuntimeException(String.format("service not found, name:%s.", serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
