/*
 * Five issuance business states of financial investment, each holding a multilingual label bridge
 * and a lowercase code. The static getName maps a stored code back to its label.
 */
package kd.fi.psa.assetrpt.common.enums;

import kd.bos.bundle.util.MultiLangEnumBridge;

/**
 * @Desription 金融投资业务：发行业务状态
 */
public enum IssueBizStatusEnum {
    DRAWING(new MultiLangEnumBridge("发行中", "SAR-D-11742083", "fi-psa-assetrpt"),"drawing"),
    DRAWED(new MultiLangEnumBridge("已发行","SAR-D-11742084","fi-psa-assetrpt"),"drawed"),
    PARTPAYMENT(new MultiLangEnumBridge("已部分还款","SAR-D-11742085","fi-psa-assetrpt"),"partpayment"),
    ALLPAYMENT(new MultiLangEnumBridge("已还清","SAR-D-11742086","fi-psa-assetrpt"),"allpayment"),
    CLOSEOUT(new MultiLangEnumBridge("已结清","SAR-D-11742087","fi-psa-assetrpt"),"closeout");

    private MultiLangEnumBridge bridge;
    private String value;

    private IssueBizStatusEnum(MultiLangEnumBridge bridge, String value){
        this.bridge = bridge;
        this.value = value;
    }

    /**
     * Loads the text through the bridge on every call; it does not cache the label.
     */
    public String getName(){
        return bridge.loadKDString();
    }

    public String getValue(){
        return value;
    }

    /**
     * Scans values() in declaration order and returns the first match's label, for example
     * "drawed" gives DRAWED's label. A null or unknown value gives null.
     */
    public static String getName(String value){
        String name = null;
        for(IssueBizStatusEnum item : IssueBizStatusEnum.values()){
            if(item.getValue().equals(value)){
                name = item.getName();
                break;
            }
        }
        return name;
    }
}
