package com.pridario.radio.tools;

import java.text.DecimalFormat;

/**
 * 金额显示
 */
public class BonusConfig {

    /**
     * Money arrives in fen (cents): 12345 shows as "123.45", 5 as "0.05".
     */
    public static String formatMoney(int money) {
        return new DecimalFormat("0.00").format(money / 100.0);
    }
}
