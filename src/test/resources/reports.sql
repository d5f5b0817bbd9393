-- 报表导出测试数据：报告日 2026-10-31，期间 2026-10-01 至 2026-10-31
INSERT INTO bos_org (id, number, name, parent, uniformsocialcreditcode, ffirmname) VALUES
 (100, 'G01', '集团', NULL, '91110000100000000X', '示例集团有限公司'), (101, 'G0101', '子公司', 100, '91110000100000001Y', '示例子公司');
INSERT INTO psa_submitorgsetting (id, org, centralserialnumber, enable) VALUES (1, 100, '007', '1');
INSERT INTO bd_currency (id, number, name) VALUES (1, 'CNY', '人民币'), (2, 'USD01', '美元'), (3, 'HKD', '港币');
INSERT INTO bd_exratetable (id, number, name) VALUES (1, 'ER01', '基准汇率表');
INSERT INTO bd_exchangerate (id, exratetable, sourcecurrency, targetcurrency, rate, indirect, effectdate) VALUES
 (1, 1, 2, 1, 7.1, FALSE, '2026-10-01'), (2, 1, 2, 1, 7.2, FALSE, '2026-11-15'), (3, 1, 3, 1, 1.1, TRUE, '2026-10-01');
INSERT INTO psa_cashmgtinit (id, org, exratetable) VALUES (1, 100, 1);
INSERT INTO bd_accountingsys_base (id, baseacctorg, exratetable) VALUES (1, 100, 1);
INSERT INTO md_referencerate (id, number, name) VALUES (1, 'LPR1Y', '一年期LPR');
INSERT INTO md_datarate (id, referrate, endprice, bizdate, enable) VALUES (1, 1, 3.10, '2026-09-20', '1'), (2, 1, 3.45, '2026-10-20', '1'), (3, 1, 3.60, '2026-11-20', '1');

-- A 资金结算：2 为内部金融机构数据，3 在期间后，4 金额为零
INSERT INTO psa_fundsettlebill (id, billno, settletype, oppunit, banktradedate, amount, currencycode, datasource) VALUES
 (1, 'FS-001', '证券清算', '上海证券交易所', '2026-10-05', 1000.005, 'CNY', 'bei'), (2, 'FS-002', '期货清算', '财务公司', '2026-10-31', 500, 'CNY', 'fromifm'),
 (3, 'FS-003', '基金清算', '基金公司', '2026-11-02', 300, 'CNY', 'bei'), (4, 'FS-004', '证券清算', '深圳证券交易所', '2026-10-10', 0, 'CNY', 'bei');

-- B 银行账户：2 的机构类型不报送；4 的开户组织无核算体系
INSERT INTO psa_bankaccountbill (id, openunitcode, cltname, comlevel, accountname, accountno, subcompany, bancnapsname, bankcodenumber, country, bankheadoffice,
  crncycode, accounttype, onlinetype, accountstartdt, finorgtype, currency, sourcebillid, isomorphism, isrecalculate) VALUES
 (1, 'G01', '示例集团', '1', '集团美元户', '6222001', 'T00', '中国银行上海分行', 'BKCHCNBJ', 'CN', '中国银行', 'USD', '基本户', 'T01', '2026-01-01', '0', 2, 700, TRUE, TRUE),
 (2, 'G01', '示例集团', '1', '集团证券户', '6222002', 'T00', '证券公司', 'SEC', 'CN', '证券公司', 'CNY', '一般户', 'T01', '2026-01-01', '1', 1, 703, TRUE, TRUE),
 (3, 'G0101', '示例子公司', '2', '子公司人民币户', '6222003', 'T00', '工商银行北京分行', 'ICBKCNBJ', 'CN', '工商银行', 'CNY', '一般户', 'T00', '2026-02-01', '3', 1, 701, TRUE, TRUE),
 (4, 'G0101', '示例子公司', '2', '子公司港币户', '6222004', 'T00', '汇丰银行', 'HSBCHKHH', 'HK', '汇丰银行', 'HKD', '一般户', 'T00', '2026-03-01', '0', 3, 702, TRUE, TRUE);
INSERT INTO am_accountbank (id, billno, openorg, acctstatus, closedate, issetbankinterface) VALUES
 (700, '6222001', 100, 'normal', NULL, TRUE), (701, '6222003', 101, 'closed', '2026-09-30', FALSE), (702, '6222004', 101, 'normal', NULL, FALSE);
INSERT INTO am_accountbank_entry (id, parentid, seq, e_actualopendate) VALUES (1, 700, 1, '2026-03-01'), (2, 700, 2, '2026-02-01');
INSERT INTO bei_bankbalance (id, accountbank, currency, amount, bizdate, enddate) VALUES
 (1, 700, 2, 1000, '2026-10-30', '2026-11-05'), (2, 701, 1, 250.555, '2026-10-29', '2026-11-30'), (3, 702, 3, 800, '2026-10-30', '2026-11-30');

-- C 银行贷款：3 委托贷款未确认，4 已于报告日前结清
INSERT INTO psa_banklending (id, billno, lendername, amount, minbizdate, maxenddate, billstatus, contractstatus, closeoffdate, confirmstatus, srcloantype,
  org, currency, interestratetype, referencerate, interestrate, isomorphism, isrecalculate) VALUES
 (1, 'LC-001', '中国银行', 10000, '2026-01-10', '2028-01-10', 'C', 'B', NULL, NULL, 'loan', 100, 2, 'float', 1, 0.5, TRUE, TRUE),
 (2, 'LC-002', '财务公司', 5000, '2026-02-10', '2027-02-10', 'C', 'A', NULL, 'yetconfirm', 'entrust', 101, 1, 'fixed', NULL, 4.35, TRUE, TRUE),
 (3, 'LC-003', '财务公司', 3000, '2026-02-10', '2027-02-10', 'C', 'A', NULL, 'unconfirm', 'entrust', 100, 1, 'fixed', NULL, 4.35, TRUE, TRUE),
 (4, 'LC-004', '工商银行', 2000, '2026-01-10', '2026-09-01', 'C', 'D', '2026-09-01', NULL, 'loan', 100, 1, 'fixed', NULL, 4.00, TRUE, TRUE);
INSERT INTO cfm_loanbill (id, billno, loancontractbill, drawamount, bizdate, billstatus, confirmstatus) VALUES
 (1, 'LB-001', 1, 1000, '2026-02-01', 'C', 'yetconfirm'), (2, 'LB-002', 1, 500, '2026-03-01', 'C', 'yetconfirm'), (3, 'LB-003', 1, 900, '2026-11-03', 'C', 'yetconfirm');
INSERT INTO cfm_repaymentbill (id, billno, loancontractbill, bizdate, billstatus, confirmstatus) VALUES
 (1, 'RP-001', 1, '2026-06-01', 'C', 'yetconfirm'), (2, 'RP-002', NULL, '2026-06-01', 'C', NULL);
INSERT INTO cfm_repaymentbill_loans (id, parentid, seq, e_loanbill, e_repayamount) VALUES (1, 1, 1, 1, 300), (2, 2, 1, 800, 200000);

-- D 客商信息
INSERT INTO psa_cussuppbill (id, vendorcode, vendorname, vendortype, country, creditcode, isinner, billstatus, enable) VALUES
 (1, 'V001', '甲供应商', '供应商', 'CN', '91310000000000001A', '否', 'C', '1'), (2, 'V002', '乙客户', '客户', 'CN', '91310000000000002B', '是', 'A', '1');

-- E 衍生品：1、2 同一合并标识；3 的组织无汇率表；4 已于报告日前交割；5 未提交
INSERT INTO psa_funderivative (id, billno, orgcode, orgname, tradetype, tradingvarieties, billtype, eoprisk, ytdcommodityderivatives, ytdtradingvolume,
  amount, hash, org, currency, bizdate, billstatus, adjustsettledate, isomorphism, isrecalculate) VALUES
 (1, 'DV-001', 'G01', '示例集团', '套期保值', '外汇远期', '外汇类', '低', '0', '100', 1000, 'E1', 100, 2, '2026-03-01', 'D', NULL, TRUE, TRUE),
 (2, 'DV-002', 'G01', '示例集团', '套期保值', '外汇远期', '外汇类', '低', '0', '50', 500, 'E1', 100, 1, '2025-12-01', 'D', NULL, TRUE, TRUE),
 (3, 'DV-003', 'G0101', '示例子公司', '投机', '利率互换', '利率类', '中', '0', '10', 300, 'E2', 101, 2, '2026-05-01', 'E', '2026-11-10', TRUE, TRUE),
 (4, 'DV-004', 'G01', '示例集团', '套期保值', '商品期货', '商品类', '低', '0', '5', 800, 'E3', 100, 1, '2026-05-01', 'E', '2026-10-01', TRUE, TRUE),
 (5, 'DV-005', 'G01', '示例集团', '套期保值', '商品期货', '商品类', '低', '0', '5', 800, 'E4', 100, 1, '2026-05-01', 'A', NULL, TRUE, TRUE);

-- F 供应链金融：3 的组织无汇率表；4 已于报告日前还清
INSERT INTO psa_findebtsbill (id, billno, finproduct, creditorname, startdate, enddate, amount, billstatus, bizstatus, repaydate, org, currency, isomorphism, isrecalculate) VALUES
 (1, 'SF-001', '保理', '保理公司', '2026-05-01', '2027-05-01', 1000, 'C', 'repaying', NULL, 100, 2, TRUE, TRUE),
 (2, 'SF-002', '应收账款融资', '商业银行', '2026-06-01', '2027-06-01', 500, 'C', 'repaying', NULL, 100, 1, TRUE, TRUE),
 (3, 'SF-003', '保理', '保理公司', '2026-07-01', '2027-07-01', 300, 'C', 'repaying', NULL, 101, 2, TRUE, TRUE),
 (4, 'SF-004', '保理', '保理公司', '2026-01-01', '2026-10-01', 900, 'C', 'yetrepay', '2026-10-15', 100, 1, TRUE, TRUE);
INSERT INTO scf_finrepaybill (id, billno, findebtsbillf7, amount, bizdate, billstatus) VALUES
 (1, 'SR-001', 1, 200, '2026-06-01', 'C'), (2, 'SR-002', 1, 300, '2026-11-05', 'C'), (3, 'SR-003', 2, 100, '2026-06-01', 'A');

-- G 金融投资：2 已于报告日前清算
INSERT INTO psa_finvestbusinessrp (id, billno, productname, issuer, purchasedate, purchaseamount, marketvalue, expiredate, billstatus, finservicestatus, cleardate, isomorphism, isrecalculate) VALUES
 (1, 'FI-001', '稳健理财一号', '招商银行', '2026-02-01', 1000, 100, '2027-02-01', 'C', 'subscribing', NULL, TRUE, TRUE),
 (2, 'FI-002', '稳健理财二号', '招商银行', '2026-02-01', 500, 500, '2026-09-01', 'C', 'subscribe_end', '2026-09-01', TRUE, TRUE);
INSERT INTO cim_finsubscribe (id, billno) VALUES (1, 'FI-001');
INSERT INTO cim_finsubscribe_valuationentry (id, parentid, seq, e_valuationdate, e_valuation) VALUES
 (1, 1, 1, '2026-09-30', 1050), (2, 1, 2, '2026-10-30', 1080), (3, 1, 3, '2026-11-15', 1100);

-- H 保函：2 已到期
INSERT INTO psa_reptpl_guarantee (id, billno, guaranteetype, beneficiary, bankname, amount, currencycode, startdate, expiredate, billstatus) VALUES
 (1, 'LG-001', '履约保函', '甲业主', '中国银行', 200000, 'CNY', '2026-01-01', '2026-12-31', 'C'),
 (2, 'LG-002', '投标保函', '乙业主', '中国银行', 100000, 'CNY', '2026-01-01', '2026-10-01', 'C');

-- I 信用证：到单 2 在报告日后，3 未审核
INSERT INTO psa_reptpl_creditletter (id, billno, beneficiary, bankname, amount, currencycode, startdate, expiredate, billstatus, repealdate, closecarddate, isomorphism, isrecalculate) VALUES
 (1, 'LC-001', '海外供应商', '中国银行', 10000, 'USD', '2026-06-01', '2027-06-01', 'C', '2099-12-31', '2099-12-31', TRUE, TRUE);
INSERT INTO lc_lettercredit (id, billno) VALUES (1, 'LC-001');
INSERT INTO lc_arrival (id, billno, lettercredit, billstatus, arrivalstatus, arrivaldate, arrivalamount) VALUES
 (1, 'AR-1', 1, 'C', 'arrival_pay', '2026-09-01', 3000), (2, 'AR-2', 1, 'C', 'arrival_pay', '2026-11-10', 2000), (3, 'AR-3', 1, 'B', 'arrival_pay', '2026-09-05', 1000);

-- J 担保合同：使用 3 来自授信，4 尚未开始
INSERT INTO psa_reptpl_security (id, billno, guaranteedparty, creditor, amount, begindate, enddate, billstatus, isomorphism, isrecalculate) VALUES
 (1, 'GC-001', '示例子公司', '中国银行', 1000000, '2026-01-01', '2027-12-31', 'C', TRUE, TRUE);
INSERT INTO gm_guaranteeuse (id, billno, gcontract, gsrcbilltype, billstatus, gdebtbalance, gdebtstartdate, gdebtenddate) VALUES
 (1, 'GU-1', 1, 'cfm_loanbill', 'C', 300000, '2026-02-01', NULL), (2, 'GU-2', 1, 'cfm_loanbill', 'C', 200000, '2026-03-01', '2026-12-31'),
 (3, 'GU-3', 1, 'cfm_creditlimit', 'C', 100000, '2026-03-01', NULL), (4, 'GU-4', 1, 'cfm_loanbill', 'C', 50000, '2026-11-05', NULL);

-- K 应收票据：2 背书完成于报告日后一天内；3 背书完成于其后；4 非银票商票
INSERT INTO psa_reptpl_receivablebill (id, draftbillno, drawername, acceptorname, amount, issuedate, duedate, srcdraftbilltype, srcdraftbillstatus, srcdraftbilltranstatus, srcbizfinishdate) VALUES
 (1, 'RB-001', '丙公司', '建设银行', 50000, '2026-08-01', '2027-02-01', '5', 'registered', 'success', NULL),
 (2, 'RB-002', '丁公司', '建设银行', 30000, '2026-08-01', '2027-02-01', '5', 'endorsed', 'success', '2026-10-20'),
 (3, 'RB-003', '戊公司', '戊公司', 20000, '2026-08-01', '2027-02-01', '6', 'endorsed', 'success', '2026-11-10'),
 (4, 'RB-004', '己公司', '建设银行', 10000, '2026-08-01', '2027-02-01', '7', 'registered', 'success', NULL);

-- L 应付票据：3 已于报告日前付清，4 已退票
INSERT INTO psa_payablebill (id, draftbillno, drawername, receivername, amount, issuedate, duedate, draftbillstatus, draftbilltranstatus, bizfinishdate, isrefund, settlementtype) VALUES
 (1, 'PB-001', '乙公司', '庚公司', 40000, '2026-09-01', '2027-03-01', 'issued', 'success', NULL, FALSE, '5'),
 (2, 'PB-002', '甲公司', '辛公司', 60000, '2026-09-15', '2027-03-15', 'issued', 'success', NULL, FALSE, '6'),
 (3, 'PB-003', '甲公司', '壬公司', 10000, '2026-05-01', '2026-12-01', 'payoffed', 'success', '2026-10-15', FALSE, '5'),
 (4, 'PB-004', '甲公司', '癸公司', 10000, '2026-05-01', '2026-12-01', 'issued', 'success', NULL, TRUE, '5'),
 (5, 'PB-005', '乙公司', '子公司', 20000, '2026-08-01', '2027-02-01', 'issued', 'success', NULL, FALSE, '6');

-- N 应付债券：2 已于报告日前结清
INSERT INTO psa_apbond (id, bondname, bondcode, issuedate, expiredate, issuescale, underwritingamt, issuerate, billstatus, issuebizstatus, settledate,
  sourceid, org, currencyid, issueratetype, referencerate, autocreate, isomorphism, isrecalculate) VALUES
 (1, '26示例MTN001', '102600001', '2026-01-15', '2029-01-15', 1000000, 500000.005, 1.5, 'C', 'drawed', NULL, 800, 100, 2, 'float', 1, TRUE, TRUE, TRUE),
 (2, '25示例SCP001', '012500001', '2026-02-01', '2026-09-30', 500000, 500000, 2.1, 'C', 'closeout', '2026-09-30', 801, 100, 1, 'fixed', NULL, TRUE, TRUE, TRUE);

-- P 合同：2 在期间前终止，3 未生效
INSERT INTO psa_contractbill (id, billno, contractname, billtype, partyname, totalallamount, paidallamount, biztimebegin, biztimeend, biztime, billstatus, validstatus) VALUES
 (1, 'CT-001', '设备采购合同', 'N01', '设备供应商', 1234.565, 100.004, '2026-01-01', '2026-12-31', '2025-12-20', 'C', 'B'),
 (2, 'CT-002', '服务合同', 'N02', '服务客户', 5000, 5000, '2026-01-01', '2026-09-30', '2025-12-20', 'C', 'B'),
 (3, 'CT-003', '销售合同', 'N02', '销售客户', 8000, 0, '2026-01-01', '2026-12-31', '2025-12-20', 'C', 'A');

-- Q 增值税发票：3 在期间后；4 的税率代码不在下拉项中
INSERT INTO psa_vatinvoice (id, invoiceno, invoicedate, invoicetype, buyername, sellername, amount, taxrate, tax, purpose) VALUES
 (1, 'INV-001', '2026-10-15', '1', '示例集团', '甲供应商', 100, '13', 13, '1'), (2, 'INV-002', '2026-10-31 23:00:00', '2', '示例集团', '乙供应商', 200, '6', 12, '2'),
 (3, 'INV-003', '2026-11-01', '1', '示例集团', '丙供应商', 300, '13', 39, '1'), (4, 'INV-004', '2026-10-20', '3', '示例集团', '丁供应商', 50, '99', 0, '1');
