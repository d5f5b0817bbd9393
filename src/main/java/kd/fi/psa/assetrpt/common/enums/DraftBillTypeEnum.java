/*
 * Maps the two draft types, bank acceptance and commercial acceptance, to the string codes "5" and
 * "6". getValue exposes only that code.
 */
package kd.fi.psa.assetrpt.common.enums;

import kd.bos.bundle.util.MultiLangEnumBridge;

/**
 * 票据类型（银票、商票）
 */
public enum DraftBillTypeEnum {
    /**
     * 票据类型
     */
    BANK(new MultiLangEnumBridge("银行承兑汇票","PSA-D-116847","fi-psa-assetrpt"), "5"),
    BUSINESS(new MultiLangEnumBridge("商业承兑汇票","PSA-D-370622","fi-psa-assetrpt"), "6");

    private MultiLangEnumBridge bridge;
    private String value;
    private DraftBillTypeEnum(MultiLangEnumBridge bridge, String value) {
        this.bridge = bridge;
        this.value = value;
    }

    /**
     * The code is a String, not an int, so compare it with equals("5") rather than with a number.
     */
    public String getValue() {
        return value;
    }
}
