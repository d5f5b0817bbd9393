/*
 * Match types for the fund-management matching rules, each with a multilingual label and a code.
 * The static getName turns a code back into its label.
 */
package kd.fi.psa.assetrpt.common.enums;

import kd.bos.bundle.util.MultiLangEnumBridge;

/**
 * @Desription 资金管理：匹配规则设置：匹配类型
 *
 */
public enum MatchTypeEnum {
    BANKLOANS(new MultiLangEnumBridge("银行贷款-贷款类型","PSA-P-700758","fi-psa-assetrpt"), "bankloans"),
    /**
     * The code "cfm_loanbill_bond" does not follow the constant's name, so lookups must use this
     * string, not the name.
     */
    LOADBILLBOND(new MultiLangEnumBridge("应付债券-债券明细分类","PSA-P-324801","fi-psa-assetrpt"),"cfm_loanbill_bond"),
    //资金结算：对方账户信息
    TRANSDETAIL(new MultiLangEnumBridge("资金结算-对方账户信息","PSA-P-688671","fi-psa-assetrpt"),"bei_transdetail"),

    CONTRACT(new MultiLangEnumBridge("应收、应付账款-合同","PSA-D-058180","fi-psa-assetrpt"),"contract");
    private MultiLangEnumBridge bridge;
    private String value;

    private MatchTypeEnum(MultiLangEnumBridge bridge, String value){
        this.bridge = bridge;
        this.value = value;
    }

    public String getName(){
        return bridge.loadKDString();
    }

    public String getValue(){
        return value;
    }

    /**
     * Returns null for an unknown or null code. "bei_transdetail", the same string as
     * PsaRptEntityConst.BEI_TRANSDETAIL, gives TRANSDETAIL's label.
     */
    public static String getName(String value){
        String name = null;
        for(MatchTypeEnum item : MatchTypeEnum.values()){
            if(item.getValue().equals(value)){
                name = item.getName();
                break;
            }
        }
        return name;
    }
}
