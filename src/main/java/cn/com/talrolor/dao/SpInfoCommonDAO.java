/*
 * Loads the settings of active SMS service-provider accounts from the database and turns each
 * joined row into an ordered map of string values, using a fixed default wherever a column is SQL
 * NULL. getAllApiSpInfo and getSpMap each run one fixed multi-table query on a connection from
 * DbUtil and close the statement and connection in finally; getSpMap also requires is_api=1, reads
 * more columns and mostly keeps column names as keys. getAllApiSpInfos and getSpMaps call those
 * loaders first, then fill setting groups an account leaves blank from the per-account global
 * strategy of SmsSendPeriodStrategyDao, editing the same maps in place. When an account has no
 * stored token, both loaders derive one from its pawd value and id.
 */
package cn.com.talrolor.dao;

import cn.com.talrolor.utils.DbUtil;
import cn.com.talrolor.utils.MD5Util;
import cn.com.talrolor.utils.Sm4Util;
import cn.hutool.core.util.StrUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every member shown is static and no results are kept between calls, so each call runs its query
 * again and returns newly built maps.
 */
public class SpInfoCommonDAO extends BaseDAO{

    /**
     * Used only to report a failed token derivation and each use of the global number-transfer
     * settings; query errors are rethrown and close errors are printed instead.
     */
    private static final Logger logger= LoggerFactory.getLogger(SpInfoCommonDAO.class);

    /**
     * 获取所有启用的sp信息
     *
     * @return
     * @throws Exception
     */
    public static List<Map<String, String>> getAllApiSpInfo() throws Exception {
        // Declared outside the try so finally can close them; they stay null if getConnection or
        // prepareStatement fails, which the null checks in finally allow for.
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            // Built new on each call; when no row matches, the caller gets this empty list, not
            // null.
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            conn = DbUtil.getConnection();
            StringBuilder builder = new StringBuilder("");
            // Columns not listed by name reach the row through aa.*, which carries every column of
            // sms_sp_info (alias t) plus the listed api-setting and user columns; fields such as
            // signature, grade, is_lock and most flags below come that way. The three prices are
            // multiplied by 100 in SQL, so a stored 0.035 arrives as 3.5 before the truncation
            // below.
            builder.append("select aa.*,ssp.deduct_limit,ssp.deduct_limit_num,ssp.deduct_flag,ssp.long_sms_success,ssp.deduct_black,alarm.alarm_flag,apialarm.alarm_flag apialarm_flag,smsprice.lt_price*100 lt_price,smsprice.yd_price*100 yd_price,smsprice.dx_price*100 dx_price,noreportsp.isOpen noreport_open from (select t.*, a.sp_audit_type,a.samemdnmaxnum ,a.minsendtotal,a.no_limit_mdn,a.isvalidbome," +
                            "a.sp_audit_number,a.is_flowcode,a.samecontentmaxnum,a.begin_send_time,a.end_send_time,a.send_type,a.plan_send_time,a.content_type," +
                            "a.batch_api_sms,a.fixed_length,a.zt_ms," +
                            "su.username,su.password,su.pawd,su.token,su.error_count,su.id as createid,su.role_id ," +
                            "su.month_limit_num,su.day_limit_num,a.send_province,a.LOOPSMS_SEC,a.LOOPSMS_NUM,a.LOOPSMS_STRATEGY,a.push_limit,a.day_limit,a.success_limit,a.billing_mode, a.speedControl, a.allowOverSpeed, a.overSpeedTimes, a.overSpeedStrategy, " +
                            "a.httpMaxSpeed, a.same_content_effect_time,a.content_length_limit");
            // The comma joins with the where conditions act as inner joins: an account with no
            // sms_api_setting row or no sms_sp_user_info row is left out, and an account with two
            // user rows yields two maps. Only status=1 accounts are selected.
            builder.append(" from sms_sp_info t, sms_api_setting a, sms_sp_user_info su");
            builder.append(" where t.id = a.sp_id and t.status=1 ");
            // The outer left joins keep each account even without alarm, price or non-report
            // configuration; those columns are then NULL and the defaults below take effect. A
            // second matching row in any joined table repeats the account's map.
            builder.append(" and su.sp_id=t.id ) aa left join alarm_sp_arrive alarm on aa.id=alarm.sp_id left join alarm_sp_api apialarm on aa.id=apialarm.sp_id left join sms_price smsprice on aa.product_id=smsprice.id left join noreport_sp_config noreportsp on aa.id=noreportsp.sp_id ");
            // Supplies deduct_limit, deduct_limit_num, deduct_flag, long_sms_success and
            // deduct_black; accounts without a special-config row get "0" or "" for them below.
            builder.append("left join sms_sp_special_config ssp on ssp.sp_id = aa.id");
            String sql = builder.toString();
            // The SQL has no placeholders, so no caller input reaches it.
            stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            // One map per result row, in the order the database returns them, since the query has
            // no order by.
            while (rs.next()) {
                // LinkedHashMap keeps insertion order, so iterating a map lists settings in the
                // order they are written here.
                Map<String, String> map = new LinkedHashMap<String, String>();
                // spId and spCode carry the same id. getInt yields 0 for SQL NULL, so every
                // getInt-based entry reads "0" rather than "" when the column is NULL.
                map.put("spId", rs.getInt("id") + "");
                map.put("spCode", rs.getInt("id") + "");
                map.put("password", rs.getString("password") == null ? "": rs.getString("password"));
                // Concatenating a null String gives the text "null", so an account without
                // fee_type gets "null" here, not "".
                map.put("spFeeType", rs.getString("fee_type") + "");
                map.put("sp_channel", rs.getInt("sp_channelconfig") + "");
                map.put("sp_status", rs.getInt("status") + "");
                map.put("user_name", rs.getString("username") == null ? "" : rs.getString("username"));
                map.put("user_id", rs.getInt("createid") + "");
                map.put("unicom_num", rs.getString("unicom_num") == null ? "" : rs.getString("unicom_num"));
                map.put("unicom_suffix", rs.getString("unicom_suffix") == null ? "" : rs.getString("unicom_suffix"));
                // Keys here differ from the column names (mobil_num from mobile_num, tel_num from
                // telecom_num); readers look up these keys, so renaming either side breaks the
                // lookup.
                map.put("mobil_num", rs.getString("mobile_num") == null ? "" : rs.getString("mobile_num"));
                map.put("mobile_suffix", rs.getString("mobile_suffix") == null ? "" : rs.getString("mobile_suffix"));
                map.put("tel_num", rs.getString("telecom_num") == null ? "" : rs.getString("telecom_num"));
                map.put("telecom_suffix", rs.getString("telecom_suffix") == null ? "" : rs.getString("telecom_suffix"));
                // 签名
                map.put("sp_sign", rs.getString("signature") == null ? "" : rs.getString("signature"));
                // is_lock gets no default and may be stored as a null value, as may samemdnmaxnum
                // below, so readers of these keys must handle null.
                map.put("is_lock", rs.getString("is_lock"));
                map.put("sp_error_count", rs.getInt("error_count") + "");
                // Both send limits come from sms_sp_user_info and read "0" when the user row has
                // no value.
                map.put("day_max_send", rs.getString("day_limit_num") == null ? "0" : rs.getString("day_limit_num"));
                map.put("month_max_send", rs.getString("month_limit_num") == null ? "0" : rs.getString("month_limit_num"));
                map.put("is_audit_black", rs.getInt("is_audit_black") + "");
                map.put("grade", rs.getString("grade") == null ? "" : rs.getString("grade"));
                // 同一号码1天内最大发送量
                map.put("samemdnmaxnum", rs.getString("samemdnmaxnum"));
                // 接收状态 / 到达url
                map.put("report_url", rs.getString("report_url") == null ? "" : rs.getString("report_url"));
                // URLs and ip default to "", so a missing callback address appears as an empty
                // string, never null.
                map.put("reply_url", rs.getString("reply_url") == null ? "" : rs.getString("reply_url"));
                map.put("spIp", rs.getString("ip") == null ? "" : rs.getString("ip"));
                map.put("return_fee_type", rs.getString("return_fee_type") == null ? "" : rs.getString("return_fee_type"));
                // 是否是国密短链  1:不是;2是
                map.put("sp_type", rs.getString("sp_type") == null ? "" : rs.getString("sp_type"));
                // 帐号计费方式 1：网关真实计费；2：api账单计费
                map.put("is_api_billing", rs.getString("is_api_billing") == null ? "" : rs.getString("is_api_billing"));
                // 在无模板变量模式下-拆分api短信 0:关闭 1:开启
                map.put("batch_api_sms", rs.getString("batch_api_sms") == null ? "" : rs.getString("batch_api_sms"));
                // 在变量长度固定的模式下 0 ：关闭 开启
                map.put("fixed_length", rs.getString("fixed_length") == null ? "" : rs.getString("fixed_length"));
                // zt_ms, like batch_api_sms and fixed_length above, is selected from
                // sms_api_setting only in this query and defaults to "".
                map.put("zt_ms", rs.getString("zt_ms") == null ? "" : rs.getString("zt_ms"));
                // sp帐号优先级
                map.put("send_priority", rs.getString("send_priority") == null ? "1" : rs.getString("send_priority"));
                // sp是否到达告警开关1:开启 0:关闭
                map.put("alarm_flag", rs.getString("alarm_flag") == null ? "" : rs.getString("alarm_flag"));
                // sp帐号指定省份
                map.put("send_province", rs.getString("send_province") == null ? "" : rs.getString("send_province"));
                //api告警开关
                map.put("apialarm_flag", rs.getString("apialarm_flag") == null ? "" : rs.getString("apialarm_flag"));
                // 子账号id
                map.put("sa_id", rs.getString("sa_id") == null ? "" : rs.getString("sa_id"));
                // 即时计费的帐号,合作子帐号计价模式（0：全部扣费,1:成功扣费,2:成功退费）
                map.put("sub_account_billing_mode", rs.getString("sub_account_billing_mode") == null ? "" : rs.getString("sub_account_billing_mode"));
                // role_id comes from the user row through the inner select; NULL becomes "0".
                map.put("role_id", rs.getInt("role_id")+"");
                // 新增(单子账号国家扣费)
                map.put("countryGroupId", rs.getInt("countryGroupId") + "");
                // is_open_country and countryGroupId are read with getInt, so an unset value
                // becomes "0".
                map.put("is_open_country", rs.getInt("is_open_country") + "");
                // 价格转整
                String lt_price="";
                // Each price is parsed as a float and cast to int, which drops the fraction toward
                // zero: a column value of "3.5" gives "3", "12.00" gives "12". A non-numeric value
                // throws NumberFormatException, which leaves the loop and fails the whole load;
                // null or empty keeps "".
                if(rs.getString("lt_price")!=null && !"".equals(rs.getString("lt_price"))){
                    lt_price=String.valueOf((int)Float.valueOf(rs.getString("lt_price")).floatValue());
                }
                String yd_price="";
                if(rs.getString("yd_price")!=null && !"".equals(rs.getString("yd_price"))){
                    yd_price=String.valueOf((int)Float.valueOf(rs.getString("yd_price")).floatValue());
                }
                String dx_price="";
                if(rs.getString("dx_price")!=null && !"".equals(rs.getString("dx_price"))){
                    dx_price=String.valueOf((int)Float.valueOf(rs.getString("dx_price")).floatValue());
                }
                // The null test repeats the one above, so a NULL or empty price column both end as
                // "".
                map.put("lt_price", rs.getString("lt_price") == null ? "" : lt_price);
                map.put("yd_price", rs.getString("yd_price") == null ? "" : yd_price);
                map.put("dx_price", rs.getString("dx_price") == null ? "" : dx_price);


                // 重发策略
                map.put("loopsms_sec", rs.getString("loopsms_sec") == null ? "" : rs.getString("loopsms_sec"));
                // The query selects these as LOOPSMS_SEC, LOOPSMS_NUM and LOOPSMS_STRATEGY; JDBC
                // column-label lookup ignores case, so the lowercase names here still find them.
                map.put("loopsms_num", rs.getString("loopsms_num") == null ? "" : rs.getString("loopsms_num"));
                map.put("loopsms_strategy", rs.getString("loopsms_strategy") == null ? "" : rs.getString("loopsms_strategy"));

                // 普通错误滤重返还多少条可以发送
                map.put("fail_retrun", rs.getString("fail_retrun") == null ? "0":rs.getString("fail_retrun"));
                // sp帐号禁止发送省份
                map.put("unsend_province", rs.getString("unsend_province") == null ? "":rs.getString("unsend_province"));
                // sp是否开启通道预发送过滤
                map.put("is_open_channel_limit", rs.getString("is_open_channel_limit") == null ? "1":rs.getString("is_open_channel_limit"));
				//sp是否开启未达报告重发 0 关闭   1 开启
				map.put("noreport_open", rs.getString("noreport_open") == null ? "-1":rs.getString("noreport_open"));
                //验证码直接返回黑名单开关
                map.put("vcode_black_flag",rs.getString("vcode_black_flag")==null?"1":rs.getString("vcode_black_flag"));
                //美号屏蔽开关
                map.put("beauty_phone_flag",rs.getString("beauty_phone_flag")==null?"0":rs.getString("beauty_phone_flag"));
                //系统拦截开关
                map.put("system_limit_flag",rs.getString("system_limit_flag")==null?"0":rs.getString("system_limit_flag"));
                //是否开启携号转网
                map.put("is_open_transfer",rs.getString("is_open_transfer")==null?"0":rs.getString("is_open_transfer"));
                //对接API是否是国际接口
                map.put("inter_sms_flag",rs.getString("inter_sms_flag")==null?"0":rs.getString("inter_sms_flag"));
                //国际短信计费分组
                map.put("inter_price_group",rs.getString("inter_price_group")==null?"0":rs.getString("inter_price_group"));
                //国际短信对接接口倍率
                map.put("inter_price_rate",rs.getString("inter_price_rate")==null?"1.00":rs.getString("inter_price_rate"));
                //推数量
                map.put("push_limit", rs.getString("push_limit") == null ? "1000":rs.getString("push_limit"));
                //日发送量
                map.put("day_limit",rs.getString("day_limit") == null ? "0":rs.getString("day_limit"));
                //推成功数量
                map.put("success_limit", rs.getString("success_limit") == null ? "0":rs.getString("success_limit"));
                //sp帐号禁止发送城市
                map.put("unsend_city",rs.getString("unsend_city")==null?"":rs.getString("unsend_city"));
                //sp帐号允许发送城市
                map.put("send_city",rs.getString("send_city")==null?"":rs.getString("send_city"));

                // billing_mode falls back to "" only, whereas the limits and switches above fall
                // back to fixed values such as push_limit "1000", noreport_open "-1" or
                // inter_price_rate "1.00".
                map.put("billing_mode",rs.getString("billing_mode") == null ? "" : rs.getString("billing_mode"));
                //回执上行关联签名开关
                map.put("back_sign_flag",rs.getString("back_sign_flag")==null?"0":rs.getString("back_sign_flag"));
                //sp关联多个签名开关
                map.put("multi_sign_flag",rs.getString("multi_sign_flag")==null?"0":rs.getString("multi_sign_flag"));
                //号码清洗功能开关
                map.put("phone_bypass_flag",rs.getString("phone_bypass_flag")==null?"0":rs.getString("phone_bypass_flag"));
                //彩信号码清洗功能开关
                map.put("mms_phone_bypass_flag",rs.getString("mms_phone_bypass_flag")==null?"0":rs.getString("mms_phone_bypass_flag"));
                // 是否是群发彩信   返回值1或null：否；2：是
                map.put("is_batch_mms", rs.getString("is_batch_mms") == null ? "" : rs.getString("is_batch_mms"));
                // 是否允许发送阿语内容  0:不允许发送 1:允许发送
                map.put("arab_send", rs.getString("arab_send") == null ? "0" : rs.getString("arab_send"));
                //是否开启限速功能
                map.put("speedControl", rs.getString("speedControl") == null ? "0" : rs.getString("speedControl"));
                //是否开启超速功能，允许暂时超过最大速度
                map.put("allowOverSpeed", rs.getString("allowOverSpeed") == null ? "0" : rs.getString("allowOverSpeed"));
                //允许暂时在控制速度的多少倍范围内
                map.put("overSpeedTimes", rs.getString("overSpeedTimes") == null ? "1" : rs.getString("overSpeedTimes"));
                //运营商限制速度时移动处理策略：1 轮询；2 按顺序
                map.put("overSpeedStrategy", rs.getString("overSpeedStrategy") == null ? "1" : rs.getString("overSpeedStrategy"));
                //http最大速度限制
                map.put("httpMaxSpeed", rs.getString("httpMaxSpeed") == null ? "0" : rs.getString("httpMaxSpeed"));


                // 回呼相关字段
                map.put("rc_mode",rs.getString("rc_mode") == null ? "" : rs.getString("rc_mode"));
                // randomCallMdnSuffix 0:回呼随机分配到分机 1:回呼具体分配到分机
                map.put("randomCallMdnSuffix",rs.getString("randomCallMdnSuffix") == null ? "0" : rs.getString("randomCallMdnSuffix"));

                // intercept_timing and the switches after it come through t.* from sms_sp_info and
                // default to "0" or "" when NULL.
                map.put("intercept_timing", rs.getString("intercept_timing") == null ? "0" : rs.getString("intercept_timing"));
                // 是否根据携号码转网情况替换下发路由号码标志：值 0:关 1:开
                map.put("rounting_number_flag", rs.getString("rounting_number_flag") == null ? "0":rs.getString("rounting_number_flag"));
                // 是否开启单sp扩容
                map.put("enable_shunt", rs.getString("enable_shunt") == null ? "0":rs.getString("enable_shunt"));
                // 是否开启单sp分段二次重发
                map.put("enable_resend", rs.getString("enable_resend") == null ? "0":rs.getString("enable_resend"));
                // 是否开启窄下行状态报告漏报空包检测
                map.put("null_check_supplier", rs.getString("null_check_supplier") == null ? "":rs.getString("null_check_supplier"));
                //  sp账号相同短信滤重时效
                map.put("same_content_effect_time", rs.getString("same_content_effect_time") == null ? "":rs.getString("same_content_effect_time"));
                //sp帐号拦截未到达短信 推送后默认处理为失败
                map.put("after_sp_extend", rs.getString("after_sp_extend") == null ? "0":rs.getString("after_sp_extend"));
                //sp账号扣费的时间区间
                map.put("signtureBeginTime", rs.getString("signtureBeginTime") == null ? "" : rs.getString("signtureBeginTime"));
                // The deduction time range is kept as two strings, empty when unset; nothing here
                // checks that the begin precedes the end.
                map.put("signtureEndTime", rs.getString("signtureEndTime") == null ? "" : rs.getString("signtureEndTime"));
                //扣费方式开关
                map.put("deduct_flag", rs.getString("deduct_flag") == null ? "0" : rs.getString("deduct_flag"));
                //长短信每条是否加成功量
                map.put("long_sms_success", rs.getString("long_sms_success") == null ? "0" : rs.getString("long_sms_success"));
                //扣费黑名单
                map.put("deduct_black", rs.getString("deduct_black") == null ? "0" : rs.getString("deduct_black"));
                map.put("after_sp_extend", rs.getString("after_sp_extend") == null ? "0" : rs.getString("after_sp_extend"));
                //api入参 判断客户配置，按条件可发送
                map.put("client_send_condition", rs.getString("client_send_condition") == null ? "false" : rs.getString("client_send_condition"));
                //内容链接拦截开关
                map.put("url_content_intercept", rs.getString("url_content_intercept") == null ? "0":rs.getString("url_content_intercept"));
                //是否开启空号预检测，供应商标识
                map.put("number_transfer_supplier", rs.getString("number_transfer_supplier") == null ? "" : rs.getString("number_transfer_supplier"));

                //是否按sign_content来获取签名,0代表否，1代表是
                map.put("sign_content_valid", StringUtils.isBlank(rs.getString("sign_content_valid")) ? "0" : rs.getString("sign_content_valid"));

                //通道拦截用户,值:0:不限制;1:拦截;2:上下行空包拦截;3:注册用户拦截
                map.put("channel_callmdn",StringUtils.isBlank(rs.getString("channel_callmdn")) ? "0" : rs.getString("channel_callmdn"));
                //获取短信长度限制配置类型值(1 限制单条内容长度,2 限制整体内容长度,3 不限制长度)
                map.put("content_length_limit",StringUtils.isBlank(rs.getString("content_length_limit")) ? "" : rs.getString("content_length_limit"));

                // sign_gid uses isBlank, so a whitespace-only value also becomes "", unlike the
                // plain null checks used for most keys.
                map.put("sign_gid", StringUtils.isBlank(rs.getString("sign_gid")) ? "" : rs.getString("sign_gid"));
                //限制账号发送未报备银行签名
                map.put("check_signture_bank",rs.getString("check_signture_bank") == null ? "0":rs.getString("check_signture_bank"));
                // sensitive_word_type defaults to "" when NULL, while the neighbouring
                // check_signture_bank defaults to "0".
                map.put("sensitive_word_type", rs.getString("sensitive_word_type") == null ? "":rs.getString("sensitive_word_type"));
                // 验证码过前置黑名单限制
                map.put("blackapi_before", rs.getString("blackapi_before") == null ? "":rs.getString("blackapi_before"));
                // 空号治理携号转网校验
                map.put("disable_with_number", rs.getString("disable_with_number") == null ? "0" :rs.getString("disable_with_number"));
                //携号转网前置的号段
                map.put("disable_number_rule", rs.getString("disable_number_rule") == null ? "" :rs.getString("disable_number_rule"));
                //携号前置的转网城市
                map.put("transfer_local", rs.getString("transfer_local") == null ? "" :rs.getString("transfer_local"));

                //携号转网时效
                map.put("disableWithNumberTime", rs.getString("disableWithNumberTime") == null ? "" :rs.getString("disableWithNumberTime"));

                //超长短信限制:驳回、拆分
                map.put("aim_over_70_limit", rs.getString("aim_over_70_limit") == null ? "" : rs.getString("aim_over_70_limit"));

                //模板严格匹配
                map.put("aim_is_match", rs.getString("aim_is_match") == null ? "" : rs.getString("aim_is_match"));

                //api模板严格匹配
                map.put("api_aim_is_match", rs.getString("api_aim_is_match") == null ? "" : rs.getString("api_aim_is_match"));

                //彩信模板自动报备
                map.put("mms_template_auto_audit", rs.getString("mms_template_auto_audit") == null ? "" : rs.getString("mms_template_auto_audit"));


                // Fallback token: pawd (empty when NULL) is joined with the spId string, hashed
                // with Sm4Util.sm3, and the result passed through MD5Util.getMD5; for pawd "abc"
                // and spId "7" the hashed input is "abc7". The derivation runs for every row, even
                // when a stored token exists.
                String sm4HexKey = "";
                try{
                    // pawd is read from the row directly because this loader never stores pawd in
                    // the map.
                    String pwd = rs.getString("pawd") == null ? "" :  rs.getString("pawd");
                    sm4HexKey = MD5Util.getMD5(Sm4Util.sm3(pwd + map.get("spId")));
                }catch (Exception e){
                    // A failure is logged and leaves sm4HexKey as "", so the row still loads;
                    // token then becomes "" when the token column is NULL too.
                    logger.error("sm4HexKey加密失败",e);
                }
                // A stored token takes precedence; the derived value only fills in when the column
                // is NULL.
                map.put("token",rs.getString("token")==null?sm4HexKey:rs.getString("token"));
                // auto_extract_sign and the switches that follow use the same null-to-default
                // pattern, mostly with "0", while domainLimit defaults to "1".
                map.put("auto_extract_sign",rs.getString("auto_extract_sign")==null?"0":rs.getString("auto_extract_sign"));
                //sp允许使用基准模板字符串开关， 0：不允许 ，1：允许
                map.put("allow_temp_strategy",rs.getString("allow_temp_strategy")==null?"0":rs.getString("allow_temp_strategy"));
                //下行参数域名限制
                map.put("domainLimit", rs.getString("domainLimit") == null ? "1" : rs.getString("domainLimit"));
                //携号转网缓存开关 0:不缓存 1:缓存
                String transferCache = rs.getString("transfer_cache");
                map.put("transfer_cache", transferCache == null ? "0" : transferCache);
                //是否对空号进行缓存，0：关闭 1：开启
                String nullChaceFlag = rs.getString("null_chace_flag");
                map.put("null_chace_flag", nullChaceFlag == null ? "0" : nullChaceFlag);
                // 0关闭 1开启
                String subacct_black_flag = rs.getString("subacct_black_flag");
                map.put("subacct_black_flag", subacct_black_flag == null ? "0" : subacct_black_flag);

                String phone_safe_strategy = rs.getString("phone_safe_strategy");
                // phone_safe_strategy uses isBlank, so whitespace-only values also become "0".
                map.put("phone_safe_strategy",  StringUtils.isBlank(phone_safe_strategy)? "0" : phone_safe_strategy);
                // 签名模板关联限制
                String sign_template_limit = rs.getString("sign_template_limit");
                map.put("sign_template_limit", sign_template_limit == null ? "0" : sign_template_limit);
                // deduct_limit and deduct_limit_num come from sms_sp_special_config through the
                // left join, so they are NULL and defaulted here for accounts without a
                // special-config row.
                String deduct_limit = rs.getString("deduct_limit");
                map.put("deduct_limit", deduct_limit == null ? "0" : deduct_limit);

                String deduct_limit_num = rs.getString("deduct_limit_num");
                map.put("deduct_limit_num", deduct_limit_num == null ? "" : deduct_limit_num);
                String distinguish_fullwidth = rs.getString("distinguish_fullwidth");
                map.put("distinguish_fullwidth", distinguish_fullwidth == null ? "0" : distinguish_fullwidth);

                // The map joins the list only after every key is set; an exception on any field
                // ends the method, so callers never receive a partly filled list.
                list.add(map);
            }
            // Returning from inside try still runs finally, which closes the statement and
            // connection before the caller gets the list.
            return list;
        } catch (Exception e) {
            // The exception reaches the caller unchanged, after finally has closed the resources.
            throw e;
        } finally {
            // Errors from closing are printed and swallowed, so they neither replace the returned
            // list nor hide an exception already on its way to the caller.
            try {
                if (stmt != null) {
                    stmt.close();
                }
                // 把连接放回池中
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads accounts that have status=1 and is_api=1, adding the socket password and the
     * per-number, same-message and monthly limit columns that getAllApiSpInfo does not read. Keys
     * mostly match column names (id, username, fee_type) instead of the renamed keys of
     * getAllApiSpInfo. getSpMaps builds on this result.
     */
    public static List<Map<String,String>> getSpMap() throws Exception{

        // Both stay null until assigned; the checks in finally skip whichever was never created.
        Connection conn = null;
        PreparedStatement stmt = null;
        // Created before the try so it can be returned after finally; it is empty when no account
        // matches.
        List<Map<String,String>> list =new ArrayList<Map<String, String>>();

        try {
            conn = DbUtil.getConnection();
            // The leading newline and indentation are whitespace only and do not change the SQL.
            StringBuilder builder = new StringBuilder( "\n");
            // Prices are scaled by 100 as in getAllApiSpInfo; the arrival-alarm table is aliased
            // spalarm here, and socket_password comes from the socket table joined below.
            builder.append("    select aa.*,ssp.deduct_limit,ssp.deduct_limit_num,ssp.deduct_flag,ssp.long_sms_success,ssp.deduct_black,so.password socket_password,spalarm.alarm_flag,apialarm.alarm_flag apialarm_flag,smsprice.lt_price*100 lt_price,smsprice.yd_price*100 yd_price,smsprice.dx_price*100 dx_price,noreportsp.isOpen noreport_open from ( ");
            // Compared with getAllApiSpInfo, this list adds limit_days, the samemdn_* windows,
            // SAMEMSG_NMINUTE, SAMEMSG_NNUM, month_limit, otype_limit and share_limit_sp, and
            // omits batch_api_sms, fixed_length and zt_ms.
            builder.append("select t.*,a.limit_days,a.samemdn_nday,a.samemdn_threeday,a.samemdn_oneday,a.samemdn_oneminute,a.samemdn_onehour, a.sp_audit_type,a.samemdnmaxnum ,a.minsendtotal,a.no_limit_mdn,a.isvalidbome,a.sp_audit_number,a.is_flowcode,a.samecontentmaxnum,a.begin_send_time,a.end_send_time,a.send_type,a.plan_send_time,a.content_type,su.username,su.password,su.token,su.pawd,su.error_count,su.id as createid,su.role_id ,su.month_limit_num,su.day_limit_num,a.send_province,a.SAMEMSG_NMINUTE,a.SAMEMSG_NNUM,a.LOOPSMS_SEC,a.LOOPSMS_NUM,a.LOOPSMS_STRATEGY,a.push_limit,a.day_limit,a.success_limit,a.billing_mode, a.speedControl, a.allowOverSpeed, a.overSpeedTimes, a.overSpeedStrategy, a.httpMaxSpeed,a.month_limit,a.otype_limit,a.same_content_effect_time,a.share_limit_sp,a.content_length_limit");
            builder.append("  from sms_sp_info t, sms_api_setting a ,sms_sp_user_info su ");
            builder.append(" where t.id = a.sp_id ");
            builder.append("   and su.sp_id=t.id");
            // is_api=1 narrows the set to API accounts; getAllApiSpInfo applies only the status
            // filter.
            builder.append("   and t.status=1  and t.is_api=1");
            // sms_api_socket_sp is left joined on spid, so accounts without a socket row still
            // load, with socket_password "".
            builder.append("  ) aa   LEFT JOIN sms_api_socket_sp so ON aa.id =so.spid left join alarm_sp_arrive spalarm on  spalarm.sp_id=aa.id left join alarm_sp_api apialarm on aa.id=apialarm.sp_id  left join sms_price smsprice on aa.product_id=smsprice.id left join noreport_sp_config noreportsp on aa.id=noreportsp.sp_id ");
            builder.append("left join sms_sp_special_config ssp on ssp.sp_id = aa.id");
            String sql = builder.toString();
            stmt = conn.prepareStatement(sql);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                Map<String, String> map = new LinkedHashMap<String, String>();
                // id is the key getSpMaps uses to find the account's global strategy; a NULL id
                // would read "0".
                map.put("id", rs.getInt("id") + "");
                map.put("ip", rs.getString("ip")==null?"":rs.getString("ip"));
                map.put("status", rs.getInt("status") + "");
                map.put("mobile_prefix", rs.getString("mobile_prefix")==null?"":rs.getString("mobile_prefix"));
                map.put("mobile_suffix", rs.getString("mobile_suffix")==null?"":rs.getString("mobile_suffix"));
                map.put("unicom_prefix", rs.getString("unicom_prefix")==null?"":rs.getString("unicom_prefix"));
                map.put("unicom_suffix", rs.getString("unicom_suffix")==null?"":rs.getString("unicom_suffix"));
                map.put("report_url", rs.getString("report_url")==null?"":rs.getString("report_url"));
                map.put("reply_url", rs.getString("reply_url")==null?"":rs.getString("reply_url"));
                map.put("username", rs.getString("username")==null?"":rs.getString("username"));
                map.put("password", rs.getString("password")==null?"":rs.getString("password"));
                // pawd is kept in the map, already turned from NULL into "", and the token
                // derivation below reads it from there.
                map.put("pawd", rs.getString("pawd")==null?"":rs.getString("pawd"));
                // No default: is_lock may be stored as a null value.
                map.put("is_lock", rs.getString("is_lock"));
                map.put("telecom_prefix", rs.getString("telecom_prefix")==null?"":rs.getString("telecom_prefix"));
                map.put("telecom_suffix", rs.getString("telecom_suffix")==null?"":rs.getString("telecom_suffix"));
                map.put("mobile_num", rs.getString("mobile_num")==null?"":rs.getString("mobile_num"));
                map.put("unicom_num", rs.getString("unicom_num")==null?"":rs.getString("unicom_num"));
                map.put("telecom_num", rs.getString("telecom_num")==null?"":rs.getString("telecom_num"));
                // A NULL fee_type becomes the text "null", not "".
                map.put("fee_type", rs.getString("fee_type")+ "");
                // 同一号码1天内最大发送量
                map.put("samemdnmaxnum",rs.getString("samemdnmaxnum"));
                // The send-time keys are renamed to camelCase and default to ""; getSpMaps treats
                // them as unset and may replace them from the global strategy.
                map.put("beginSendTime", rs.getString("begin_send_time") == null ? "" : rs.getString("begin_send_time"));
                map.put("endSendTime",rs.getString("end_send_time") == null ? "" : rs.getString("end_send_time"));
                //1:循环发，2:定时发
                map.put("sendType", rs.getString("send_type") == null ? "" :rs.getString("send_type"));
                map.put("planSendTime",rs.getString("plan_send_time") == null ? "" : rs.getString("plan_send_time"));
                // is_audit_word, groupid and sp_channelconfig use getInt, so NULL reads "0".
                map.put("is_audit_word", rs.getInt("is_audit_word") + "");
                map.put("error_count", rs.getInt("error_count") + "");
                map.put("groupid", rs.getInt("groupid") + "");
                map.put("sp_channelconfig", rs.getInt("sp_channelconfig") + "");
                // sp_audit_type gets no default and may be null, as may samecontentmaxnum below.
                map.put("sp_audit_type", rs.getString("sp_audit_type"));
                // minsendtotal uses getInt and therefore reads "0" when NULL.
                map.put("minsendtotal", rs.getInt("minsendtotal")+ "");
                map.put("no_limit_mdn", rs.getString("no_limit_mdn")==null?"":rs.getString("no_limit_mdn"));
                map.put("signature", rs.getString("signature")==null?"":rs.getString("signature"));
                // The next key, content_type, is filled from the sp_type column with getInt, not
                // from the content_type column selected from sms_api_setting; getAllApiSpInfo
                // stores the same value under sp_type.
                map.put("isvalidbome", rs.getInt("isvalidbome")+ "");
                // 是否是国密短链  1:不是;2是
                map.put("content_type", rs.getInt("sp_type")+ "");
                // createid is the user row's id, aliased in the inner select.
                map.put("createid", rs.getInt("createid")+ "");
                map.put("sp_audit_number", rs.getInt("sp_audit_number")+ "");
                // 是否需要签名
                map.put("is_need_signture", rs.getInt("is_need_signture")+ "");
                //限制账号发送未报备银行签名
                map.put("check_signture_bank",rs.getString("check_signture_bank") == null ? "0":rs.getString("check_signture_bank"));
                // 同一手机号1天内最大相同内容发送量
                map.put("samecontentmaxnum", rs.getString("samecontentmaxnum"));
                // 是否开有流量码
                map.put("is_flowcode",  rs.getString("is_flowcode") == null ? "" : rs.getString("is_flowcode"));
                // 是否是api
                map.put("is_api",  rs.getString("is_api") == null ? "" : rs.getString("is_api"));
                // 每月最大发送量
                map.put("month_limit_num",  rs.getString("month_limit_num") == null ? "0" : rs.getString("month_limit_num"));
                // 每日最大发送量
                map.put("day_limit_num",  rs.getString("day_limit_num") == null ? "0" : rs.getString("day_limit_num"));
                // socket密码
                map.put("socket_password",rs.getString("socket_password")==null?"":rs.getString("socket_password"));
                //是否需要审核黑名单
                map.put("is_audit_black", rs.getInt("is_audit_black")+ "");
                //配置是否需要审核模板库
                map.put("template_word_policy", rs.getInt("template_word_policy") + "");
                //帐号计费方式 1：客户计费；2：api账单计费
                map.put("is_api_billing", rs.getInt("is_api_billing")+ "");
                //sp等级
                map.put("grade", rs.getString("grade")==null?"":rs.getString("grade"));
                // sensitive_word_type defaults to "" when NULL.
                map.put("sensitive_word_type",rs.getString("sensitive_word_type")==null?"":rs.getString("sensitive_word_type"));
                //发送限制日期最大数
                map.put("limit_days",rs.getString("limit_days"));
                // These window limits, like limit_days, are stored raw and may be null; getSpMaps
                // checks them with isBlank, so null and empty both count as unset.
                map.put("samemdn_nday",rs.getString("samemdn_nday"));
                map.put("samemdn_threeday",rs.getString("samemdn_threeday"));
                map.put("samemdn_oneday",rs.getString("samemdn_oneday"));
                // SP账号同一手机号1分钟能发的最多的条数
                map.put("samemdn_oneminute",rs.getString("samemdn_oneminute"));
                // 1小时
                map.put("samemdn_onehour",rs.getString("samemdn_onehour"));
                //SP账号验证码免审
                map.put("verification_code_free_review",rs.getString("verification_code_free_review")==null?"":rs.getString("verification_code_free_review"));
                // sp是否到达告警开关 1:开启 0:关闭
                map.put("alarm_flag", rs.getString("alarm_flag") == null ? "" : rs.getString("alarm_flag"));
                // sp帐号优先级
                map.put("send_priority", rs.getString("send_priority") == null ? "1" : rs.getString("send_priority"));
                // sp帐号指定省份,区别不同地区
                map.put("send_province", rs.getString("send_province") == null ? "" : rs.getString("send_province"));
                //api告警开关
                map.put("apialarm_flag", rs.getString("apialarm_flag") == null ? "" : rs.getString("apialarm_flag"));
                //检测短信相同 N分钟
                map.put("samemsg_nminute", rs.getString("samemsg_nminute") == null ? "" : rs.getString("samemsg_nminute"));
                //检测短信相同 N分钟相同内容短信总数
                map.put("samemsg_nnum", rs.getString("samemsg_nnum") == null ? "" : rs.getString("samemsg_nnum"));
                // 子账号id
                map.put("sa_id", rs.getString("sa_id") == null ? "" : rs.getString("sa_id"));
                // is_batch_black defaults to "".
                map.put("is_batch_black", rs.getString("is_batch_black") == null ? "" : rs.getString("is_batch_black"));
                // 返回值1或null：否；2：是
                map.put("is_batch_mms", rs.getString("is_batch_mms") == null ? "" : rs.getString("is_batch_mms"));
                // role_id=1即时计费  role_id=2后计费
                map.put("role_id", rs.getInt("role_id")+"");
                // 子账号即时计费计价方式
                map.put("sub_account_billing_mode", rs.getString("sub_account_billing_mode") == null ? "" : rs.getString("sub_account_billing_mode"));
                // no_sp_black defaults to "0".
                map.put("no_sp_black", rs.getString("no_sp_black") == null ? "0" : rs.getString("no_sp_black"));
                //待拦截的手机号中出现无效号码（如手机号为空），则整批拦截开关
                map.put("check_null_sign", rs.getString("check_null_sign") == null ? "0" : rs.getString("check_null_sign"));
                // iptype defaults to "".
                map.put("iptype", rs.getString("iptype") == null ? "" : rs.getString("iptype"));
                // 价格转整
                String lt_price="";
                // Same truncation as in getAllApiSpInfo: "3.5" becomes "3", and a non-numeric
                // value fails the whole load.
                if(rs.getString("lt_price")!=null && !"".equals(rs.getString("lt_price"))){
                    lt_price=String.valueOf((int)Float.valueOf(rs.getString("lt_price")).floatValue());
                }
                String yd_price="";
                if(rs.getString("yd_price")!=null && !"".equals(rs.getString("yd_price"))){
                    yd_price=String.valueOf((int)Float.valueOf(rs.getString("yd_price")).floatValue());
                }
                String dx_price="";
                if(rs.getString("dx_price")!=null && !"".equals(rs.getString("dx_price"))){
                    dx_price=String.valueOf((int)Float.valueOf(rs.getString("dx_price")).floatValue());
                }
                // A NULL and an empty price column both end as "".
                map.put("lt_price", rs.getString("lt_price") == null ? "" : lt_price);
                map.put("yd_price", rs.getString("yd_price") == null ? "" : yd_price);
                map.put("dx_price", rs.getString("dx_price") == null ? "" : dx_price);

                // 重发策略
                map.put("loopsms_sec", rs.getString("loopsms_sec") == null ? "" : rs.getString("loopsms_sec"));
                // Lowercase labels still match the uppercase column names in the select, since
                // JDBC label lookup ignores case.
                map.put("loopsms_num", rs.getString("loopsms_num") == null ? "" : rs.getString("loopsms_num"));
                map.put("loopsms_strategy", rs.getString("loopsms_strategy") == null ? "" : rs.getString("loopsms_strategy"));

                // 普通错误滤重返还多少条可以发送
                map.put("fail_retrun", rs.getString("fail_retrun") == null ? "0": rs.getString("fail_retrun"));
                // sp帐号禁止发送省份
                map.put("unsend_province", rs.getString("unsend_province") == null ? "": rs.getString("unsend_province"));
                // sp是否开启通道预发送过滤
                map.put("is_open_channel_limit", rs.getString("is_open_channel_limit") == null ? "1": rs.getString("is_open_channel_limit"));
                //sp是否开启未达报告重发 0 关闭   1 开启
                map.put("noreport_open", rs.getString("noreport_open") == null ? "-1": rs.getString("noreport_open"));
                //验证码直接返回黑名单开关
                map.put("vcode_black_flag", rs.getString("vcode_black_flag") == null ? "1": rs.getString("vcode_black_flag"));
                //美号屏蔽开关
                map.put("beauty_phone_flag",rs.getString("beauty_phone_flag")==null?"0":rs.getString("beauty_phone_flag"));
                //系统拦截开关
                map.put("system_limit_flag", rs.getString("system_limit_flag") == null ? "0" : rs.getString("system_limit_flag"));
                //是否开启携号转网
                map.put("is_open_transfer", rs.getString("is_open_transfer") == null ? "0" : rs.getString("is_open_transfer"));
                //sp使用的是用户的转网接口还是平台的转网接口
                map.put("transfer_interface",rs.getString("transfer_interface")==null?"0":rs.getString("transfer_interface"));
                //对接API是否是国际接口
                map.put("inter_sms_flag", rs.getString("inter_sms_flag") == null ? "0" : rs.getString("inter_sms_flag"));
                //国际短信计费分组
                map.put("inter_price_group", rs.getString("inter_price_group") == null ? "0" : rs.getString("inter_price_group"));
                //国际短信对接接口倍率
                map.put("inter_price_rate", rs.getString("inter_price_rate") == null ? "1.00" : rs.getString("inter_price_rate"));
                //推数量
                map.put("push_limit", rs.getString("push_limit") == null ? "1000": rs.getString("push_limit"));
                //日发送量
                map.put("day_limit",rs.getString("day_limit") == null ? "0": rs.getString("day_limit"));
                //月
                map.put("month_limit",rs.getString("month_limit") == null ? "0": rs.getString("month_limit"));
                //推成功数量
                map.put("success_limit", rs.getString("success_limit") == null ? "0": rs.getString("success_limit"));
                //sp帐号禁止发送城市
                map.put("unsend_city", rs.getString("unsend_city") == null ? "" : rs.getString("unsend_city"));
                //sp帐号允许发送城市
                map.put("send_city", rs.getString("send_city") == null ? "":rs.getString("send_city"));
                //即时计费还是后计费
                map.put("billing_mode", rs.getString("billing_mode") == null ? "" : rs.getString("billing_mode"));
                //回执上行关联签名开关 0:不允许;1:允许
                map.put("back_sign_flag", rs.getString("back_sign_flag") == null ? "0" : rs.getString("back_sign_flag"));
                //sp关联多个签名开关  0:不允许;1:允许
                map.put("multi_sign_flag", rs.getString("multi_sign_flag") == null ? "0" : rs.getString("multi_sign_flag"));
                //号码清洗功能开关
                map.put("phone_bypass_flag", rs.getString("phone_bypass_flag") == null ? "0" : rs.getString("phone_bypass_flag"));
                //彩信号码清洗功能开关
                map.put("mms_phone_bypass_flag", rs.getString("mms_phone_bypass_flag") == null ? "0" : rs.getString("mms_phone_bypass_flag"));
                // 是否允许发送阿语内容 0:不允许发送 1:允许发送
                map.put("arab_send", rs.getString("arab_send") == null ? "0" : rs.getString("arab_send"));
                //是否开启限速功能
                map.put("speedControl", rs.getString("speedControl") == null ? "0" : rs.getString("speedControl"));
                //是否开启超速功能，允许暂时超过最大速度
                map.put("allowOverSpeed", rs.getString("allowOverSpeed") == null ? "0" : rs.getString("allowOverSpeed"));
                //允许暂时在控制速度的多少倍范围内
                map.put("overSpeedTimes", rs.getString("overSpeedTimes") == null ? "1" : rs.getString("overSpeedTimes"));
                //运营商限制速度时移动处理策略：1 轮询；2 按顺序
                map.put("overSpeedStrategy", rs.getString("overSpeedStrategy") == null ? "1" : rs.getString("overSpeedStrategy"));
                //http最大速度限制
                map.put("httpMaxSpeed", rs.getString("httpMaxSpeed") == null ? "0" : rs.getString("httpMaxSpeed"));
                // 回呼相关字段
                map.put("rc_mode",rs.getString("rc_mode") == null ? "" : rs.getString("rc_mode"));
                // randomCallMdnSuffix 0:回呼随机分配到分机 1:回呼具体分配到分机
                map.put("randomCallMdnSuffix",rs.getString("randomCallMdnSuffix") == null ? "0" : rs.getString("randomCallMdnSuffix"));
                // otype_limit is selected from sms_api_setting only in this query and defaults to
                // "".
                map.put("otype_limit", rs.getString("otype_limit") == null ? "" : rs.getString("otype_limit"));

                // intercept_timing defaults to "0".
                map.put("intercept_timing", rs.getString("intercept_timing") == null ? "0" : rs.getString("intercept_timing"));
                // 是否开启单sp扩容
                map.put("enable_shunt", rs.getString("enable_shunt") == null ? "0":rs.getString("enable_shunt"));
                // 是否开启单sp分段二次重发
                map.put("enable_resend", rs.getString("enable_resend") == null ? "0":rs.getString("enable_resend"));
                // 是否开启窄下行状态报告漏报空包检测
                map.put("null_check_supplier", rs.getString("null_check_supplier") == null ? "":rs.getString("null_check_supplier"));
                //  sp账号相同短信滤重时效
                map.put("same_content_effect_time", rs.getString("same_content_effect_time") == null ? "":rs.getString("same_content_effect_time"));
                // The deduction time range is kept as two strings, empty when unset.
                map.put("signtureBeginTime", rs.getString("signtureBeginTime") == null ? "" : rs.getString("signtureBeginTime"));
                map.put("signtureEndTime", rs.getString("signtureEndTime") == null ? "" : rs.getString("signtureEndTime"));
                // after_sp_extend defaults to "0".
                map.put("after_sp_extend", rs.getString("after_sp_extend") == null ? "0" : rs.getString("after_sp_extend"));
                //扣费方式开关
                map.put("deduct_flag", rs.getString("deduct_flag") == null ? "0" : rs.getString("deduct_flag"));
                //长短信每条是否加成功量
                map.put("long_sms_success", rs.getString("long_sms_success") == null ? "0" : rs.getString("long_sms_success"));
                //扣费黑名单
                map.put("deduct_black", rs.getString("deduct_black") == null ? "0" : rs.getString("deduct_black"));
                map.put("after_sp_extend", rs.getString("after_sp_extend") == null ? "0" : rs.getString("after_sp_extend"));
                //api入参 判断客户配置，按条件可发送
                map.put("client_send_condition", rs.getString("client_send_condition") == null ? "false" : rs.getString("client_send_condition"));
                //内容链接拦截开关
                map.put("url_content_intercept", rs.getString("url_content_intercept") == null ? "0":rs.getString("url_content_intercept"));
                //是否开启空号预检测，供应商标识
                map.put("number_transfer_supplier", rs.getString("number_transfer_supplier") == null ? "" : rs.getString("number_transfer_supplier"));

                //是否按sign_content来获取签名,0代表否，1代表是
                map.put("sign_content_valid",StringUtils.isBlank(rs.getString("sign_content_valid")) ? "0" : rs.getString("sign_content_valid"));

                //通道拦截用户,值:0:不限制;1:拦截;2:上下行空包拦截;3:注册用户拦截
                map.put("channel_callmdn",StringUtils.isBlank(rs.getString("channel_callmdn")) ? "0" : rs.getString("channel_callmdn"));

                //可使用的通道,用逗号隔开
                map.put("share_limit_sp", StringUtils.isBlank(rs.getString("share_limit_sp")) ? "" : rs.getString("share_limit_sp"));
                //获取短信长度限制配置类型值(1 限制单条内容长度,2 限制整体内容长度,3 不限制长度)
                map.put("content_length_limit",StringUtils.isBlank(rs.getString("content_length_limit")) ? "" : rs.getString("content_length_limit"));

                // sign_gid uses isBlank, so whitespace-only values also become "".
                map.put("sign_gid", StringUtils.isBlank(rs.getString("sign_gid")) ? "" : rs.getString("sign_gid"));

                // 验证码过前置黑名单限制 0:不限制; 1:拦截; 2: 空包; 3: 注册用户
                map.put("blackapi_before", rs.getString("blackapi_before") == null ? "":rs.getString("blackapi_before"));
                // 空号治理携号转网校验
                map.put("disable_with_number", rs.getString("disable_with_number") == null ? "0" :rs.getString("disable_with_number"));
                //携号转网前置的号段
                map.put("disable_number_rule", rs.getString("disable_number_rule") == null ? "" :rs.getString("disable_number_rule"));
                //携号前置的转网城市
                map.put("transfer_local", rs.getString("transfer_local") == null ? "" :rs.getString("transfer_local"));

                //超长短信限制:驳回、拆分
                map.put("aim_over_70_limit", rs.getString("aim_over_70_limit") == null ? "" : rs.getString("aim_over_70_limit"));

                //模板严格匹配
                map.put("aim_is_match", rs.getString("aim_is_match") == null ? "" : rs.getString("aim_is_match"));

                //api模板严格匹配
                map.put("api_aim_is_match", rs.getString("api_aim_is_match") == null ? "" : rs.getString("api_aim_is_match"));

                //彩信模板自动报备
                map.put("mms_template_auto_audit", rs.getString("mms_template_auto_audit") == null ? "" : rs.getString("mms_template_auto_audit"));

                //携号转网时效
                map.put("disableWithNumberTime", rs.getString("disableWithNumberTime") == null ? "" :rs.getString("disableWithNumberTime"));
                // Same formula as in getAllApiSpInfo, so both loaders derive the same fallback
                // token for the same pawd and id; here both inputs come from the map. For pawd
                // "abc" and id "7" the hashed input is "abc7".
                String sm4HexKey = "";
                try{
                    sm4HexKey = MD5Util.getMD5(Sm4Util.sm3(map.get("pawd") + map.get("id")));
                }catch (Exception e){
                    // A failure is logged and leaves sm4HexKey as "", so the row still loads.
                    logger.error("sm4HexKey加密失败",e);
                }
                // A stored token takes precedence; the derived value only fills in when the column
                // is NULL.
                map.put("token",rs.getString("token")==null?sm4HexKey:rs.getString("token"));

                // auto_extract_sign defaults to "0" and domainLimit below to "1".
                map.put("auto_extract_sign",rs.getString("auto_extract_sign")==null?"0":rs.getString("auto_extract_sign"));
                //sp允许使用基准模板字符串开关， 0：不允许 ，1：允许
                map.put("allow_temp_strategy",rs.getString("allow_temp_strategy")==null?"0":rs.getString("allow_temp_strategy"));
                //下行参数域名限制
                map.put("domainLimit", rs.getString("domainLimit") == null ? "1" : rs.getString("domainLimit"));
                // international_suffix and international_prefix are stored under the shorter keys
                // inter_suffix and inter_prefix; only this loader reads them.
                String internationalSuffix = rs.getString("international_suffix");
                map.put("inter_suffix", internationalSuffix == null ? "" : internationalSuffix);
                String internationalPrefix = rs.getString("international_prefix");
                map.put("inter_prefix", internationalPrefix == null ? "" : internationalPrefix);
                //是否允许下行签名与模板不一致
                String templateNoMatch = rs.getString("template_no_match");
                // template_no_match defaults to "" rather than "0".
                map.put("template_no_match", templateNoMatch == null ? "" : templateNoMatch);
                //签名模板限制规则 0：白名单 1：黑名单
                String sign_limit_rule = rs.getString("sign_limit_rule");
                // sign_limit_rule defaults to "0".
                map.put("sign_limit_rule", sign_limit_rule == null ? "0" : sign_limit_rule);
                //携号转网缓存开关 0:不缓存 1:缓存
                String transferCache = rs.getString("transfer_cache");
                map.put("transfer_cache", transferCache == null ? "0" : transferCache);

                //是否对空号进行缓存，0：关闭 1：开启
                String nullChaceFlag = rs.getString("null_chace_flag");
                map.put("null_chace_flag", nullChaceFlag == null ? "0" : nullChaceFlag);

                // 0关闭 1开启
                String subacct_black_flag = rs.getString("subacct_black_flag");
                map.put("subacct_black_flag", subacct_black_flag == null ? "0" : subacct_black_flag);

                String phone_safe_strategy = rs.getString("phone_safe_strategy");
                // phone_safe_strategy uses isBlank, so whitespace-only values also become "0".
                map.put("phone_safe_strategy",StringUtils.isBlank(phone_safe_strategy) ? "0" : phone_safe_strategy);
                // 签名模板关联限制
                String sign_template_limit = rs.getString("sign_template_limit");
                map.put("sign_template_limit", sign_template_limit == null ? "0" : sign_template_limit);
                // The deduct columns come from the left-joined special config and default here
                // when the account has no such row.
                String deduct_limit = rs.getString("deduct_limit");
                map.put("deduct_limit", deduct_limit == null ? "0" : deduct_limit);
                String deduct_limit_num = rs.getString("deduct_limit_num");
                map.put("deduct_limit_num", deduct_limit_num == null ? "" : deduct_limit_num);

                String distinguish_fullwidth = rs.getString("distinguish_fullwidth");
                // distinguish_fullwidth defaults to "0".
                map.put("distinguish_fullwidth", distinguish_fullwidth == null ? "0" : distinguish_fullwidth);

                // The map joins the list only after every key is set; any exception before this
                // ends the method.
                list.add(map);
            }

        } catch (Exception e) {
            // The exception reaches the caller unchanged, after finally has closed the resources.
            throw e;
        } finally {
            // Errors from closing are printed and swallowed, so they do not replace the list or
            // hide an exception already on its way.
            try {
                if (stmt != null) {
                    stmt.close();
                }
                // 把连接放回池中
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Reached only when no exception escaped; the list holds one map per result row.
        return list;
    }

    /**
     * Returns the accounts of getSpMap after filling unset settings from the global strategy for
     * accounts that have an entry there. Four groups are checked one by one: send time, per-number
     * limits, send and unsend regions, and number-transfer interception; a group is replaced as a
     * whole only when all its checked fields are blank, so a partly set group keeps the account's
     * values. The maps are edited in place and the same list is returned.
     */
    public static List<Map<String,String>> getSpMaps() throws Exception{
        // The account maps must exist first; the lookups below key the global map by the "id"
        // entry that getSpMap sets.
        List<Map<String,String>> list = getSpMap();
        // 获取全局发送策略配置
        Map<String, Map<String, String>> smsSendPeriodStrategy =
                SmsSendPeriodStrategyDao.getSmsSendPeriodStrategy();
        // Accounts without a global entry pass through unchanged; the others are edited in place.
        list.forEach(spInfo -> {
            // spId is decimal text built from getInt, e.g. "15", so containsKey matches only
            // global entries keyed the same way.
            String spId = spInfo.get("id");
            // 如果全局配置中有该sp的配置,并且sp_info中没配置
            if(smsSendPeriodStrategy.containsKey(spId)){
                // 替换配置
                Map<String, String> map =smsSendPeriodStrategy.get(spId);
                // 发送时间类设置
                String beginSendTime = spInfo.get("beginSendTime");
                String endSendTime =spInfo.get("endSendTime");
                String sendType = spInfo.get("sendType");
                String planSendTime =  spInfo.get("planSendTime");
                // sendType is not part of the test: when begin, end and plan times are all blank,
                // the global sendType replaces the account's value even if the account set one,
                // e.g. sendType "2" with no times takes the global value.
                if(StringUtils.isBlank(beginSendTime) && StringUtils.isBlank(endSendTime) && StringUtils.isBlank(planSendTime)){
                    // Global keys are camelCase; a key missing from the global map yields null,
                    // which is then stored as a null value.
                    beginSendTime = map.get("beginSendTime");
                    endSendTime = map.get("endSendTime");
                    sendType   = map.get("sendType");
                    planSendTime = map.get("planSendTime");
                    spInfo.put("beginSendTime", beginSendTime);
                    spInfo.put("endSendTime",endSendTime);
                    spInfo.put("sendType",sendType);
                    spInfo.put("planSendTime",planSendTime);
                }

                // 发送限制设置
                String limit_days = spInfo.get("limit_days");
                String samemdn_nday = spInfo.get("samemdn_nday");
                String samemdn_threeday = spInfo.get("samemdn_threeday");
                String samemdn_oneday = spInfo.get("samemdn_oneday");
                String samemdn_oneminute = spInfo.get("samemdn_oneminute");
                String samemdn_onehour = spInfo.get("samemdn_onehour");
                // All six limits must be blank for the global ones to apply; these columns have no
                // defaults in getSpMap, so NULL counts as blank here.
                if(StringUtils.isBlank(limit_days) && StringUtils.isBlank(samemdn_nday) && StringUtils.isBlank(samemdn_threeday) && StringUtils.isBlank(samemdn_oneday) && StringUtils.isBlank(samemdn_oneminute)    && StringUtils.isBlank(samemdn_onehour)){
                    // The global limits are read under camelCase names such as limitDays and
                    // samemdnOneminute.
                    limit_days = map.get("limitDays");
                    samemdn_nday = map.get("samemdnNday");
                    samemdn_threeday  = map.get("samemdnThreeday");
                    samemdn_oneday = map.get("samemdnOneday");
                    samemdn_oneminute = map.get("samemdnOneminute");
                    samemdn_onehour = map.get("samemdnOnehour");

                    spInfo.put("limit_days", limit_days);
                    spInfo.put("samemdn_nday",samemdn_nday);
                    spInfo.put("samemdn_threeday",samemdn_threeday);
                    spInfo.put("samemdn_oneday",samemdn_oneday);
                    spInfo.put("samemdn_oneminute",samemdn_oneminute);
                    spInfo.put("samemdn_onehour",samemdn_onehour);

                }
                // 禁止/允许发送类设置
                String unsend_city = spInfo.get("unsend_city");
                String unsend_province = spInfo.get("unsend_province");
                String send_city = spInfo.get("send_city");
                String send_province   = spInfo.get("send_province");
                // The region group is replaced together; getSpMap stores "" for NULL in all four,
                // so an account with none of them set qualifies.
                if(StringUtils.isBlank(unsend_city) && StringUtils.isBlank(unsend_province) && StringUtils.isBlank(send_city) && StringUtils.isBlank(send_province)){
                    unsend_city = map.get("unsendCity");
                    unsend_province = map.get("unsendProvince");
                    send_city =  map.get("sendCity");
                    send_province = map.get("sendProvince");
                    spInfo.put("unsend_city",unsend_city);
                    spInfo.put("unsend_province",unsend_province);
                    spInfo.put("send_city",send_city);
                    spInfo.put("send_province",send_province);
                }
                // 携号转网
                String disable_with_number = spInfo.get("disable_with_number");
                // Blank counts as "0" only for the test below; the map keeps its own value unless
                // the replacement runs.
                if(StrUtil.isBlank(disable_with_number)){
                    disable_with_number ="0";
                }
                String disable_number_rule = spInfo.get("disable_number_rule");
                String disableWithNumberTime = spInfo.get("disableWithNumberTime");
                // The global settings apply only when the account's flag is "0" or blank and both
                // rule and time are blank. Example: flag "0", rule "", time "" takes all three
                // from the global map; flag "1" with an empty rule keeps the account's settings.
                if("0".equals(disable_with_number) && StrUtil.isAllBlank(disable_number_rule,disableWithNumberTime)){
                    // The three replacements come from the content_intercept_* entries of the
                    // global map, not from keys named like the account columns.
                    String contentInterceptFlag = map.get("content_intercept_flag");
                    spInfo.put("disable_with_number",contentInterceptFlag);
                    String contentInterceptRule = map.get("content_intercept_content");
                    spInfo.put("disable_number_rule",contentInterceptRule);
                    String contentInterceptTime = map.get("content_intercept_time");
                    spInfo.put("disableWithNumberTime",contentInterceptTime);
                    // Logged at info once per affected account on every call.
                    logger.info("sp:"+spId+",content intercept not config,use global:"+contentInterceptFlag+","+contentInterceptRule+","+contentInterceptTime);
                }
            }
        });
        // The same list that getSpMap returned, with its maps now edited.
        return list;
    }

    /**
     * Like getSpMaps but built on getAllApiSpInfo and filling only the send and unsend region
     * group; send time, per-number limits and number-transfer settings stay as loaded.
     */
    public static List<Map<String,String>> getAllApiSpInfos() throws Exception{
        List<Map<String,String>> list = getAllApiSpInfo();
        // 获取全局发送策略配置
        Map<String, Map<String, String>> smsSendPeriodStrategy =
                SmsSendPeriodStrategyDao.getSmsSendPeriodStrategy();
        // The loop only edits the maps; the list itself is not changed.
        for(int i=0;i<list.size();i++){
            Map<String, String> spInfo = list.get(i);
            // getAllApiSpInfo stores the account id under spId, not id, so the lookup key differs
            // from getSpMaps.
            String spId = spInfo.get("spId");
            if(smsSendPeriodStrategy.containsKey(spId)){
                // 替换配置
                Map<String, String> map =smsSendPeriodStrategy.get(spId);
                // 禁止/允许发送类设置
                String unsend_city = spInfo.get("unsend_city");
                String unsend_province = spInfo.get("unsend_province");
                String send_city = spInfo.get("send_city");
                String send_province   = spInfo.get("send_province");
                // All four region fields must be blank; the global values are read under camelCase
                // keys, and a missing global key is stored as null.
                if(StringUtils.isBlank(unsend_city) && StringUtils.isBlank(unsend_province) && StringUtils.isBlank(send_city) && StringUtils.isBlank(send_province)){
                    unsend_city = map.get("unsendCity");
                    unsend_province = map.get("unsendProvince");
                    send_city =  map.get("sendCity");
                    send_province = map.get("sendProvince");
                    spInfo.put("unsend_city",unsend_city);
                    spInfo.put("unsend_province",unsend_province);
                    spInfo.put("send_city",send_city);
                    spInfo.put("send_province",send_province);
                }
            }
        }

        // The same list that getAllApiSpInfo returned, with its maps now edited.
        return list;
    }
}
