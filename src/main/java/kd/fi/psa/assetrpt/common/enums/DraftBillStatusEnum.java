/*
 * Four commercial-draft bill states, each pairing a multilingual label bridge with a lowercase
 * code. Only the code is exposed, through getValue.
 */
package kd.fi.psa.assetrpt.common.enums;

import kd.bos.bundle.util.MultiLangEnumBridge;

/**
 * 商票：单据状态
 */
public enum DraftBillStatusEnum {
    /**
     * 单据状态
     */
    ENDORSE(new MultiLangEnumBridge("已背书","PSA-D-086247","fi-psa-assetrpt"), "endorsed"),
    DISCOUNTED(new MultiLangEnumBridge("已贴现","PSA-D-522220","fi-psa-assetrpt"), "discounted"),
    COLLECTED(new MultiLangEnumBridge("已托收","PSA-D-722003","fi-psa-assetrpt"), "collected"),
    SPLITED(new MultiLangEnumBridge("已拆分","PSA-D-238761","fi-psa-assetrpt"), "splited");

    private MultiLangEnumBridge bridge;
    private String value;
    private DraftBillStatusEnum(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    /**
     * Returns the stored code; for example, DISCOUNTED gives "discounted". This enum offers no
     * lookup from a code back to its constant.
     */
    public String getValue() {
        return value;
    }
}
