// Stand-in for the NextInputs library (not served): fixed rules: not blank, a mainland mobile number
// (11 digits, the first 1) and an 18-character resident ID (region, valid birth date, ISO 7064 mod 11-2
// check character).
package com.github.yoojia.inputs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StaticScheme {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern ID_CARD = Pattern.compile("[1-9]\\d{16}[0-9Xx]");
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK = "10X98765432";

    public static Scheme NotBlank() {
        return new Scheme() {
            @Override
            public boolean verify(String value) {
                return value != null && !value.trim().isEmpty();
            }
        };
    }

    public static Scheme ChineseMobile() {
        return new Scheme() {
            @Override
            public boolean verify(String value) {
                return value != null && MOBILE.matcher(value).matches();
            }
        };
    }

    public static Scheme ChineseIDCard() {
        return new Scheme() {
            @Override
            public boolean verify(String value) {
                if (value == null || !ID_CARD.matcher(value).matches() || !validBirth(value.substring(6, 14))) {
                    return false;
                }
                int sum = 0;
                for (int i = 0; i < 17; i++) {
                    sum += (value.charAt(i) - '0') * ID_WEIGHTS[i];
                }
                return ID_CHECK.charAt(sum % 11) == Character.toUpperCase(value.charAt(17));
            }
        };
    }

    private static boolean validBirth(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setLenient(false);
        try {
            Date birth = format.parse(yyyyMMdd);
            return yyyyMMdd.compareTo("1900") >= 0 && birth.before(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
