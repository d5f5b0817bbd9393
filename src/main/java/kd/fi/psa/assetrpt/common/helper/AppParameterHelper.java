/*
 * Reads parameters of the PSA app for an organisation through the platform's app-parameter
 * service; a parameter that is not set gives its default.
 */
package kd.fi.psa.assetrpt.common.helper;

import kd.bos.servicehelper.parameter.AppParameterServiceHelper;

/**
 * 资产报备应用参数
 */
public class AppParameterHelper {

    /**
     * 获取组织的资产报备应用参数
     * @param orgId 组织ID
     * @param key 参数标识
     * @return 参数值
     */
    public static Object getPSAAppParameter(long orgId, String key) {
        return AppParameterServiceHelper.getAppParameter("psa", orgId, key);
    }
}
