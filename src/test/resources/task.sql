-- 定时任务测试数据：日期相对于今天
INSERT INTO bos_org (id, number, name, uniformsocialcreditcode, ffirmname) VALUES (100, 'G01', '集团', '91110000100000000X', '示例集团有限公司');
INSERT INTO psa_submitorgsetting (id, org, centralserialnumber, enable) VALUES (1, 100, '007', '1');
INSERT INTO psa_reptpl_guarantee (id, billno, guaranteetype, beneficiary, bankname, amount, currencycode, startdate, expiredate, billstatus) VALUES
 (1, 'LG-001', '履约保函', '甲业主', '中国银行', 200000, 'CNY', DATEADD('DAY', -10, CURRENT_DATE), DATEADD('DAY', 10, CURRENT_DATE), 'C');
INSERT INTO psa_vatinvoice (id, invoiceno, invoicedate, invoicetype, buyername, sellername, amount, taxrate, tax, purpose) VALUES
 (1, 'INV-001', CURRENT_DATE, '1', '示例集团', '甲供应商', 100, '13', 13, '1');
-- 业务日期为空的衍生品使报表 E 失败
INSERT INTO psa_funderivative (id, billno, amount, hash, org, currency, bizdate, billstatus, isomorphism, isrecalculate) VALUES
 (1, 'DV-001', 100, 'E1', 100, 1, NULL, 'D', TRUE, TRUE);
-- 上月第一天与本月第一天零点的发票
INSERT INTO psa_vatinvoice (id, invoiceno, invoicedate, invoicetype, buyername, sellername, amount, taxrate, tax, purpose) VALUES
 (2, 'INV-002', DATEADD('MONTH', -1, DATE_TRUNC('MONTH', CURRENT_DATE)), '1', '示例集团', '乙供应商', 200, '13', 26, '1'),
 (3, 'INV-003', DATE_TRUNC('MONTH', CURRENT_DATE), '1', '示例集团', '丙供应商', 300, '13', 39, '1');
