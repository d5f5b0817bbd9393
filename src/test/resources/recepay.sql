-- 应收应付账款：报送组织、参数设置、初始化状态、导出模板与明细
INSERT INTO bos_org (id, number, name, uniformsocialcreditcode, ffirmname) VALUES (100, 'G01', '集团', '91110000100000000X', '示例集团有限公司');
INSERT INTO psa_submitorgsetting (id, org, centralserialnumber, enable) VALUES (1, 100, '007', '1');
INSERT INTO bd_accountbookstype (id, number, name) VALUES (10, '01', '主账簿');
INSERT INTO psa_paramsetting (id, accountbooktype, isinnerunit, enable) VALUES (1, 10, TRUE, '1');
INSERT INTO bd_accountview (id, number, name, dc, masterid) VALUES (500, '1122', '应收账款', '1', 5000), (501, '2202', '应付账款', '-1', 5001), (502, '1123', '预付账款', '1', 5002);
INSERT INTO psa_reci_init_state (id, booktype, org, account, isendinit) VALUES (1, 10, 100, 500, '1'), (2, 10, 100, 501, '1'), (3, 10, 100, 502, '0');
INSERT INTO bos_importtemplate (id, number, name, enable) VALUES (1, 'test_recepay_EXPT_S', '应收款项（测试）', '1');
INSERT INTO bos_importtemplate_treeentryentity (id, parentid, seq, entitynumber, isimport, isfield) VALUES
 (11, 1, 1, 'comcode', TRUE, TRUE), (12, 1, 2, 'comname', TRUE, TRUE), (13, 1, 3, 'dayidx', TRUE, TRUE), (14, 1, 4, 'vendorname', TRUE, TRUE),
 (15, 1, 5, 'amountreceivable', TRUE, TRUE), (16, 1, 7, 'balancereceivable', TRUE, TRUE), (17, 1, 6, 'rate', TRUE, TRUE), (18, 1, 8, 'sourcebillno', TRUE, TRUE),
 (19, 1, 9, 'errormsg', FALSE, TRUE);
-- 1、2 同一合并标识 H1；3 已核销但核销分录 4 记账于报告日之后；5 为应付；6 的科目未结束初始化；7 记账于报告日之后
INSERT INTO psa_reptpl_recepayaccount (id, account, accountmasterid, booktype, orgid, status, bookeddate, duedate, vendorname, hash, sourcebillno,
  amountfor, amount, amountbalfor, amountbal, amountreceivable, standardcurrencyamount, currencyid, localcurrencyid, datacheck, errormsg) VALUES
 (1, 500, 5000, 10, 100, '0', '2026-10-10', '2026-12-10', '客户甲', 'H1', 'AR-001', 100, 710, 100, 710, 100, 710, 2, 1, 'pass', NULL),
 (2, 500, 5000, 10, 100, '1', '2026-10-12', '2026-12-20', '客户乙', 'H1', 'AR-002', 100, 720, 50, 360, 100, 720, 2, 1, 'notpass', 'A'),
 (3, 500, 5000, 10, 100, '2', '2026-10-01', '2026-11-01', '客户丙', 'H2', 'AR-003', 200, 200, 0, 0, 200, 200, 1, 1, NULL, NULL),
 (4, 500, 5000, 10, 100, '2', '2026-11-05', '2026-11-05', '客户丙', 'H3', 'RC-004', 300, 300, 100, 100, 300, 300, 1, 1, NULL, NULL),
 (5, 501, 5001, 10, 100, '0', '2026-10-10', '2026-12-10', '供应商丁', 'H5', 'AP-005', 80, 80, 80, 80, 80, 80, 1, 1, NULL, NULL),
 (6, 502, 5002, 10, 100, '0', '2026-10-10', '2026-12-10', '客户戊', 'H6', 'AR-006', 90, 90, 90, 90, 90, 90, 1, 1, NULL, NULL),
 (7, 500, 5000, 10, 100, '0', '2026-11-10', '2026-12-10', '客户己', 'H7', 'AR-007', 60, 60, 60, 60, 60, 60, 1, 1, NULL, NULL);
-- 核销记录：3 被 4 核销（4 记账于报告日之后），2 被 4 部分核销
INSERT INTO psa_recepayaccount_rec (id, buyerentry, writeoffentry) VALUES (1, 3, 4), (2, 2, 4);
UPDATE psa_reptpl_recepayaccount SET isomorphism = TRUE, isrecalculate = TRUE WHERE id = 1;
UPDATE psa_reptpl_recepayaccount SET isomorphism = TRUE, isrecalculate = FALSE WHERE id = 2;
UPDATE psa_reptpl_recepayaccount SET isomorphism = FALSE, isrecalculate = TRUE WHERE id = 3;
