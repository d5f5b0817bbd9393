/*
 * Report types of the archived submission files, each pairing a multilingual label with a
 * one-letter code from "A" to "Q". getValue gives the code to store. The static getName(String)
 * turns a stored code back into its label by scanning all constants.
 */
package kd.fi.psa.assetrpt.common.enums;

import kd.bos.bundle.util.MultiLangEnumBridge;

/**
 * @Desription 上报文件归档：报表类型
 *
 */
public enum ReportTypeEnum {
    FUNDSETTLE(new MultiLangEnumBridge("资金结算","PSA-P-138513","fi-psa-assetrpt"),"A"),
    BANKACCOUNT(new MultiLangEnumBridge("银行账户","PSA-P-836330","fi-psa-assetrpt"),"B"),
    BANKLOAN(new MultiLangEnumBridge("银行贷款","PSA-P-477167","fi-psa-assetrpt"),"C"),
    CUSTOM(new MultiLangEnumBridge("客商信息","PSA-P-357841","fi-psa-assetrpt"),"D"),
    FINADERIBUSINESS(new MultiLangEnumBridge("金融衍生业务附表","PSA-P-357440","fi-psa-assetrpt"),"E"),
    SUPPLYFINANCE(new MultiLangEnumBridge("供应链金融","PSA-P-502074","fi-psa-assetrpt"),"F"),
    FINAINVESTBUSINESS(new MultiLangEnumBridge("金融投资业务","PSA-P-127475","fi-psa-assetrpt"),"G"),
    GUARANTEELETTER(new MultiLangEnumBridge("保函","PSA-P-121060","fi-psa-assetrpt"),"H"),
    CREDITLETTER(new MultiLangEnumBridge("信用证","PSA-P-004286","fi-psa-assetrpt"),"I"),
    GUARANTEE(new MultiLangEnumBridge("担保","PSA-P-347447","fi-psa-assetrpt"),"J"),
    RECEIVABLEBILL(new MultiLangEnumBridge("应收票据","PSA-P-223717","fi-psa-assetrpt"),"K"),
    PAYABLEBILL(new MultiLangEnumBridge("应付票据","PSA-P-574050","fi-psa-assetrpt"),"L"),
    /**
     * APBONDS holds "N" yet is declared before ACCOUNTRECEIVABLE ("M"). So ordinal() and values()
     * order do not follow letter order; sort by getValue() when letter order matters.
     */
    APBONDS(new MultiLangEnumBridge("应付债券","PSA-P-532404","fi-psa-assetrpt"),"N"),
    ACCOUNTRECEIVABLE(new MultiLangEnumBridge("应收款项","PSA-P-361705","fi-psa-assetrpt"),"M"),
    ACCOUNTPAYABLE(new MultiLangEnumBridge("应付款项","PSA-P-711455","fi-psa-assetrpt"),"O"),
    CONTRACT(new MultiLangEnumBridge("合同","PSA-P-408203","fi-psa-assetrpt"),"P"),
    VATINVOICE(new MultiLangEnumBridge("增值税发票","PSA-P-165038","fi-psa-assetrpt"),"Q");


    private MultiLangEnumBridge bridge;
    private String value;

    private ReportTypeEnum( MultiLangEnumBridge bridge, String value){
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
     * Walks values() in declaration order and returns the label of the first code equal to value,
     * for example "N" gives APBONDS's label. Unknown codes and null give null. Inside the loop,
     * item.getName() picks the no-argument instance method, not this overload.
     */
    public static String getName(String value){
        String name = null;
        for (ReportTypeEnum item : ReportTypeEnum.values()) {
            if(item.getValue().equals(value)){
                name = item.getName();
                break;
            }
        }
        return name;
    }
}
