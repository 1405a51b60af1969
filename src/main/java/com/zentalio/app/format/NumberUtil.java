package com.zentalio.app.format;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class NumberUtil {

    /**
     * Formats with the default locale's DecimalFormat, so grouping and separators follow the
     * device. Example: 1234.5678 with fractionDigits = 2 gives "1,234.57" in an English locale.
     */
    public static String format(double val, int fractionDigits) {
        NumberFormat numberFormat = new DecimalFormat();
        numberFormat.setMaximumFractionDigits(fractionDigits);
        return numberFormat.format(val);
    }

    /**
     * Reads text in the default locale's number format. Throws ParseException when the text does
     * not start with a number.
     */
    public static double parse(String str) throws ParseException {
        return new DecimalFormat().parse(str).doubleValue();
    }

    /**
     * Blocks until ping exits. Exit code 0 means the single echo got a reply.
     */
    public static boolean isOnline()
            throws IOException, InterruptedException {
        String command = "ping -c 1 google.com";
        try {
            Process process = Runtime.getRuntime().exec(command);
            boolean online = process.waitFor() == 0;
            // Closes the process's streams.
            process.destroy();
            return online;
        } catch (IOException e) {
            // A device without a ping program counts as offline, so callers wait for the database.
            return false;
        }
    }

}
