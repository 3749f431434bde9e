/*
 * Turns a day of the month into a newline-separated list of label names read from the app's string
 * resources. The result depends only on day and month, and context is used only to read the
 * strings.
 */
package com.syrobex.main.calender;

import android.content.Context;

import java.util.Calendar;

import com.syrobex.main.R;

public class LightNovelClass {
	
    /**
     * Days not listed in the switch return "". When a day has several labels, each label,
     * including the last, ends in "\n", so day 10 gives the dengeki text, "\n", the kono text,
     * "\n". Days 2, 3 and 18 give a single label with no trailing newline.
     */
    public static String getLavelNameByDay(int month, int day, int f_month, Context context) {
    	
    	String return_string = "";
    	switch (day){
    	
    	case 1:
    		return_string = context.getString(R.string.info_lightnovel_lavel_sn) + "\n"+
    						context.getString(R.string.info_lightnovel_lavel_hj) + "\n"+
    						context.getString(R.string.info_lightnovel_lavel_kobaruto) + "\n";
    		break;
    	case 2:
    		return_string = context.getString(R.string.info_lightnovel_lavel_ranobe);
    		break;
    	case 3:
    		return_string = context.getString(R.string.info_lightnovel_lavel_poni);
    		break;
    	case 10:
    		return_string = context.getString(R.string.info_lightnovel_lavel_dengeki) + "\n"+
							context.getString(R.string.info_lightnovel_lavel_kono) + "\n";
    		break;
    	case 15:
    		return_string = context.getString(R.string.info_lightnovel_lavel_bslog) + "\n"+
							context.getString(R.string.info_lightnovel_lavel_ga) + "\n";		
    		break;
    	case 18:
    		return_string = context.getString(R.string.info_lightnovel_lavel_gagaga);
    		break;
    	case 20:
    		return_string = context.getString(R.string.info_lightnovel_lavel_fantasia) + "\n"+
							context.getString(R.string.info_lightnovel_lavel_itijin) + "\n";		
    		break;
    	case 25:
    		return_string = context.getString(R.string.info_lightnovel_lavel_mf) + "\n"+
							context.getString(R.string.info_lightnovel_lavel_sd) + "\n"+
							context.getString(R.string.info_lightnovel_lavel_ovl) + "\n";		
    		break;
    	case 28:
    		// Day 28 gives labels only in February. In any other month the result stays empty.
    		if ( month == Calendar.FEBRUARY){
    			return_string = context.getString(R.string.info_lightnovel_lavel_famitu) + "\n"+
								context.getString(R.string.info_lightnovel_lavel_hero) + "\n";		
    		}
    		break;
    	
    	// Gives the same two labels as day 28 in February, but month is not checked here, so it
    	// applies in every month.
    	case 30:

    		return_string = context.getString(R.string.info_lightnovel_lavel_famitu) + "\n"+
							context.getString(R.string.info_lightnovel_lavel_hero) + "\n";		
    		break;
    	
    	
    	default:
    		break;
    		
    	}
        return return_string;
    }
	
}
