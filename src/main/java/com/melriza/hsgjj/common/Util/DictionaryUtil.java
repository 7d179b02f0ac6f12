/*
 * Converts between dictionary codes and display names, either from a list of CodeDetailBean groups
 * selected by type or from fixed tables held in switch statements and one comma-separated bank
 * string. The methods are static and keep no state. Most single-value lookups hand their input
 * back unchanged when no entry matches, so callers get either the translation or the raw value.
 */
package com.melriza.hsgjj.common.Util;

import com.melriza.hsgjj.bean.dk.CodeDetailBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DictionaryUtil {

    /**
     * Uses only the first bean whose type equals type, and builds two index-aligned rows: row 0
     * holds names and row 1 holds codes. For example, info [(A,"1"),(B,"2")] yields
     * {{A,B},{"1","2"}}. It returns null for a null or empty list or when no type matches. type
     * must be non-null because equals is called on it.
     */
    public static String[][] getList(List<CodeDetailBean> list, String type) {
        if (list == null || list.size() == 0) {
            return null;
        }

        for (CodeDetailBean codeDetailBean : list) {
            if (type.equals(codeDetailBean.getType())) {
                // Row width follows the info size, so a matching bean with no info gives two
                // zero-length rows rather than null.
                String[][] str = new String[2][codeDetailBean.getInfo().size()];
                for (int i = 0; i < codeDetailBean.getInfo().size(); i++) {
                    CodeDetailBean.InfoTqhkInfoBean infoTqhkInfoBean = codeDetailBean.getInfo().get(i);
                    str[0][i] = infoTqhkInfoBean.getName();
                    str[1][i] = infoTqhkInfoBean.getCode();
                }
                return str;
            }
        }
        return null;
    }

    /*得到数据字典表中的Code值*/
    public static String getCode(List<CodeDetailBean> list, String type, String name) {
        // This is a name-to-code lookup. Unlike getList, it keeps scanning later beans of the same
        // type when the first has no matching name. On an empty list or a miss it returns name
        // itself, so a result equal to name may mean either a miss or an identical code.
        if (list == null || list.size() == 0) {
            return name;
        }
        for (CodeDetailBean codeDetailBean : list) {
            if (type.equals(codeDetailBean.getType())) {
                for (CodeDetailBean.InfoTqhkInfoBean infoTqhkInfoBean : codeDetailBean.getInfo()) {
                    if (name.equals(infoTqhkInfoBean.getName())) {
                        return infoTqhkInfoBean.getCode();
                    }
                }
            }
        }
        return name;
    }

    /*得到数据字典表中的Value值*/
    public static String getInfo(List<CodeDetailBean> list, String type, String code) {
        // This mirrors getCode in the other direction, mapping code to name, and falls back to
        // returning code.
        if (list == null || list.size() == 0) {
            return code;
        }
        for (CodeDetailBean codeDetailBean : list) {
            if (type.equals(codeDetailBean.getType())) {
                for (CodeDetailBean.InfoTqhkInfoBean infoTqhkInfoBean : codeDetailBean.getInfo()) {
                    if (code.equals(infoTqhkInfoBean.getCode())) {
                        return infoTqhkInfoBean.getName();
                    }
                }
            }
        }
        return code;
    }

    /**
     * 冻结标志
     */
    public static String getFrzFlag(String code) {
        // A String switch throws NullPointerException on a null code. Codes other than "0", "1"
        // and "2" are returned as given.
        switch (code) {
            case "0":
                return "正常";
            case "1":
                return "全部冻结";
            case "2":
                return "部分冻结";
        }
        return code;
    }

    /**
     * 账户状态
     */
    public static String getPersAccState(String code) {
        // Parsing with Integer.valueOf means "0" and "00" both map to 正常. Non-numeric input throws
        // NumberFormatException. Unlisted numbers such as 2 return the original string.
        switch (Integer.valueOf(code)) {
            case 0:
                return "正常";
            case 1:
                return "封存";
            case 4:
                return "外部转出销户";
            case 5:
                return "提取销户";
            case 6:
                return "冻结";
            case 9:
                return "销户";
            case 99:
                return "其他";
        }
        return code;
    }

    /**
     * 个人证件类型
     */
    public static String getZjlx(String code) {
        // Matching is exact on the string, so "01" is not treated as "1".
        switch (code) {
            case "1":
                return "身份证";
            case "2":
                return "军官证";
            case "3":
                return "护照";
            case "4":
                return "外国人永久居留证";
            case "9":
                return "其他";
        }
        return code;
    }

    /**
     * 合同状态
     */
    public static String getHtState(String code) {
        // The codes are two-character strings compared exactly, so "0" or "9" fall through
        // unchanged.
        switch (code) {
            case "00":
                return "申请";
            case "01":
                return "审批";
            case "02":
                return "合同签订";
            case "07":
                return "担保办理";
            case "08":
                return "通知放款";
            case "09":
                return "放款";
            case "90":
                return "合同终止";
        }
        return code;
    }

    /**
     * 还款方式
     */
    public static String getHkfs(String code) {
        // Like getPersAccState, the code is parsed first, so "01" also maps to 等额本息. Non-numeric
        // input throws.
        switch (Integer.valueOf(code)) {
            case 1:
                return "等额本息";
            case 2:
                return "等额本金";
        }
        return code;
    }

    /**
     * 银行代码转银行名称
     */
    public static String getJbyh(String code) {
        // Each entry has the form code-name. Splitting on commas turns the literal into one entry
        // per bank or branch, and list order decides which entry is found first.
        List<String> list = new ArrayList<>(
                Arrays.asList(("0218-建行保障支行,0508-农行馆陶县支行,2912-邯郸银行武安市支行,0507-农行邯山支行,0301-交行邯郸分行营业部,0910-中行滏阳支行,1601-中信银行邯郸营业部,2908-邯郸银行邱县支行," +
                        "2909-邯郸银行大名县支行,0401-民生银行邯郸营业部,0502-农行曲周县支行,0212-建行永年支行,0504-农行涉县支行,0909-中行临漳县支行," +
                        "0104-工行钢城支行,0214-建行磁县支行,0503-农行武安市支行,3001-邢台银行龙湖支行,2901-邯郸银行人民支行,2902-邯郸银行复兴支行,2906-邯郸银行陵西支行," +
                        "2913-邯郸银行涉县支行,2914-邯郸银行永年支行,2910-邯郸银行广平县支行,0102-工行中华支行,0501-农行丛台支行,3501-沧州银行丛台支行," +
                        "0506-农行魏县支行,0111-工行永年支行,0907-中行永年支行,2916-邯郸银行临漳县支行,0706-邮行永年支行,2915-邯郸银行肥乡支行," +
                        "0709-邮行肥乡支行,2903-邯郸银行汇丰支行,2904-邯郸银行成安县支行,2907-邯郸银行现金提取,0103-工行和平支行," +
                        "0101-工行人民支行,0105-工行曲周县支行,0106-工行涉县支行,0107-工行峰峰支行,0108-工行魏县支行," +
                        "0109-工行磁县支行,0110-工行馆陶县支行,0201-建行铁西支行,0202-建行光明支行,0203-建行马头支行," +
                        "0204-建行武安支行,0205-建行城建支行,0206-建行峰峰支行,0207-建行成安县支行,0208-建行广平县支行," +
                        "0209-建行涉县支行,0210-建行武安市支行,0211-建行峰峰矿区支行,0213-建行大名县支行,0215-建行临漳县支行," +
                        "0216-建行城建2419,0217-建行城建风险金,0701-邮行光明桥支行,0702-邮行邱县支行,0703-邮行鸡泽县支行," +
                        "0704-邮行武安市支行,0705-邮行峰峰支行,0707-邮行临漳县支行,0708-邮行馆陶县支行,0710-邮行涉县支行," +
                        "0901-中行邯山支行,0902-中行营业部,0903-中行联纺支行,0904-中行涉县支行,0905-中行武安市支行," +
                        "0906-中行峰峰支行,0908-中行磁县支行,2905-邯郸银行鸡泽县支行,0505-农行大名县支行,0112-工行广平县支行," +
                        "2911-邯郸银行魏县支行,0712-邮行曲周县支行,1001-河北银行邯郸营业部,1301-光大银行邯郸营业部,0711-邮储大名县支行," +
                        "1002-河北银行武安市支行,0032-沧州银行,0030-邢台银行,0013-中国光大银行,0016-中信银行,0029-邯郸银行," +
                        "0003-中国交通银行,0005-中国农业银行,0007-中国邮政储蓄银行,0009-中国银行,0010-河北银行,0001-中国工商银行," +
                        "0002-中国建设银行,0004-中国民生银行").split(",")));
        for (String str : list) {
            // This uses a substring test rather than equality, so code can match anywhere in an
            // entry and the first hit in list order wins. For example, "0503" finds 0503-农行武安市支行,
            // while "01" first hits "0301-交行邯郸分行营业部".
            if (str.contains(code)) {
                // Each entry contains exactly one hyphen, so index 1 is the name part.
                return str.split("-")[1];
            }
        }
        return code;
    }

    /**
     * 服务评价标识
     */
    public static String getFwpj(String code) {
        // The input is trimmed before parsing, so " 2 " gives 基本满意. An unlisted number returns the
        // untrimmed original.
        switch (Integer.valueOf(code.trim())) {
            case 1:
                return "满意";
            case 2:
                return "基本满意";
            case 3:
                return "不满意";
        }
        return code;
    }

    /**
     * 借款人类型
     */
    public static String getKkrType(String code) {
        // Parsed as an integer: "0", "1" and "9" are recognised, others come back unchanged, and
        // non-numeric input throws NumberFormatException.
        switch (Integer.valueOf(code)) {
            case 0:
                return "借款人";
            case 1:
                return "共同借款人";
            case 9:
                return "其他";
        }
        return code;
    }

    /**
     * 银行名称列表，view 为 0 时不含沧州银行、邢台银行和中国银行
     */
    public static String[] getBankList(int view) {
        // Any view other than 0 returns the full thirteen names. Each name is a key that
        // getBankCode recognises.
        if (view == 0) {
            return (new String[]{"中国光大银行", "中信银行", "邯郸银行", "中国交通银行", "中国农业银行", "中国邮政储蓄银行", "河北银行", "中国工商银行", "中国建设银行", "中国民生银行"});
        }
        return (new String[]{"沧州银行", "邢台银行", "中国光大银行", "中信银行", "邯郸银行", "中国交通银行", "中国农业银行", "中国邮政储蓄银行", "中国银行", "河北银行", "中国工商银行", "中国建设银行", "中国民生银行"});

    }

    /**
     * This maps a head-office name from getBankList to its four-digit code. An unknown name yields
     * an empty string rather than the input, and null throws NullPointerException.
     */
    public static String getBankCode(String bank) {
        String code = "";
        switch (bank) {
            case "邯郸银行":
                code = "0029";
                break;
            case "中国光大银行":
                code = "0013";
                break;
            case "中信银行":
                code = "0016";
                break;
            case "中国交通银行":
                code = "0003";
                break;
            case "中国农业银行":
                code = "0005";
                break;
            case "中国邮政储蓄银行":
                code = "0007";
                break;
            case "中国银行":
                code = "0009";
                break;
            case "河北银行":
                code = "0010";
                break;
            case "中国工商银行":
                code = "0001";
                break;
            case "中国建设银行":
                code = "0002";
                break;
            case "中国民生银行":
                code = "0004";
                break;
            case "沧州银行":
                code = "0032";
                break;
            case "邢台银行":
                code = "0030";
                break;
        }
        return code;
    }
}
