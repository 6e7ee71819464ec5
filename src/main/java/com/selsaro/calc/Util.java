/*
 * Static helpers for the calculators: debug printing behind a flag, rate parsing, date arithmetic
 * and a money format.
 */
package com.selsaro.calc;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

public class Util {
	
	/**
	 * Equals 86,400,000, which fits in int arithmetic before it is widened to long.
	 */
	public static final long DAY_MS = 24 * 60 * 60 * 1000;
    public static final long YEAR_MS = 365L * DAY_MS;
	public static final String SPACE = " ";
	/**
	 * Formats 3.456 as "3.46" and 0.5 as ".50", with no leading zero.
	 */
	public static final DecimalFormat DF_4_MONEY = new DecimalFormat("#.00");
	
	static boolean debug = false;
	
    public static void println(String msg) {
        if ( debug ) {
            System.out.println(msg);
        }
    }

    public static void println(Object msg) {
        if ( debug ) {
            System.out.println(msg);
        }
    }
	
	public static float getRate(String r) {
        float f;
        // "12.5%" becomes 0.125, and text without a percent sign is parsed as is, so "0.125" gives
        // the same result.
        if (r.indexOf("%") != -1) {
            String nr = r.replace("%", "");
            f = Float.parseFloat(nr) / 100;
        } else
            f = Float.parseFloat(r);
        return f;
	}
	
	public static float getYearsFromDate(Date regDate, Date insDate) {
        // Uses a fixed 365-day year, so across a leap day 366 days yields about 1.0027. The result
        // is negative if insDate precedes regDate.
        long diff = insDate.getTime() - regDate.getTime();
        return diff / (float) YEAR_MS;
	}
	
	public static Date get1stDayOfMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.DATE, 1);
        return cal.getTime();
	}
	
}
