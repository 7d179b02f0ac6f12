/*
 * Maps server code strings to Chinese display labels through parallel two-row tables, where row 0
 * holds a code and row 1 the label at the same position. It also parses year-month strings and
 * computes an age in whole years. Each lookup calls equals on the passed code, so a null code
 * throws NullPointerException.
 */
package com.melriza.hsgjj.common.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字典工具
 */

public class CodeUtils {
    /**
     * Rows 0 and 1 must stay the same length and in step, because the lookups read row 1 at the
     * position found in row 0.
     */
    public static String[][] zjlx = {{"01","02","03","04","99"}
            ,{"身份证","军官证","护照","外国人永久居留证","其他"}};

    public static String getZjlxByCode(String zjlxcode){
        String zjlx1 = "";
        for (int i=0; i < zjlx[0].length; i++){
            if(zjlxcode.equals(zjlx[0][i])){
                zjlx1 = zjlx[1][i];
                break;
            }
            // Runs only on a pass with no match, so an unknown code such as "07" ends as "其他",
            // while "03" breaks at i=2 with "护照".
            zjlx1 = "其他";
        }
        return zjlx1;
    }

    /**
     * Returns 0 when nothing matches, the same result as for "01", so callers cannot tell an
     * unknown code from the first entry.
     */
    public static int getZjlxIndex(String zjlxcode){
        int index = 0;
        for (int i = 0; i < zjlx[0].length; i++){
            if(zjlxcode.equals(zjlx[0][i])){
                index = i;
                break;
            }
        }
        return index;
    }



    public static String[][] grzhzt = {{"01","02","03","04","05","06","99"}
                                        ,{"正常","封存","合并销户","外部转出销户","提取销户","冻结","其他"}};

    public static String getGrzhztByCode(String grzhztcode){
        String grzhzt1 = "";
        for (int i=0; i < grzhzt[0].length; i++){
            if(grzhztcode.equals(grzhzt[0][i])){
                grzhzt1 = grzhzt[1][i];
                break;
            }
            grzhzt1 = "其他";
        }
        return grzhzt1;
    }

    public static int getGrzhztIndex(String grzhztcode){
        int index = 0;
        for (int i = 0; i < grzhzt[0].length; i++){
            if(grzhztcode.equals(grzhzt[0][i])){
                index = i;
                break;
            }
        }
        return index;
    }



    public static String[][] htzt = {{"00","04","05","06","09","90","98","99"}
            ,{"贷款申请","贷款审批","合同签订","抵押办理","放款","合同终止","合同废弃","审批撤销"}};

    public static String getHtztByCode(String htztcode){
        String htzt1 = "";
        for (int i=0; i < htzt[0].length; i++){
            if(htztcode.equals(htzt[0][i])){
                htzt1 = htzt[1][i];
                break;
            }
            // Unmatched contract codes end as "合同终止", because this table has no "其他" entry.
            htzt1 = "合同终止";
        }
        return htzt1;
    }

    public static String[][] sfbd = {{"1","2"}
            ,{"本地","外地"}};

    public static Date parse(String cy) throws ParseException {
        // The pattern has no day field, so the parsed Date falls on the first day of that month.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        return sdf.parse(cy);
    }


    public static int getAge(Date birthDay) throws Exception {
        Calendar cal = Calendar.getInstance();
        if (cal.getTime().before(birthDay)) { //出生日期晚于当前时间，无法计算
            throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
        }
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(birthDay);

        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        int age = yearNow - yearBirth;   //计算整岁数
        // Takes off one year when this year's birthday has not come yet. For example, with today
        // in month 5 on day 10 and a birthday in month 5 on day 20, the age is one less than the
        // year difference. Both sides use the same zero-based MONTH.
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                //monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) age-=1;
            }else{
                //monthNow<monthBirth
                age-=1;
            }
        }
        return age;
    }
}
