/*
 * Two check-report outcomes, each mapped by getCode to a lowercase code: PASS gives "pass" and
 * NOT_PASS gives "notpass".
 */
package kd.fi.psa.assetrpt.common.enums;

/**
 * @Desription 校验报表状态枚举
 */
public enum CheckDataEnum {
    /**
     * 校验通过
     */
    PASS("pass"),

    /**
     * 校验未通过
     */
    NOT_PASS("notpass");

    private String code;

    CheckDataEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
