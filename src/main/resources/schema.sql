-- Tables read by SpInfoCommonDAO and SmsSendPeriodStrategyDao. Loading this file drops and recreates them.

DROP TABLE IF EXISTS sms_sp_info;
CREATE TABLE sms_sp_info (
  id INT PRIMARY KEY,
  status INT,
  is_api INT,
  product_id INT,
  fee_type INT,
  groupid INT,
  sp_channelconfig INT,
  sp_type INT,
  sa_id INT,
  ip VARCHAR(64),
  iptype VARCHAR(16),
  grade VARCHAR(16),
  signature VARCHAR(64),
  report_url VARCHAR(255),
  reply_url VARCHAR(255),
  mobile_num VARCHAR(32),
  mobile_prefix VARCHAR(16),
  mobile_suffix VARCHAR(16),
  unicom_num VARCHAR(32),
  unicom_prefix VARCHAR(16),
  unicom_suffix VARCHAR(16),
  telecom_num VARCHAR(32),
  telecom_prefix VARCHAR(16),
  telecom_suffix VARCHAR(16),
  international_prefix VARCHAR(16),
  international_suffix VARCHAR(16),
  send_city VARCHAR(255),
  unsend_city VARCHAR(255),
  unsend_province VARCHAR(255),
  is_lock INT,
  is_audit_word INT,
  is_audit_black INT,
  is_need_signture INT,
  check_signture_bank INT,
  template_word_policy INT,
  is_api_billing INT,
  return_fee_type INT,
  sensitive_word_type VARCHAR(16),
  verification_code_free_review INT,
  send_priority INT,
  is_batch_black INT,
  is_batch_mms INT,
  sub_account_billing_mode INT,
  no_sp_black INT,
  check_null_sign INT,
  countryGroupId INT,
  is_open_country INT,
  fail_retrun INT,
  is_open_channel_limit INT,
  vcode_black_flag INT,
  beauty_phone_flag INT,
  system_limit_flag INT,
  is_open_transfer INT,
  transfer_interface INT,
  inter_sms_flag INT,
  inter_price_group INT,
  inter_price_rate DECIMAL(6,2),
  back_sign_flag INT,
  multi_sign_flag INT,
  phone_bypass_flag INT,
  mms_phone_bypass_flag INT,
  arab_send INT,
  rc_mode INT,
  randomCallMdnSuffix INT,
  intercept_timing INT,
  rounting_number_flag INT,
  enable_shunt INT,
  enable_resend INT,
  null_check_supplier VARCHAR(32),
  after_sp_extend INT,
  signtureBeginTime VARCHAR(32),
  signtureEndTime VARCHAR(32),
  client_send_condition VARCHAR(16),
  url_content_intercept INT,
  number_transfer_supplier VARCHAR(32),
  sign_content_valid INT,
  channel_callmdn INT,
  sign_gid VARCHAR(32),
  blackapi_before INT,
  disable_with_number INT,
  disable_number_rule VARCHAR(255),
  transfer_local VARCHAR(255),
  disableWithNumberTime VARCHAR(32),
  aim_over_70_limit INT,
  aim_is_match INT,
  api_aim_is_match INT,
  mms_template_auto_audit INT,
  auto_extract_sign INT,
  allow_temp_strategy INT,
  domainLimit INT,
  template_no_match INT,
  sign_limit_rule INT,
  transfer_cache INT,
  null_chace_flag INT,
  subacct_black_flag INT,
  phone_safe_strategy INT,
  sign_template_limit INT,
  distinguish_fullwidth INT
);

DROP TABLE IF EXISTS sms_api_setting;
CREATE TABLE sms_api_setting (
  sp_id INT,
  sp_audit_type INT,
  sp_audit_number INT,
  samemdnmaxnum INT,
  samecontentmaxnum INT,
  minsendtotal INT,
  no_limit_mdn VARCHAR(255),
  isvalidbome INT,
  is_flowcode INT,
  begin_send_time VARCHAR(32),
  end_send_time VARCHAR(32),
  send_type INT,
  plan_send_time VARCHAR(32),
  content_type INT,
  batch_api_sms INT,
  fixed_length INT,
  zt_ms INT,
  send_province VARCHAR(255),
  limit_days INT,
  samemdn_nday INT,
  samemdn_threeday INT,
  samemdn_oneday INT,
  samemdn_oneminute INT,
  samemdn_onehour INT,
  SAMEMSG_NMINUTE INT,
  SAMEMSG_NNUM INT,
  LOOPSMS_SEC INT,
  LOOPSMS_NUM INT,
  LOOPSMS_STRATEGY INT,
  push_limit INT,
  day_limit INT,
  month_limit INT,
  success_limit INT,
  otype_limit VARCHAR(32),
  billing_mode INT,
  speedControl INT,
  allowOverSpeed INT,
  overSpeedTimes INT,
  overSpeedStrategy INT,
  httpMaxSpeed INT,
  same_content_effect_time INT,
  share_limit_sp VARCHAR(255),
  content_length_limit INT
);

DROP TABLE IF EXISTS sms_sp_user_info;
CREATE TABLE sms_sp_user_info (
  id INT AUTO_INCREMENT PRIMARY KEY,
  sp_id INT,
  username VARCHAR(64),
  password VARCHAR(64),
  pawd VARCHAR(64),
  token VARCHAR(64),
  error_count INT,
  role_id INT,
  month_limit_num INT,
  day_limit_num INT
);

DROP TABLE IF EXISTS sms_sp_special_config;
CREATE TABLE sms_sp_special_config (
  sp_id INT,
  deduct_limit INT,
  deduct_limit_num INT,
  deduct_flag INT,
  long_sms_success INT,
  deduct_black INT
);

DROP TABLE IF EXISTS alarm_sp_arrive;
CREATE TABLE alarm_sp_arrive (sp_id INT, alarm_flag INT);

DROP TABLE IF EXISTS alarm_sp_api;
CREATE TABLE alarm_sp_api (sp_id INT, alarm_flag INT);

DROP TABLE IF EXISTS sms_price;
CREATE TABLE sms_price (
  id INT PRIMARY KEY,
  lt_price DECIMAL(10,4),
  yd_price DECIMAL(10,4),
  dx_price DECIMAL(10,4)
);

DROP TABLE IF EXISTS noreport_sp_config;
CREATE TABLE noreport_sp_config (sp_id INT, isOpen INT);

DROP TABLE IF EXISTS sms_api_socket_sp;
CREATE TABLE sms_api_socket_sp (spid INT, password VARCHAR(64));

DROP TABLE IF EXISTS sms_send_period_strategy;
CREATE TABLE sms_send_period_strategy (
  id INT AUTO_INCREMENT PRIMARY KEY,
  NAME VARCHAR(64),
  samemdn_nday INT,
  samemdn_oneday INT,
  samemdn_threeday INT,
  samemdn_oneminute INT,
  samemdn_onehour INT,
  limit_days INT,
  begin_send_time VARCHAR(32),
  end_send_time VARCHAR(32),
  send_type INT,
  plan_send_time VARCHAR(32),
  unsend_city VARCHAR(255),
  unsend_province VARCHAR(255),
  send_city VARCHAR(255),
  send_province VARCHAR(255),
  update_time DATETIME,
  create_time DATETIME,
  state INT,
  content_intercept_flag INT,
  content_intercept_content VARCHAR(255),
  content_intercept_time VARCHAR(32)
);

DROP TABLE IF EXISTS sms_send_period_sp;
CREATE TABLE sms_send_period_sp (strategy_id INT, sp_id INT);
