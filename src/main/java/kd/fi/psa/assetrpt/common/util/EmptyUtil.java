/*
 * Null-or-empty checks for strings, numbers, arrays, collections, maps and platform data objects,
 * with isEmpty(Object) dispatching on the runtime type to the typed overloads.
 */
package kd.fi.psa.assetrpt.common.util;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.sdk.annotation.SdkDeprecated;

public class EmptyUtil extends StringUtils {

	@SdkDeprecated
	public static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty.
		return s == null || s.trim().length() == 0;
	}

	@SdkDeprecated
	public static boolean isNoEmpty(String string) {
		return !isEmpty(string);
	}

	@SdkDeprecated
	public static boolean isEmpty(Long l) {
		// Zero counts as empty here, as it does for Integer and BigDecimal.
		return l == null || l.longValue() == 0;
	}

	@SdkDeprecated
	public static boolean isEmpty(BigDecimal l) {
		// compareTo ignores scale, so 0.00 counts as empty as well as 0.
		return l == null || l.compareTo(new BigDecimal("0")) == 0;
	}

	@SdkDeprecated
	public static boolean isEmpty(Integer in) {
		return in == null || in.intValue() == 0;
	}

	@SdkDeprecated
	public static boolean isEmpty(Object[] param) {
		// Only the first element is inspected, through isEmpty(Object), so {null, "x"} is empty
		// while {"x", null} is not.
		return param == null || param.length == 0 || isEmpty(param[0]);
	}

	@SdkDeprecated
	public static boolean isNoEmpty(Object[] param) {
		return !isEmpty(param);
	}

	@SdkDeprecated
	public static boolean isEmpty(Collection coll) {
		return coll == null || coll.isEmpty();
	}

	@SdkDeprecated
	public static boolean isEmpty(DynamicObjectCollection coll) {
		return coll == null || coll.isEmpty();
	}

	@SdkDeprecated
	public static boolean isEmpty(DynamicObject info) {
		return info == null;
	}

	@SdkDeprecated
	public static boolean isEmpty(Object obj) {
		if (obj instanceof String)
			return isEmpty((String) obj);
		if (obj instanceof Long)
			return isEmpty((Long) obj);
		if (obj instanceof Integer)
			return isEmpty((Integer) obj);
		if (obj instanceof BigDecimal) {
			return isEmpty((BigDecimal) obj);
		}

		if (obj instanceof DynamicObjectCollection)
			return isEmpty((DynamicObjectCollection) obj);
		if (obj instanceof Collection)
			return isEmpty((Collection) obj);
		if (obj instanceof Object[])
			return isEmpty((Object[]) obj);
		if (obj instanceof Map)
			return ((Map) obj).isEmpty();

		// Any other non-null type, such as a Date or a DynamicObject reached through this
		// overload, is reported as not empty.
		return obj == null;
	}
}
