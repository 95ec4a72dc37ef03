package com.zenlabex.myquran;

import java.util.Calendar;

public class DateHigri {
	
	/**
	 * Remainder that is never negative for positive m, e.g. gmod(-1, 7) = 6.
	 */
	static double gmod(double n, double m) {
		return ((n % m) + m) % m;
	}

	public static String[] wdNames = {"Ahad", "Ithnin", "Thulatha", "Arbaa", "Khams", "Jumuah", "Sabt"};
	
	public static final int DAY   = 4;
	public static final int DATE  = 5;
	public static final int MONTH = 6;
	public static final int YEAR  = 7;
	
	public static String[] iMonthNames = { "Muharram", "Safar", "Rabi'ul Awwal", "Rabi'ul Akhir", "Jumadal Ula", "Jumadal Akhira", "Rajab", "Sha'ban", "Ramadan", "Shawwal", "Dhul Qa'ada", "Dhul Hijja" };
	
	/**
	 * Kuwaiti algorithm for converting a Gregorian date (as Calendar) to a Hijri date.
	 * Returns an array of 8 values: the Gregorian day, month and year, the julian day number,
	 * the weekday number and the Hijri date, month (0-11) and year.
	 */
	public static double[] kuwaiticalendar(Calendar today, boolean adjust) {
		
		int adj = 0;
		
		if(adjust) {
			adj = 0;
		} else {
			adj = 1;
		}
		
		if(adjust) {
			int adjustmili = 86400000*adj;
			long todaymili = today.getTimeInMillis()+adjustmili;
			today.setTimeInMillis(todaymili);
		}

		double m = 0;
		
		double day = today.get(today.DATE); 
		double month = today.get(today.MONTH); 
		double year = today.get(today.YEAR); 

		// Calendar.MONTH is 0-based, so m runs from 1 to 12. January and February then become
		// months 13 and 14 of the previous year, which puts the leap day at the end of the year.
		m = 1 + month;

		double y = year;
		if(m<3) {
			y -= 1;
			m += 12;
		}

		double a = Math.floor(y/100.);        
		double b = 2-a+Math.floor(a/4.);        

		// Years before 1583 get no Gregorian correction. In 1582 the -10 correction starts only
		// after 4 October.
		if(y<1583) b = 0;
		if(y==1582) {
			if(m>10)  b = -10;
			if(m==10) {
				b = 0;
				if(day>4) b = -10;  
			}
		}

		double jd = Math.floor(365.25*(y+4716))+Math.floor(30.6001*(m+1))+day+b-1524;

		// Turns jd back into a civil day, month and year. The Gregorian correction applies only
		// above JD 2299160.
		b=0;
		if(jd>2299160){
			a = Math.floor((jd-1867216.25)/36524.25);
			b = 1+a-Math.floor(a/4.);
		}
		double bb = jd+b+1524;
		double cc = Math.floor((bb-122.1)/365.25);
		double dd = Math.floor(365.25*cc);
		double ee = Math.floor((bb-dd)/30.6001);
		day = (bb-dd)-Math.floor(30.6001*ee);
		month = ee-1;
		if(ee>13) {
			cc += 1;
			month = ee-13;
		}
		year = cc-4716;

		// Used below as 0..6, indexing wdNames from "Ahad".
		double wd = gmod(jd+1, 7)+1;

		// Tabular Hijri calendar with 30-year cycles of 10631 days, so the mean year is 10631/30 ≈
		// 354.367 days.
		double iyear= 10631./30.;  
		double epochastro=1948084;
		double shift1=8.01/60.; 

		double z  = jd-epochastro;
		double cyc= Math.floor(z/10631.);
		z = z-10631*cyc;
		double j  = Math.floor((z-shift1)/iyear);
		double iy = 30*cyc+j;
		z  = z-Math.floor(j*iyear+shift1);
		double im = Math.floor((z+28.5001)/29.5);
		// im can reach 13 at the very end of a year. It is clamped so those days stay in month 12.
		if (im == 13) im=12;
		double id = z-Math.floor(29.5001*im-29);

		// Indexes 4..7 match the DAY, DATE, MONTH and YEAR constants.
		double myRes[] = new double[8];

		myRes[0]    = day; //calculated day (CE)
		myRes[1]    = month-1; //calculated month (CE)
		myRes[2]    = year; //calculated year (CE)
		myRes[3]    = jd-1; //julian day number
		myRes[4]    = wd-1; //weekday number
		myRes[5]    = id; //islamic date
		myRes[6]    = im-1; //islamic month
		myRes[7]    = iy; //islamic year

		return myRes;
	}
	
	
	public static String writeIslamicDate(Calendar cal){
		boolean dayTest = true;
		double[] iDate = kuwaiticalendar(cal, dayTest);
		String outputIslamicDate = wdNames[(int)iDate[DAY]] + ", " + (int)iDate[DATE] + " " + iMonthNames[(int)iDate[MONTH]] + " " + (int)iDate[YEAR] + " H";
		return outputIslamicDate;
	}

}
