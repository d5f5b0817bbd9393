-- 设置、匹配规则与保存操作的测试数据
INSERT INTO bos_org (id, number, name, uniformsocialcreditcode, ffirmname) VALUES (100, 'G01', '集团', '91110000100000000X', '示例集团有限公司'), (102, 'G0102', '孙公司', NULL, '示例孙公司');
INSERT INTO psa_submitorgsetting (id, org, centralserialnumber, enable) VALUES (1, 100, '007', '1');
INSERT INTO bd_accountbookstype (id, number, name) VALUES (10, '01', '主账簿');
INSERT INTO psa_paramsetting (id, accountbooktype, isinnerunit, enable) VALUES (1, 10, TRUE, '1');
INSERT INTO bd_currency (id, number, name) VALUES (1, 'CNY', '人民币'), (2, 'USD01', '美元');
INSERT INTO bd_accounttable (id, number, name) VALUES (1, 'T01', '企业会计准则科目表'), (2, 'T02', '小企业会计准则科目表');
INSERT INTO bd_accountview (id, number, name, accounttable) VALUES (500, '1122', '应收账款', 1), (501, '2202', '应付账款', 1), (502, '1123', '预付账款', 2);
INSERT INTO bd_asstacttype (id, number, name) VALUES (1, '001', '客户'), (2, '002', '供应商'), (3, '003', '项目');
INSERT INTO bd_accountview_checkitementry (id, parentid, seq, asstactitem) VALUES (1, 500, 1, 1), (2, 500, 2, 3), (3, 501, 1, 2);
INSERT INTO cfm_financingvarieties (id, number, name, biztype, type, finsource, isleaf, enable) VALUES
 (1, 'FV01', '流动资金贷款', 'cfm', 'finvariety', 'loan', TRUE, '1'), (2, 'FV02', '中期票据', 'cfm', 'finvariety', 'bond', TRUE, '1'),
 (3, 'FV03', '债券融资', 'cfm', 'finvariety', 'bond', FALSE, '1');
INSERT INTO psa_datamatchrule (id, name, matchtype, accounttable, enable) VALUES (1, '银行贷款规则', 'bankloans', NULL, '1'), (2, '合同规则', 'contract', 1, '1'),
 (3, '资金结算规则', 'bei_transdetail', NULL, '0'), (4, '银行贷款规则二', 'bankloans', NULL, '0'),
 (5, '债券规则', 'cfm_loanbill_bond', NULL, '0'), (6, '债券规则二', 'cfm_loanbill_bond', NULL, '0');
INSERT INTO psa_apbond (id, bondname, sourceid, autocreate) VALUES (3, 'CP001', 900, TRUE), (4, 'CP001', 900, TRUE), (5, 'CP001', 900, FALSE), (6, 'CP002', 901, TRUE);
INSERT INTO psa_bankaccountbill (id, accountname, accountno, crncycode, currency) VALUES
 (5, '集团多币种户', '6222005', '1,2', 1), (6, '集团多币种户', '6222005', 'CNY', 1), (7, '集团人民币户', '6222007', 'CNY', 1);
