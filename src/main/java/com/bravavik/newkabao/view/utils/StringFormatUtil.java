/*
 * Formats values for display: masked phone and card numbers, a card label, money with two decimals
 * or as whole cents, fee descriptions and net-of-fee amounts. Several methods catch parsing
 * failures and fall back to "0.00", "" or null. Dates are checked against a 60-day window using
 * the "yyyy-MM-dd HH:mm:ss" pattern.
 */
package com.bravavik.newkabao.view.utils;

import com.bravavik.newkabao.domain.model.mine.card.CardBean;
import com.bravavik.newkabao.domain.model.user.FeeBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class StringFormatUtil {

    //手机号码中间四位隐藏
    public static String showPhoneMobile(String mobile) {//手机号码选择显示,在联系人与交易详情展示
        // Needs at least 11 characters and keeps the first three and last four, so "12345678901"
        // becomes "123****8901". Longer input loses all its middle characters to the same four
        // stars.
        String reStr = "";
        if (StringUtils.isEmpty(mobile) || mobile.length() < 11) {
            return "";
        } else {
            reStr = mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4, mobile.length());
        }

        return reStr;

    }


    /**
     * 是否有效期过去两个月
     *
     * @return
     */
    public static boolean isAboveTwoMonth(String backTime) {
        // Starts as true, so text that fails to parse also counts as older than two months.
        boolean isInvalid = true;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date expireDate = dateFormat.parse(backTime);
            //获取当前日期
            Calendar calendar = Calendar.getInstance();
            Date nowDate = calendar.getTime();
            long time = nowDate.getTime();
            long expireTime = expireDate.getTime();

            // Whole days, truncated: 60 days and 23 hours still gives 60 and returns false, while
            // 61 days returns true. A future date gives a negative count and returns false.
            int days = (int) ((time - expireTime) / (1000 * 60 * 60 * 24));//两个日期之间的天数
            if (days <= 60)
                isInvalid = false;

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return isInvalid;
    }

    public static String hideCardNum(String cardNum) {
        String hiddStr = "";
        // Fewer than four characters returns "". "1234567890123456" becomes "1234 **** **** 3456";
        // with 4 to 7 characters, the first and last four overlap.
        if (StringUtils.isEmpty(cardNum) || cardNum.length() < 4) {
            // 卡号过短时不显示
        } else {
            StringBuffer stringBuilder = new StringBuffer();
            stringBuilder.append(cardNum.substring(0, 4));
            stringBuilder.append(" **** **** ");
            stringBuilder.append(cardNum.substring(cardNum.length() - 4, cardNum.length()));

            hiddStr = stringBuilder.toString();
        }

        return hiddStr;
    }

    public static String showMainCard(CardBean mainCard) {
        // Takes the card number's last four characters, so a number shorter than four throws. The
        // result is the card name followed by those digits in brackets, such as "Name[3456]".
        String cardNo = mainCard.getCardno().substring(mainCard.getCardno().length() - 4, mainCard.getCardno().length());
        StringBuffer cardStrBuffer = new StringBuffer();
        cardStrBuffer.append(mainCard.getCardname());
        cardStrBuffer.append("[");
        cardStrBuffer.append(cardNo);
        cardStrBuffer.append("]");
        return cardStrBuffer.toString();
    }

    public static String showFormatAmount(double amount) {
        // Always two decimals with at least one integer digit: 3.5 gives "3.50", and 0.125 gives
        // "0.12" because DecimalFormat rounds half-even by default.
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result = decimalFormat.format(amount);
        return result;
    }

    public static String showFormatAmount(String amount) {
        String amounStr = "";
        try {
            double amount1 = Double.parseDouble(amount);
            amounStr = showFormatAmount(amount1);
        } catch (Exception e) {
            e.printStackTrace();
            // Null or non-numeric text is shown as zero.
            amounStr = "0.00";
        }
        return amounStr;
    }

    public static String tranFormatAmount(String price) {
        String amountStr = null;
        try {
            // Converts yuan to cents, zero-padded to 12 digits. For example, "12.5" becomes
            // "000000001250". The value is rounded to the nearest whole cent.
            // On bad input it returns null.
            int i = (int) Math.round(Double.parseDouble(price) * 100);
            amountStr = String.format("%012d", i);
        } catch (Exception e) {
        }
        return amountStr;
    }

    public static String swipFormatAmount(String price) {
        String amountStr = null;
        try {
            // Same rounding as tranFormatAmount but without padding: "12.5" gives "1250", and bad
            // input gives null.
            int i = (int) Math.round(Double.parseDouble(price) * 100);
            amountStr = String.valueOf(i);
        } catch (Exception e) {
        }
        return amountStr;
    }

    public static String showFeeFormat(String tip, FeeBean feeBean) {
        StringBuffer stringBuffer = new StringBuffer();// XX:3%+3元
        stringBuffer.append(tip);
        stringBuffer.append(feeBean.getValue());
        stringBuffer.append("%");
        try {
            // The fixed part is added only when it parses to more than zero. Value "0.6" and
            // dvalue "3" give the tip followed by "0.6%+3元", while dvalue "0" or unparsable text
            // leaves just the percentage.
            if (Double.parseDouble(feeBean.getDvalue()) > 0) {//如果不为0，摊上数值项
                stringBuffer.append("+");
                stringBuffer.append(feeBean.getDvalue());
                stringBuffer.append("元");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();

    }

    /**
     * Same as showFeeFormat, but without the 元 unit after the fixed part.
     */
    public static String showFeeFormat2(String tip, FeeBean feeBean) {
        StringBuffer stringBuffer = new StringBuffer();// XX:3%+3
        stringBuffer.append(tip);
        stringBuffer.append(feeBean.getValue());
        stringBuffer.append("%");
        try {
            if (Double.parseDouble(feeBean.getDvalue()) > 0) {//如果不为0，摊上数值项
                stringBuffer.append("+");
                stringBuffer.append(feeBean.getDvalue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stringBuffer.toString();

    }

    public static String factAmountFormat(String totalFee, FeeBean feeBean) {
        double factFee = 0;
        try {
            // For total "1000", rate "0.6" and fixed "3": (1 − 0.006) × 1000 − 3 = 991, shown as
            // "991.00". Any unparsable input leaves 0 and gives "0.00".
            double total = Double.parseDouble(totalFee);
            double fee_rate = Double.parseDouble(feeBean.getValue());//费率
            double fee_static = Double.parseDouble(feeBean.getDvalue());//固定收费
            //金额*（1-费率）后再减去固定收费
            factFee = (1 - (0.01 * fee_rate)) * total - fee_static;

        } catch (Exception e) {

        }
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result = decimalFormat.format(factFee);
        return result;
    }

    public static String feeFormat(String totalFee, String factFee) {
        double feeE = 0;
        try {
            double totalFeeD = Double.parseDouble(totalFee);
            double factFeeD = Double.parseDouble(factFee);
            // Total minus net, so "1000" and "991" give "9.00"; unparsable input gives "0.00".
            feeE = totalFeeD - factFeeD;
        } catch (Exception e) {

        }

        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String result = decimalFormat.format(feeE);
        return result;
    }

}
