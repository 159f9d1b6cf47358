package com.xg.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SdkCommonUtil {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * True when the text is a mobile number the SDK accepts (the same mainland/Hong Kong rule as
     * DisplayUtils.isPhoneLegal); its callers reject the number when this returns false.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && DisplayUtils.isPhoneLegal(mobiles);
    }

    /**
     * 18-digit resident ID number: 17 digits, then the check code (digit or X), a real birth date
     * not in the future at positions 7-14 (the age is read from it later), and the weighted
     * mod-11 check code. Example: 11010519491231002X passes.
     */
    public static boolean cardCodeVerify(String idCard) {
        if (idCard == null || !idCard.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        String id = idCard.toUpperCase(Locale.US);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(id.substring(6, 14));
            if (birth.after(new Date())) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return id.charAt(17) == ID_CHECK_CODES.charAt(sum % 11);
    }
}
