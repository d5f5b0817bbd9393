/*
 * Stand-in for the platform: exchange rates from the bd_exchangerate form, the newest rate of
 * the table and currency pair on or before the date. A row marked indirect holds source units
 * per target unit (quote type true); otherwise target units per source unit.
 */
package kd.bos.servicehelper.basedata;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BaseDataServiceHelper {
    public static Map<String, Object> getExchangeRateMap(long sourceCurrencyId, long targetCurrencyId, long exchangeTableId, Date date) {
        QFilter filter = new QFilter("exratetable", "=", exchangeTableId).and("sourcecurrency", "=", sourceCurrencyId)
                .and("targetcurrency", "=", targetCurrencyId);
        if (date != null) {
            filter.and("effectdate", "<=", date);
        }
        DynamicObjectCollection rates = QueryServiceHelper.query("bd_exchangerate", "rate, indirect", filter.toArray(), "effectdate desc");
        Map<String, Object> map = new HashMap<>();
        if (!rates.isEmpty()) {
            DynamicObject rate = rates.get(0);
            map.put("exchangeRate", rate.getBigDecimal("rate"));
            map.put("quoteType", rate.getBoolean("indirect"));
        }
        return map;
    }

    /** The rate as target units per source unit, or its inverse when indirect is asked; null if none. */
    public static BigDecimal getExchangeRateByQuoteType(Long sourceCurrencyId, Long targetCurrencyId, Long exchangeTableId, Date date, boolean indirect) {
        Map<String, Object> map = getExchangeRateMap(sourceCurrencyId, targetCurrencyId, exchangeTableId, date);
        BigDecimal rate = (BigDecimal) map.get("exchangeRate");
        if (rate == null || rate.signum() == 0) {
            return rate;
        }
        return (Boolean) map.get("quoteType") != indirect ? BigDecimal.ONE.divide(rate, 10, RoundingMode.HALF_UP) : rate;
    }
}
