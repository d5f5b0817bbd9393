/*
 * Two direction codes for the other-settlement type. getCode returns the constant's own name,
 * "T00" for inflow and "T01" for outflow.
 */
package kd.fi.psa.assetrpt.common.enums;

/**
 * @Desription 收支方向枚举：其他结算类型
 */
public enum DirectTypeEnum {
    /**
     * rec_pay_direction 字段
     * 其他结算类型
     */
    T00("T00"), //流入
    T01("T01");//流出

    private String code;
    DirectTypeEnum(String code){
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
