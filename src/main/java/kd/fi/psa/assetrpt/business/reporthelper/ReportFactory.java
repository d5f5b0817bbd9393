/*
 * Resolves report helpers by name. A static table maps each helper's simple class name to its
 * fully qualified name in this package, and a lookup turns that name into an instance through
 * TypesContainer.getOrRegisterSingletonInstance. Callers pass either a class whose simple name is
 * a key or the key string itself, and the typed variant simply delegates to the string one.
 */
package kd.fi.psa.assetrpt.business.reporthelper;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.TypesContainer;

public class ReportFactory {

    /**
     * Filled only in the static block, so a new helper needs an entry here, and a name not listed
     * always ends in an exception.
     */
    private static Map<String, String> serviceMap = new HashMap<>(16);

    private static String mPath = "kd.fi.psa.assetrpt.business.reporthelper.";

    static {
        serviceMap.put("BankAccountRptHelper",mPath+"BankAccountRptHelper");
        serviceMap.put("FundSettleRptHelper",mPath+"FundSettleRptHelper");
        serviceMap.put("BankLoanRptHelper",mPath+"BankLoanRptHelper");
        serviceMap.put("CusSuppRptHelper",mPath+"CusSuppRptHelper");
        serviceMap.put("FundDerivativesBizRptHelper",mPath+"FundDerivativesBizRptHelper");
        serviceMap.put("SupplyFinanceRptHelper",mPath+"SupplyFinanceRptHelper");
        serviceMap.put("FinaInvestBusinessRptHelper",mPath+"FinaInvestBusinessRptHelper");
        serviceMap.put("GuaranteeRptHelper",mPath+"GuaranteeRptHelper");
        serviceMap.put("CreditLetterRptHelper",mPath+"CreditLetterRptHelper");
        serviceMap.put("GuaranteeContractRptHelper",mPath+"GuaranteeContractRptHelper");
        serviceMap.put("ReceivableBillRptHelper",mPath+"ReceivableBillRptHelper");
        serviceMap.put("PayableBillRptHelper",mPath+"PayableBillRptHelper");
        serviceMap.put("ApBondRptHelper",mPath+"ApBondRptHelper");
        serviceMap.put("ContractRptHelper",mPath+"ContractRptHelper");
        serviceMap.put("VatInvoiceHelper",mPath+"VatInvoiceHelper");
        serviceMap.put("ReceAccountRptHelper",mPath+"ReceAccountRptHelper");
        serviceMap.put("PayAccountRptHelper",mPath+"PayAccountRptHelper");

    }

    /**
     * The cast is unchecked and the key is clazz.getSimpleName(), so PayableBillRptHelper.class
     * resolves to that helper.
     */
    public static <T> T getService(Class<T> clazz) {
        return (T)getService(clazz.getSimpleName());
    }

    public static Object getService(String serviceName) {
        String className = serviceMap.get(serviceName);
        // An unknown name fails immediately instead of returning null.
        if (className == null) {
            throw new RuntimeException(String.format("%s service implementation was not found。",  serviceName));
        }
        return TypesContainer.getOrRegisterSingletonInstance(className);
    }
}
