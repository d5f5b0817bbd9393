/*
 * Holds the string keys the asset reporting code uses for bill and template identifiers, their
 * "_EXPT_S" companions, and field names, grouped under the banner comments by business area. Every
 * member is a compile-time String constant, which Java copies into each class that uses it, so a
 * changed value reaches only callers that are recompiled. Several constants in different groups
 * share one value, such as "enddate", and can stand in for each other wherever only the string
 * counts.
 */
package kd.fi.psa.assetrpt.common.constant;

/**
 * 资产报备的类的常量
 *
 */
public class PsaRptEntityConst {
    /**
     * 信用证
     */
    public static final String LC_LETTERCREDIT = "lc_lettercredit";

    /**
     * 票据交易管理
     */
    public static final String CDM_DRAFTTRADEBILL = "cdm_drafttradebill";

    /**
     * 还本付息单
     */
    public static final String CFM_REPAYMENTBILL = "cfm_repaymentbill";

    /**
     * 债券明细表
     */
    public static final String PSA_DEBTDETAIL = "psa_debtdetail";

    /**
     * 对方账户信息记录单
     */
    public static final String BEI_TRANSDETAIL = "bei_transdetail";
    /**
     * 保函申请
     */
    public static final String GM_LETTEROFGUARANTEE = "gm_letterofguarantee";
    /**
     * 担保合同申请单
     */
    public static final String GM_GUARANTEECONTRACT = "gm_guaranteecontract";

    /**
     * 应付类
     */
    public static final String CDM_PAYABLEBILL = "cdm_payablebill";

    /**
     * 应收类
     */
    public static final String CDM_RECEIVABLEBILL = "cdm_receivablebill";

    // *****************************************************
    //关于BOS 元数据关的封装类如下
    // ****************************************************/
    public static final String NAME = "name";

    /**
     * Lowercase "id". The report JSON section further down uses the separate camel-case key
     * "pkId", so the two are not interchangeable.
     */
    public static final String ID = "id";

    /**
     * "masterid" is a distinct key from "id" above; a lookup by one never matches data held under
     * the other.
     */
    public static final String MASTERID = "masterid";

    /**
     * 基础字段-数据状态
     */
    public static final String ENABLE = "enable";

    /**
     * 基础字段-是否末级
     */
    public static final String ISLEAF = "isleaf";


    /**
     * 基础字段-单据状态
     */
    public static final String BILLSTATUS = "billstatus";

    /**
     * 基础字段- 报表操作结果
     */
    public static final String SUCCESS = "success";

    /**
     * "number" is distinct from FIELDNUMBER ("fieldnumber") below, even though both end in the
     * same word.
     */
    public static final String NUMBER = "number";
    // *****************************************************
    //关于BOS 动态表单相关的封装类如下
    // ****************************************************/

    public static final String SEQ = "seq";

    /**
     * Listed under the dynamic-form banner beside SEQ. Its value "fieldnumber" does not equal
     * NUMBER's.
     */
    public static final String FIELDNUMBER = "fieldnumber";


    // *****************************************************
    //关于BOS 字段相关的封装类如下
    // ****************************************************/
    public static final String CURRENCY = "currency";
    /**
     * Underscore form "org_id", unlike the plain "org" used by PSA_SUBMITORGSETTING_ORG. Code
     * reading one key will not find values stored under the other.
     */
    public static final String ORG_ID = "org_id";
    /**
     * Written out on its own rather than built from CURRENCY, so editing CURRENCY leaves this
     * "currency_id" value unchanged.
     */
    public static final String CURRENCY_ID = "currency_id";


    // *****************************************************
    //关于BOS trEE相关的封装类如下
    // ****************************************************/
    //导入模板 - importtemplate
    public static final String BOS_IMPORTTEMPLATE = "bos_importtemplate";
    //树分录 entryentity
    public static final String BOS_IMPORTTEMPLATE_ENTRYENTITY = "treeentryentity";
    //是否导入字段 isimport
    public static final String BOS_IMPORTTEMPLATE_ENTRYENTITY_ISIMPORT = "isimport";
    //是否字段 isfield
    public static final String BOS_IMPORTTEMPLATE_ENTRYENTITY_ISFIELD = "isfield";


    // *****************************************************
    //关于BOS 匹配规则表单相关的封装类如下
    // ****************************************************/
    public static final String PSA_DATAMATCHRULE = "psa_datamatchrule";

    /**
     * "entryentity1" and the next key "entryentity2" are numbered entry keys of the match-rule
     * group, separate from the plain "entryentity" key below.
     */
    public static final String PSA_DATAMATCHRULE_ENTRYENTITY1 = "entryentity1";

    public static final String PSA_DATAMATCHRULE_ENTRYENTITY2 = "entryentity2";

    public static final String PSA_DATAMATCHRULE_MATCHTYPE = "matchtype";

    /**
     * Plain "entryentity", unlike the numbered keys above. BOS_IMPORTTEMPLATE_ENTRYENTITY holds
     * the different value "treeentryentity" despite its similar name.
     */
    public static final String PSA_DATAMATCHRULE_ENTRYENTITY = "entryentity";

    // 核算表名
    public static final String PSA_DATAMATCHRULE_ACCOUNTTABLE = "accounttable";

    // 分录描述
    public static final String PSA_DATAMATCHRULE_DESCASSTACTTYPE = "descasstacttype";

    // 备注
    public static final String PSA_DATAMATCHRULE_REMARK = "remark";

    // 资产真实性核算维度
    public static final String PSA_DATAMATCHRULE_FINANCINGVARIETIES = "financingvarieties";

    // 核算项目
    public static final String PSA_DATAMATCHRULE_ACCOUNTVIEW = "accountview";

    // 辅助核算维度类型
    public static final String PSA_DATAMATCHRULE_ASSTACTTYPE = "asstacttype";

    // *****************************************************
    //关于BOS 上报机构设置表单相关的封装类如下
    // ****************************************************/
    public static final String PSA_SUBMITORGSETTING = "psa_submitorgsetting";
    // 组织
    public static final String PSA_SUBMITORGSETTING_ORG = "org";
    // 中心流水号
    public static final String PSA_SUBMITORGSETTING_SERIALNUMBER = "centralserialnumber";
    // 统一社会信用代码
    public static final String PSA_SUBMITORGSETTING_UNIFORMSOCIALCREDITCODE = "uniformsocialcreditcode";
    // 公司名称
    public static final String PSA_SUBMITORGSETTING_FFIRMNAME = "ffirmname";

    // *****************************************************
    //关于上报文件归档
    // ****************************************************/
    // 上报文件归档
    public static final String PSA_SUBMITFILEDOWNLOAD = "psa_submitfiledownload";
    // 最新版本
    public static final String PSA_SUBMITFILEDOWNLOAD_ISNEW = "isnew";
    //报表类型
    public static final String PSA_SUBMITFILEDOWNLOAD_REPORTTYPE = "reporttype";
    // 结束日期
    public static final String PSA_SUBMITFILEDOWNLOAD_ENDDATE = "enddate";
    // 开始日期
    public static final String PSA_SUBMITFILEDOWNLOAD_STARTDATE = "startdate";
    // 比对方式
    public static final String PSA_SUBMITFILEDOWNLOAD_COMPARETYPE = "comparetype";


    // *****************************************************
    //账簿设置
    // ****************************************************/
    // 账簿模板名
    public static final String PSA_PARAMSETTING = "psa_paramsetting";
    // 账簿模板类型
    public static final String PSA_PARAMSETTING_ACCOUNTBOOKTYPE = "accountbooktype";
    // 是否内部单位
    public static final String PSA_PARAMSETTING_ISINNERUNIT = "isinnerunit";

    // 核销日期
    public static final String PSA_REPEALDATE = "repealdate";

    // 销卡日期
    public static final String PSA_CLOSECARDDATE = "closecarddate";

    // 到期日期
    public static final String PSA_EXPIREDATE = "expiredate";

    /**
     * 下游单据结算状态(0初始，1部分结算，2全结款)
     *
     */
    public static final String PSA_CHILDBILLSTATUS = "childbillstatus";

    /**
     * 下游中间结算状态(0初始，1部分中间结算，2全结款)
     *
     */
    public static final String PSA_CHILDSTATUS = "childstatus";
    //到账日期
    public static final String PSA_ARRIVALDATE = "arrivaldate";
    //到账金额
    public static final String PSA_ARRIVALAMOUNT = "arrivalamount";
    //剩余金额
    public static final String PSA_REMAININGAMOUNT = "remainingamount";
    //到账日期
    public static final String PSA_ARRIVAL_PAY = "arrival_pay";

    /**
     * 金额
     */
    public static final String PSA_AMOUNT = "amount";

    /**
     * 审核状态为C
     */
    public static final String PSA_AUDIT_STATUS = "C";
    /**
     * 开始日期
     */
    public static final String PSA_BEGINDATE = "begindate";

    /**
     * 结束日期
     */
    public static final String PSA_ENDDATE = "enddate";


    // *****************************************************
    //合作机构对账
    // ****************************************************/
    //合作机构对账
    public static final String PSA_CUSSUPPBILL = "psa_cussuppbill";
    //合作机构勾稽记录明细
    public static final String PSA_CUSSUPPBILL_EXPT_S = "psa_cussuppbill_EXPT_S";

    // *****************************************************
    //结算退票
    // ****************************************************/
    //结算退票
    public static final String PSA_FUNDSETTLEBILL = "psa_fundsettlebill";
    /**
     * Value is PSA_FUNDSETTLEBILL's string followed by "_EXPT_S". Every *_EXPT_S constant below
     * follows the same rule: the suffix stays uppercase while the base part stays lowercase.
     */
    public static final String PSA_FUNDSETTLEBILL_EXPT_S = "psa_fundsettlebill_EXPT_S";

    // *****************************************************
    //合同台账
    // ****************************************************/
    //合同台账
    public static final String PSA_CONTRACTBILL = "psa_contractbill";
    //采购合同
    public static final String CONM_PURCONTRACT = "conm_purcontract";
    //合同区分 收入类
    public static final String CONM_SALCONTRACT = "conm_salcontract";
    /**
     * Built on PSA_CONTRACTBILL, not on the CONM_PURCONTRACT or CONM_SALCONTRACT values listed
     * just above it.
     */
    public static final String PSA_CONTRACTBILL_EXPT_S = "psa_contractbill_EXPT_S";


    // *****************************************************
    //资金管理初始化
    // ****************************************************/
    //资金管理初始化
    public static final String PSA_CASHMGTINIT = "psa_cashmgtinit";

    // *****************************************************
    //衍生品合约
    // ****************************************************/
    //衍生品合约
    public static final String PSA_FUNDERIVATIVE = "psa_funderivative";
    //衍生品勾稽记录明细
    public static final String PSA_FUNDERIVATIVE_EXPT_S = "psa_funderivative_EXPT_S";

    // *****************************************************
    //银行账户
    // ****************************************************/
    //银行账户
    public static final String PSA_BANKACCOUNTBILL = "psa_bankaccountbill";
    //勾稽记录明细
    public static final String PSA_BANKACCOUNTBILL_EXPT_S = "psa_bankaccountbill_EXPT_S";


    // *****************************************************
    //抵质押品
    // ****************************************************/
    //抵质押品
    public static final String PSA_REPTPL_SECURITY = "psa_reptpl_security";
    /**
     * Keeps the "reptpl" part of its base PSA_REPTPL_SECURITY, so the suffix is appended to
     * "psa_reptpl_security".
     */
    public static final String PSA_REPTPL_SECURITY_EXPT_S = "psa_reptpl_security_EXPT_S";

    // *****************************************************
    //保证金/质物票据
    // ****************************************************/
    //保证金/质物票据
    public static final String PSA_REPTPL_GUARANTEE = "psa_reptpl_guarantee";
    /**
     * Companion of PSA_REPTPL_GUARANTEE. Its value has no relation to GM_LETTEROFGUARANTEE or
     * GM_GUARANTEECONTRACT.
     */
    public static final String PSA_REPTPL_GUARANTEE_EXPT_S = "psa_reptpl_guarantee_EXPT_S";


    // *****************************************************
    //信用证
    // ****************************************************/
    //信用证
    public static final String PSA_REPTPL_CREDITLETTER = "psa_reptpl_creditletter";
    /**
     * Companion of PSA_REPTPL_CREDITLETTER. It shares no part of its value with LC_LETTERCREDIT,
     * which carries the same letter-of-credit label.
     */
    public static final String PSA_REPTPL_CREDITLETTER_EXPT_S = "psa_reptpl_creditletter_EXPT_S";

    // *****************************************************
    //应收类账款
    // ****************************************************/
    //应收类账款
    public static final String PSA_REPTPL_RECEIVABLEBILL = "psa_reptpl_receivablebill";
    /**
     * Built from "psa_reptpl_receivablebill", a different value from CDM_RECEIVABLEBILL's
     * "cdm_receivablebill".
     */
    public static final String PSA_REPTPL_RECEIVABLEBILL_EXPT_S = "psa_reptpl_receivablebill_EXPT_S";

    // *****************************************************
    //应付票据
    // ****************************************************/
    //应付票据
    public static final String PSA_PAYABLEBILL = "psa_payablebill";
    /**
     * Its base "psa_payablebill" has no "reptpl" segment, unlike the receivable companion above.
     * So neither name can be derived from the other by swapping receivable for payable.
     */
    public static final String PSA_PAYABLEBILL_EXPT_S = "psa_payablebill_EXPT_S";

    // *****************************************************
    //金融投资业务
    // ****************************************************/
    //金融投资业务
    public static final String PSA_FINVESTBUSINESSRP = "psa_finvestbusinessrp";
    /**
     * The trailing "rp" of "psa_finvestbusinessrp" is kept in front of the suffix.
     */
    public static final String PSA_FINVESTBUSINESSRP_EXPT_S = "psa_finvestbusinessrp_EXPT_S";

    // *****************************************************
    //有息负债
    // ****************************************************/

    /**
     * 有息负债
     */
    public static final String PSA_FINDEBTSBILL = "psa_findebtsbill";


    /**
     * 借款合同
     */
    public static final String SCF_FINDEBTSBILL = "scf_findebtsbill";

    /**
     * 资金账户余额收益率
     */
    public static final String BEI_BANKBALANCE = "bei_bankbalance";

    /**
     * 银行账户信息
     */
    public static final String AM_ACCOUNTBANK = "am_accountbank";

    /**
     * 勾稽记录明细
     */
    public static final String PSA_FINDEBTSBILL_EXPT_S = "psa_findebtsbill_EXPT_S";


    // *****************************************************
    //应付债券
    // ****************************************************/
    //有息负债
    public static final String PSA_APBOND = "psa_apbond";

    //有息负债
    public static final String PSA_BANKLENDING = "psa_banklending";

    //有息负债 增值税发票
    public static final String PSA_VATINVOICE = "psa_vatinvoice";

    //应付债券
    public static final String PSA_APBOND_EXPT_S = "psa_apbond_EXPT_S";

    //有息负债
    public static final String PSA_BANKLENDING_EXPT_S = "psa_banklending_EXPT_S";

    //有息负债
    public static final String PSA_VATINVOICE_EXPT_S = "psa_vatinvoice_EXPT_S";


    // *****************************************************
    //应收票据
    // ****************************************************/
    public static final String PSA_RECEIVABLEBILL_SRCDRAFTBILLSTATUS = "srcdraftbillstatus";
    /**
     * The constant names in this group carry the PSA_RECEIVABLEBILL prefix, but the values do not;
     * each value is the bare field key.
     */
    public static final String PSA_RECEIVABLEBILL_SRCBIZFINISHDATE = "srcbizfinishdate";
    public static final String PSA_RECEIVABLEBILL_ISSUEDATE = "issuedate";
    public static final String PSA_RECEIVABLEBILL_DUEDATE = "duedate";
    public static final String PSA_RECEIVABLEBILL_SRCDRAFTBILLTRANSTATUS = "srcdraftbilltranstatus";
    /**
     * "srcdraftbilltype" differs from the SRCDRAFTBILLSTATUS and SRCDRAFTBILLTRANSTATUS values
     * only in its last word, so these three keys are easy to swap by mistake.
     */
    public static final String PSA_RECEIVABLEBILL_SRCDRAFTBILLTYPE = "srcdraftbilltype";

    // *****************************************************
    //上报json 字段
    // ****************************************************/
    public static final String PSA_FORMID = "formId";
    /**
     * "pkId" and "formId" above are camel case, unlike every other value in this class. Keys in
     * the report JSON are matched with exactly that case.
     */
    public static final String PSA_PKID = "pkId";

    // *****************************************************
    // 用于套打校验报表的字段
    // ****************************************************/
    public static final String PSA_BALANCE = "balance";

    /**
     * Field key "arrivalstatus" in the print-check group. Its value is unrelated to
     * PSA_ARRIVALDATE and PSA_ARRIVALAMOUNT despite the shared start.
     */
    public static final String PSA_ARRIVALSTATUS = "arrivalstatus";

    /**
     * The three gdebt keys share the "gdebt" prefix. This keeps their start-date, end-date and
     * balance keys distinct from PSA_BEGINDATE, PSA_ENDDATE and PSA_BALANCE.
     */
    public static final String PSA_GDEBTSTARTDATE = "gdebtstartdate";
    public static final String PSA_GDEBTENDDATE = "gdebtenddate";
    public static final String PSA_GDEBTBALANCE = "gdebtbalance";


    //科目表
    public static final String BD_ACCOUNTINGSYS_BASE = "bd_accountingsys_base";

    /**
     * 收款方式明细
     */
    public static final String PSA_REPTPL_RECEPAYACCOUNT = "psa_reptpl_recepayaccount";

    /**
     * 收款方式明细
     */
    public static final String PSA_REPTPL_RECEPAYACCOUNT_REC = "psa_recepayaccount_rec";

    /**
     * 收款方式明细
     */
    public static final String PSA_RECI_INIT_STATE = "psa_reci_init_state";

    /**
     * 应收款项收款方式明细
     */
    public static final String PSA_REPTPL_RECEACCOUNT_EXPT_S = "psa_reptpl_receaccount_EXPT_S";

    /**
     * 应付入款方式明细
     */
    public static final String psa_reptpl_payaccount_expt_s = "psa_reptpl_payaccount_EXPT_S";


}
