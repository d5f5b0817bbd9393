-- 示例数据：日期相对于上月（@m 为上月第一天，@e 为上月最后一天），报告日为上月末
SET @m = DATEADD('MONTH', -1, DATE_TRUNC('MONTH', CURRENT_DATE));
SET @e = DATEADD('DAY', -1, DATE_TRUNC('MONTH', CURRENT_DATE));
INSERT INTO bos_org (id, number, name, parent, uniformsocialcreditcode, ffirmname) VALUES
 (100, 'G01', '集团', NULL, '91110000100000000X', '示例集团有限公司'), (101, 'G0101', '子公司', 100, '91110000100000001Y', '示例子公司');
INSERT INTO psa_submitorgsetting (id, org, centralserialnumber, enable) VALUES (1, 100, '007', '1');
INSERT INTO bd_currency (id, number, name) VALUES (1, 'CNY', '人民币'), (2, 'USD01', '美元'), (3, 'HKD', '港币');
INSERT INTO bd_exratetable (id, number, name) VALUES (1, 'ER01', '基准汇率表');
INSERT INTO bd_exchangerate (id, exratetable, sourcecurrency, targetcurrency, rate, indirect, effectdate) VALUES
 (1, 1, 2, 1, 7.1, FALSE, @m), (2, 1, 2, 1, 7.2, FALSE, DATEADD('DAY', 14, DATEADD('MONTH', 1, @m))), (3, 1, 3, 1, 1.1, TRUE, @m);
INSERT INTO psa_cashmgtinit (id, org, exratetable) VALUES (1, 100, 1);
INSERT INTO bd_accountingsys_base (id, baseacctorg, exratetable) VALUES (1, 100, 1);
INSERT INTO md_referencerate (id, number, name) VALUES (1, 'LPR1Y', '一年期LPR');
INSERT INTO md_datarate (id, referrate, endprice, bizdate, enable) VALUES (1, 1, 3.10, DATEADD('DAY', 19, DATEADD('MONTH', -1, @m)), '1'), (2, 1, 3.45, DATEADD('DAY', 19, @m), '1'), (3, 1, 3.60, DATEADD('DAY', 19, DATEADD('MONTH', 1, @m)), '1');

-- A 资金结算：2 为内部金融机构数据，3 在期间后，4 金额为零
INSERT INTO psa_fundsettlebill (id, billno, settletype, oppunit, banktradedate, amount, currencycode, datasource) VALUES
 (1, 'FS-001', '证券清算', '上海证券交易所', DATEADD('DAY', 4, @m), 1000.005, 'CNY', 'bei'), (2, 'FS-002', '期货清算', '财务公司', DATEADD('DAY', 26, @m), 500, 'CNY', 'fromifm'),
 (3, 'FS-003', '基金清算', '基金公司', DATEADD('DAY', 1, DATEADD('MONTH', 1, @m)), 300, 'CNY', 'bei'), (4, 'FS-004', '证券清算', '深圳证券交易所', DATEADD('DAY', 9, @m), 0, 'CNY', 'bei');

-- B 银行账户：2 的机构类型不报送；4 的开户组织无核算体系
INSERT INTO psa_bankaccountbill (id, openunitcode, cltname, comlevel, accountname, accountno, subcompany, bancnapsname, bankcodenumber, country, bankheadoffice,
  crncycode, accounttype, onlinetype, accountstartdt, finorgtype, currency, sourcebillid, isomorphism, isrecalculate) VALUES
 (1, 'G01', '示例集团', '1', '集团美元户', '6222001', 'T00', '中国银行上海分行', 'BKCHCNBJ', 'CN', '中国银行', 'USD', '基本户', 'T01', DATEADD('MONTH', -9, @m), '0', 2, 700, TRUE, TRUE),
 (2, 'G01', '示例集团', '1', '集团证券户', '6222002', 'T00', '证券公司', 'SEC', 'CN', '证券公司', 'CNY', '一般户', 'T01', DATEADD('MONTH', -9, @m), '1', 1, 703, TRUE, TRUE),
 (3, 'G0101', '示例子公司', '2', '子公司人民币户', '6222003', 'T00', '工商银行北京分行', 'ICBKCNBJ', 'CN', '工商银行', 'CNY', '一般户', 'T00', DATEADD('MONTH', -8, @m), '3', 1, 701, TRUE, TRUE),
 (4, 'G0101', '示例子公司', '2', '子公司港币户', '6222004', 'T00', '汇丰银行', 'HSBCHKHH', 'HK', '汇丰银行', 'HKD', '一般户', 'T00', DATEADD('MONTH', -7, @m), '0', 3, 702, TRUE, TRUE);
INSERT INTO am_accountbank (id, billno, openorg, acctstatus, closedate, issetbankinterface) VALUES
 (700, '6222001', 100, 'normal', NULL, TRUE), (701, '6222003', 101, 'closed', DATEADD('DAY', 29, DATEADD('MONTH', -1, @m)), FALSE), (702, '6222004', 101, 'normal', NULL, FALSE);
INSERT INTO am_accountbank_entry (id, parentid, seq, e_actualopendate) VALUES (1, 700, 1, DATEADD('MONTH', -7, @m)), (2, 700, 2, DATEADD('MONTH', -8, @m));
INSERT INTO bei_bankbalance (id, accountbank, currency, amount, bizdate, enddate) VALUES
 (1, 700, 2, 1000, DATEADD('DAY', 26, @m), DATEADD('DAY', 4, DATEADD('MONTH', 1, @m))), (2, 701, 1, 250.555, DATEADD('DAY', 26, @m), DATEADD('DAY', 29, DATEADD('MONTH', 1, @m))), (3, 702, 3, 800, DATEADD('DAY', 26, @m), DATEADD('DAY', 29, DATEADD('MONTH', 1, @m)));

-- C 银行贷款：3 委托贷款未确认，4 已于报告日前结清
INSERT INTO psa_banklending (id, billno, lendername, amount, minbizdate, maxenddate, billstatus, contractstatus, closeoffdate, confirmstatus, srcloantype,
  org, currency, interestratetype, referencerate, interestrate, isomorphism, isrecalculate) VALUES
 (1, 'LC-001', '中国银行', 10000, DATEADD('DAY', 9, DATEADD('MONTH', -9, @m)), DATEADD('DAY', 9, DATEADD('MONTH', 15, @m)), 'C', 'B', NULL, NULL, 'loan', 100, 2, 'float', 1, 0.5, TRUE, TRUE),
 (2, 'LC-002', '财务公司', 5000, DATEADD('DAY', 9, DATEADD('MONTH', -8, @m)), DATEADD('DAY', 9, DATEADD('MONTH', 4, @m)), 'C', 'A', NULL, 'yetconfirm', 'entrust', 101, 1, 'fixed', NULL, 4.35, TRUE, TRUE),
 (3, 'LC-003', '财务公司', 3000, DATEADD('DAY', 9, DATEADD('MONTH', -8, @m)), DATEADD('DAY', 9, DATEADD('MONTH', 4, @m)), 'C', 'A', NULL, 'unconfirm', 'entrust', 100, 1, 'fixed', NULL, 4.35, TRUE, TRUE),
 (4, 'LC-004', '工商银行', 2000, DATEADD('DAY', 9, DATEADD('MONTH', -9, @m)), DATEADD('MONTH', -1, @m), 'C', 'D', DATEADD('MONTH', -1, @m), NULL, 'loan', 100, 1, 'fixed', NULL, 4.00, TRUE, TRUE);
INSERT INTO cfm_loanbill (id, billno, loancontractbill, drawamount, bizdate, billstatus, confirmstatus) VALUES
 (1, 'LB-001', 1, 1000, DATEADD('MONTH', -8, @m), 'C', 'yetconfirm'), (2, 'LB-002', 1, 500, DATEADD('MONTH', -7, @m), 'C', 'yetconfirm'), (3, 'LB-003', 1, 900, DATEADD('DAY', 2, DATEADD('MONTH', 1, @m)), 'C', 'yetconfirm');
INSERT INTO cfm_repaymentbill (id, billno, loancontractbill, bizdate, billstatus, confirmstatus) VALUES
 (1, 'RP-001', 1, DATEADD('MONTH', -4, @m), 'C', 'yetconfirm'), (2, 'RP-002', NULL, DATEADD('MONTH', -4, @m), 'C', NULL);
INSERT INTO cfm_repaymentbill_loans (id, parentid, seq, e_loanbill, e_repayamount) VALUES (1, 1, 1, 1, 300), (2, 2, 1, 800, 200000);

-- D 客商信息
INSERT INTO psa_cussuppbill (id, vendorcode, vendorname, vendortype, country, creditcode, isinner, billstatus, enable) VALUES
 (1, 'V001', '甲供应商', '供应商', 'CN', '91310000000000001A', '否', 'C', '1'), (2, 'V002', '乙客户', '客户', 'CN', '91310000000000002B', '是', 'A', '1');

-- E 衍生品：1、2 同一合并标识；3 的组织无汇率表；4 已于报告日前交割；5 未提交
INSERT INTO psa_funderivative (id, billno, orgcode, orgname, tradetype, tradingvarieties, billtype, eoprisk, ytdcommodityderivatives, ytdtradingvolume,
  amount, hash, org, currency, bizdate, billstatus, adjustsettledate, isomorphism, isrecalculate) VALUES
 (1, 'DV-001', 'G01', '示例集团', '套期保值', '外汇远期', '外汇类', '低', '0', '100', 1000, 'E1', 100, 2, DATEADD('MONTH', -7, @m), 'D', NULL, TRUE, TRUE),
 (2, 'DV-002', 'G01', '示例集团', '套期保值', '外汇远期', '外汇类', '低', '0', '50', 500, 'E1', 100, 1, DATEADD('MONTH', -10, @m), 'D', NULL, TRUE, TRUE),
 (3, 'DV-003', 'G0101', '示例子公司', '投机', '利率互换', '利率类', '中', '0', '10', 300, 'E2', 101, 2, DATEADD('MONTH', -5, @m), 'E', DATEADD('DAY', 9, DATEADD('MONTH', 1, @m)), TRUE, TRUE),
 (4, 'DV-004', 'G01', '示例集团', '套期保值', '商品期货', '商品类', '低', '0', '5', 800, 'E3', 100, 1, DATEADD('MONTH', -5, @m), 'E', @m, TRUE, TRUE),
 (5, 'DV-005', 'G01', '示例集团', '套期保值', '商品期货', '商品类', '低', '0', '5', 800, 'E4', 100, 1, DATEADD('MONTH', -5, @m), 'A', NULL, TRUE, TRUE);

-- F 供应链金融：3 的组织无汇率表；4 已于报告日前还清
INSERT INTO psa_findebtsbill (id, billno, finproduct, creditorname, startdate, enddate, amount, billstatus, bizstatus, repaydate, org, currency, isomorphism, isrecalculate) VALUES
 (1, 'SF-001', '保理', '保理公司', DATEADD('MONTH', -5, @m), DATEADD('MONTH', 7, @m), 1000, 'C', 'repaying', NULL, 100, 2, TRUE, TRUE),
 (2, 'SF-002', '应收账款融资', '商业银行', DATEADD('MONTH', -4, @m), DATEADD('MONTH', 8, @m), 500, 'C', 'repaying', NULL, 100, 1, TRUE, TRUE),
 (3, 'SF-003', '保理', '保理公司', DATEADD('MONTH', -3, @m), DATEADD('MONTH', 9, @m), 300, 'C', 'repaying', NULL, 101, 2, TRUE, TRUE),
 (4, 'SF-004', '保理', '保理公司', DATEADD('MONTH', -9, @m), @m, 900, 'C', 'yetrepay', DATEADD('DAY', 14, @m), 100, 1, TRUE, TRUE);
INSERT INTO scf_finrepaybill (id, billno, findebtsbillf7, amount, bizdate, billstatus) VALUES
 (1, 'SR-001', 1, 200, DATEADD('MONTH', -4, @m), 'C'), (2, 'SR-002', 1, 300, DATEADD('DAY', 4, DATEADD('MONTH', 1, @m)), 'C'), (3, 'SR-003', 2, 100, DATEADD('MONTH', -4, @m), 'A');

-- G 金融投资：2 已于报告日前清算
INSERT INTO psa_finvestbusinessrp (id, billno, productname, issuer, purchasedate, purchaseamount, marketvalue, expiredate, billstatus, finservicestatus, cleardate, isomorphism, isrecalculate) VALUES
 (1, 'FI-001', '稳健理财一号', '招商银行', DATEADD('MONTH', -8, @m), 1000, 100, DATEADD('MONTH', 4, @m), 'C', 'subscribing', NULL, TRUE, TRUE),
 (2, 'FI-002', '稳健理财二号', '招商银行', DATEADD('MONTH', -8, @m), 500, 500, DATEADD('MONTH', -1, @m), 'C', 'subscribe_end', DATEADD('MONTH', -1, @m), TRUE, TRUE);
INSERT INTO cim_finsubscribe (id, billno) VALUES (1, 'FI-001');
INSERT INTO cim_finsubscribe_valuationentry (id, parentid, seq, e_valuationdate, e_valuation) VALUES
 (1, 1, 1, DATEADD('DAY', 29, DATEADD('MONTH', -1, @m)), 1050), (2, 1, 2, DATEADD('DAY', 26, @m), 1080), (3, 1, 3, DATEADD('DAY', 14, DATEADD('MONTH', 1, @m)), 1100);

-- H 保函：2 已到期
INSERT INTO psa_reptpl_guarantee (id, billno, guaranteetype, beneficiary, bankname, amount, currencycode, startdate, expiredate, billstatus) VALUES
 (1, 'LG-001', '履约保函', '甲业主', '中国银行', 200000, 'CNY', DATEADD('MONTH', -9, @m), DATEADD('DAY', 30, DATEADD('MONTH', 2, @m)), 'C'),
 (2, 'LG-002', '投标保函', '乙业主', '中国银行', 100000, 'CNY', DATEADD('MONTH', -9, @m), @m, 'C');

-- I 信用证：到单 2 在报告日后，3 未审核
INSERT INTO psa_reptpl_creditletter (id, billno, beneficiary, bankname, amount, currencycode, startdate, expiredate, billstatus, repealdate, closecarddate, isomorphism, isrecalculate) VALUES
 (1, 'LC-001', '海外供应商', '中国银行', 10000, 'USD', DATEADD('MONTH', -4, @m), DATEADD('MONTH', 8, @m), 'C', '2099-12-31', '2099-12-31', TRUE, TRUE);
INSERT INTO lc_lettercredit (id, billno) VALUES (1, 'LC-001');
INSERT INTO lc_arrival (id, billno, lettercredit, billstatus, arrivalstatus, arrivaldate, arrivalamount) VALUES
 (1, 'AR-1', 1, 'C', 'arrival_pay', DATEADD('MONTH', -1, @m), 3000), (2, 'AR-2', 1, 'C', 'arrival_pay', DATEADD('DAY', 9, DATEADD('MONTH', 1, @m)), 2000), (3, 'AR-3', 1, 'B', 'arrival_pay', DATEADD('DAY', 4, DATEADD('MONTH', -1, @m)), 1000);

-- J 担保合同：使用 3 来自授信，4 尚未开始
INSERT INTO psa_reptpl_security (id, billno, guaranteedparty, creditor, amount, begindate, enddate, billstatus, isomorphism, isrecalculate) VALUES
 (1, 'GC-001', '示例子公司', '中国银行', 1000000, DATEADD('MONTH', -9, @m), DATEADD('DAY', 30, DATEADD('MONTH', 14, @m)), 'C', TRUE, TRUE);
INSERT INTO gm_guaranteeuse (id, billno, gcontract, gsrcbilltype, billstatus, gdebtbalance, gdebtstartdate, gdebtenddate) VALUES
 (1, 'GU-1', 1, 'cfm_loanbill', 'C', 300000, DATEADD('MONTH', -8, @m), NULL), (2, 'GU-2', 1, 'cfm_loanbill', 'C', 200000, DATEADD('MONTH', -7, @m), DATEADD('DAY', 30, DATEADD('MONTH', 2, @m))),
 (3, 'GU-3', 1, 'cfm_creditlimit', 'C', 100000, DATEADD('MONTH', -7, @m), NULL), (4, 'GU-4', 1, 'cfm_loanbill', 'C', 50000, DATEADD('DAY', 4, DATEADD('MONTH', 1, @m)), NULL);

-- K 应收票据：2 背书完成于报告日后一天内；3 背书完成于其后；4 非银票商票
INSERT INTO psa_reptpl_receivablebill (id, draftbillno, drawername, acceptorname, amount, issuedate, duedate, srcdraftbilltype, srcdraftbillstatus, srcdraftbilltranstatus, srcbizfinishdate) VALUES
 (1, 'RB-001', '丙公司', '建设银行', 50000, DATEADD('MONTH', -2, @m), DATEADD('MONTH', 4, @m), '5', 'registered', 'success', NULL),
 (2, 'RB-002', '丁公司', '建设银行', 30000, DATEADD('MONTH', -2, @m), DATEADD('MONTH', 4, @m), '5', 'endorsed', 'success', DATEADD('DAY', 19, @m)),
 (3, 'RB-003', '戊公司', '戊公司', 20000, DATEADD('MONTH', -2, @m), DATEADD('MONTH', 4, @m), '6', 'endorsed', 'success', DATEADD('DAY', 9, DATEADD('MONTH', 1, @m))),
 (4, 'RB-004', '己公司', '建设银行', 10000, DATEADD('MONTH', -2, @m), DATEADD('MONTH', 4, @m), '7', 'registered', 'success', NULL);

-- L 应付票据：3 已于报告日前付清，4 已退票
INSERT INTO psa_payablebill (id, draftbillno, drawername, receivername, amount, issuedate, duedate, draftbillstatus, draftbilltranstatus, bizfinishdate, isrefund, settlementtype) VALUES
 (1, 'PB-001', '乙公司', '庚公司', 40000, DATEADD('MONTH', -1, @m), DATEADD('MONTH', 5, @m), 'issued', 'success', NULL, FALSE, '5'),
 (2, 'PB-002', '甲公司', '辛公司', 60000, DATEADD('DAY', 14, DATEADD('MONTH', -1, @m)), DATEADD('DAY', 14, DATEADD('MONTH', 5, @m)), 'issued', 'success', NULL, FALSE, '6'),
 (3, 'PB-003', '甲公司', '壬公司', 10000, DATEADD('MONTH', -5, @m), DATEADD('MONTH', 2, @m), 'payoffed', 'success', DATEADD('DAY', 14, @m), FALSE, '5'),
 (4, 'PB-004', '甲公司', '癸公司', 10000, DATEADD('MONTH', -5, @m), DATEADD('MONTH', 2, @m), 'issued', 'success', NULL, TRUE, '5'),
 (5, 'PB-005', '乙公司', '子公司', 20000, DATEADD('MONTH', -2, @m), DATEADD('MONTH', 4, @m), 'issued', 'success', NULL, FALSE, '6');

-- N 应付债券：2 已于报告日前结清
INSERT INTO psa_apbond (id, bondname, bondcode, issuedate, expiredate, issuescale, underwritingamt, issuerate, billstatus, issuebizstatus, settledate,
  sourceid, org, currencyid, issueratetype, referencerate, autocreate, isomorphism, isrecalculate) VALUES
 (1, '26示例MTN001', '102600001', DATEADD('DAY', 14, DATEADD('MONTH', -9, @m)), DATEADD('DAY', 14, DATEADD('MONTH', 27, @m)), 1000000, 500000.005, 1.5, 'C', 'drawed', NULL, 800, 100, 2, 'float', 1, TRUE, TRUE, TRUE),
 (2, '25示例SCP001', '012500001', DATEADD('MONTH', -8, @m), DATEADD('DAY', 29, DATEADD('MONTH', -1, @m)), 500000, 500000, 2.1, 'C', 'closeout', DATEADD('DAY', 29, DATEADD('MONTH', -1, @m)), 801, 100, 1, 'fixed', NULL, TRUE, TRUE, TRUE);

-- P 合同：2 在期间前终止，3 未生效
INSERT INTO psa_contractbill (id, billno, contractname, billtype, partyname, totalallamount, paidallamount, biztimebegin, biztimeend, biztime, billstatus, validstatus) VALUES
 (1, 'CT-001', '设备采购合同', 'N01', '设备供应商', 1234.565, 100.004, DATEADD('MONTH', -9, @m), DATEADD('DAY', 30, DATEADD('MONTH', 2, @m)), DATEADD('DAY', 19, DATEADD('MONTH', -10, @m)), 'C', 'B'),
 (2, 'CT-002', '服务合同', 'N02', '服务客户', 5000, 5000, DATEADD('MONTH', -9, @m), DATEADD('DAY', 29, DATEADD('MONTH', -1, @m)), DATEADD('DAY', 19, DATEADD('MONTH', -10, @m)), 'C', 'B'),
 (3, 'CT-003', '销售合同', 'N02', '销售客户', 8000, 0, DATEADD('MONTH', -9, @m), DATEADD('DAY', 30, DATEADD('MONTH', 2, @m)), DATEADD('DAY', 19, DATEADD('MONTH', -10, @m)), 'C', 'A');

-- Q 增值税发票：3 在期间后；4 的税率代码不在下拉项中
INSERT INTO psa_vatinvoice (id, invoiceno, invoicedate, invoicetype, buyername, sellername, amount, taxrate, tax, purpose) VALUES
 (1, 'INV-001', DATEADD('DAY', 14, @m), '1', '示例集团', '甲供应商', 100, '13', 13, '1'), (2, 'INV-002', DATEADD('HOUR', 23, DATEADD('DAY', 26, @m)), '2', '示例集团', '乙供应商', 200, '6', 12, '2'),
 (3, 'INV-003', DATEADD('MONTH', 1, @m), '1', '示例集团', '丙供应商', 300, '13', 39, '1'), (4, 'INV-004', DATEADD('DAY', 19, @m), '3', '示例集团', '丁供应商', 50, '99', 0, '1');

-- M/O 应收应付账款
INSERT INTO bd_accountbookstype (id, number, name) VALUES (10, '01', '主账簿');
INSERT INTO psa_paramsetting (id, accountbooktype, isinnerunit, enable) VALUES (1, 10, TRUE, '1');
INSERT INTO bd_accountview (id, number, name, dc, masterid) VALUES (500, '1122', '应收账款', '1', 5000), (501, '2202', '应付账款', '-1', 5001), (502, '1123', '预付账款', '1', 5002);
INSERT INTO psa_reci_init_state (id, booktype, org, account, isendinit) VALUES (11, 10, 100, 500, '1'), (12, 10, 100, 501, '1'), (13, 10, 100, 502, '0');
-- 1、2 同一合并标识 H1；3 已核销但核销分录 4 记账于报告日之后；5 为应付；6 的科目未结束初始化；7 记账于报告日之后
INSERT INTO psa_reptpl_recepayaccount (id, account, accountmasterid, booktype, orgid, status, bookeddate, duedate, vendorname, hash, sourcebillno,
  amountfor, amount, amountbalfor, amountbal, amountreceivable, standardcurrencyamount, currencyid, localcurrencyid, datacheck, errormsg) VALUES
 (1, 500, 5000, 10, 100, '0', DATEADD('DAY', 9, @m), DATEADD('DAY', 9, DATEADD('MONTH', 2, @m)), '客户甲', 'H1', 'AR-001', 100, 710, 100, 710, 100, 710, 2, 1, 'pass', NULL),
 (2, 500, 5000, 10, 100, '1', DATEADD('DAY', 11, @m), DATEADD('DAY', 19, DATEADD('MONTH', 2, @m)), '客户乙', 'H1', 'AR-002', 100, 720, 50, 360, 100, 720, 2, 1, 'notpass', 'A'),
 (3, 500, 5000, 10, 100, '2', @m, DATEADD('MONTH', 1, @m), '客户丙', 'H2', 'AR-003', 200, 200, 0, 0, 200, 200, 1, 1, NULL, NULL),
 (4, 500, 5000, 10, 100, '2', DATEADD('DAY', 4, DATEADD('MONTH', 1, @m)), DATEADD('DAY', 4, DATEADD('MONTH', 1, @m)), '客户丙', 'H3', 'RC-004', 300, 300, 100, 100, 300, 300, 1, 1, NULL, NULL),
 (5, 501, 5001, 10, 100, '0', DATEADD('DAY', 9, @m), DATEADD('DAY', 9, DATEADD('MONTH', 2, @m)), '供应商丁', 'H5', 'AP-005', 80, 80, 80, 80, 80, 80, 1, 1, NULL, NULL),
 (6, 502, 5002, 10, 100, '0', DATEADD('DAY', 9, @m), DATEADD('DAY', 9, DATEADD('MONTH', 2, @m)), '客户戊', 'H6', 'AR-006', 90, 90, 90, 90, 90, 90, 1, 1, NULL, NULL),
 (7, 500, 5000, 10, 100, '0', DATEADD('DAY', 9, DATEADD('MONTH', 1, @m)), DATEADD('DAY', 9, DATEADD('MONTH', 2, @m)), '客户己', 'H7', 'AR-007', 60, 60, 60, 60, 60, 60, 1, 1, NULL, NULL);
-- 核销记录：3 被 4 核销（4 记账于报告日之后），2 被 4 部分核销
INSERT INTO psa_recepayaccount_rec (id, buyerentry, writeoffentry) VALUES (1, 3, 4), (2, 2, 4);

-- 设置：无统一社会信用代码的组织、科目表、核算维度、融资品种、已启用的匹配规则
INSERT INTO bos_org (id, number, name, parent, uniformsocialcreditcode, ffirmname) VALUES (102, 'G0102', '孙公司', 100, NULL, '示例孙公司');
INSERT INTO bd_accounttable (id, number, name) VALUES (1, 'T01', '企业会计准则科目表'), (2, 'T02', '小企业会计准则科目表');
UPDATE bd_accountview SET accounttable = 1 WHERE id IN (500, 501);
UPDATE bd_accountview SET accounttable = 2 WHERE id = 502;
INSERT INTO bd_asstacttype (id, number, name) VALUES (1, '001', '客户'), (2, '002', '供应商'), (3, '003', '项目');
INSERT INTO bd_accountview_checkitementry (id, parentid, seq, asstactitem) VALUES (1, 500, 1, 1), (2, 500, 2, 3), (3, 501, 1, 2);
INSERT INTO cfm_financingvarieties (id, number, name, biztype, type, finsource, isleaf, enable) VALUES
 (1, 'FV01', '流动资金贷款', 'cfm', 'finvariety', 'loan', TRUE, '1'), (2, 'FV02', '中期票据', 'cfm', 'finvariety', 'bond', TRUE, '1'),
 (3, 'FV03', '债券融资', 'cfm', 'finvariety', 'bond', FALSE, '1'), (4, 'FV04', '已停用品种', 'cfm', 'finvariety', 'loan', TRUE, '0');
INSERT INTO psa_datamatchrule (id, name, matchtype, accounttable, enable) VALUES (1, '银行贷款规则', 'bankloans', NULL, '1'), (2, '合同规则', 'contract', 1, '1'),
 (3, '资金结算规则', 'bei_transdetail', NULL, '0'), (4, '银行贷款规则二', 'bankloans', NULL, '0');
INSERT INTO psa_datamatchrule_entryentity2 (id, parentid, seq, accountview, asstacttype) VALUES (1, 2, 1, 500, '1,3');
-- 同一来源的自动生成债券 3、4；来源 900
INSERT INTO psa_apbond (id, bondname, bondcode, issuedate, issuescale, billstatus, issuebizstatus, sourceid, org, currencyid, autocreate) VALUES
 (3, '26示例CP001', '042600001', @m, 300000, 'A', 'drawing', 900, 100, 1, TRUE), (4, '26示例CP001', '042600001', @m, 300000, 'A', 'drawing', 900, 100, 1, TRUE),
 (5, '26示例CP001', '042600001', @m, 300000, 'A', 'drawing', 900, 100, 1, FALSE);
-- 多币种银行账户 5 与同账号的旧单据 6
INSERT INTO psa_bankaccountbill (id, accountname, accountno, crncycode, accountstartdt, finorgtype, currency, sourcebillid) VALUES
 (5, '集团多币种户', '6222005', '1,2', @m, '0', 1, 705), (6, '集团多币种户', '6222005', 'CNY', @m, '0', 1, 705);
-- 上次任务归档的文件（最新版本）
INSERT INTO psa_submitfiledownload (id, billstatus, reporttype, startdate, enddate, isnew) VALUES (1, 'C', 'H', NULL, @e, TRUE), (2, 'C', 'A', @m, @e, TRUE);
