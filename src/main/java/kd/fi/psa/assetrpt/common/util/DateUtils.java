/*
 * Static helpers that convert between java.util.Date and java.time values in the JVM default zone,
 * shift dates by days or months, snap them to the start or end of a day, month or year, and work
 * out the previous calendar quarter. Most day-level helpers go through date2LocalDateTime and
 * localDate2Date, so a Date is cut to midnight by passing through a LocalDate and back. The
 * quarter logic reads the current clock, maps the month through SEASON and returns both bounds in
 * a SeasonDate.
 */
package kd.fi.psa.assetrpt.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Month;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import kd.bos.exception.BosErrorCode;
import kd.bos.exception.KDException;
import kd.bos.script.annotations.KSObject;
import kd.sdk.annotation.SdkDeprecated;

/**
 * <p>
 * <strong>标题：</strong>日期工具类 - 日期工具类 <br>
 * </p>
 */
@KSObject
public class DateUtils {

	/**
	 * Maps the zero-based Calendar.MONTH to its quarter 1 to 4; for example May is index 4 and
	 * gives quarter 2.
	 */
	protected static final int SEASON[] = { 1, 1, 1, 2, 2, 2, 3, 3, 3, 4, 4, 4 };

	public static final String FORMAT_yyyy = "yyyy";

	public static final String FORMAT_YMD = "yyyy-MM-dd";

	public static final String FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";

	public static final String FORMAT_yyyyMMdd = "yyyyMMdd";

	public static final String FORMAT_yyyyMM = "yyyyMM";

	public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

	public static final String COMMON_MAXDATE_STR = "2099-12-31";

	public static final String COMMON_MINDATE_STR = "1970-01-01";

	/**
	 * Captured once when the class loads, so later changes to the JVM default zone do not reach
	 * the helpers that use this field.
	 */
	private static final ZoneId DEFAULT_ZONE = ZoneId.systemDefault();

	@SdkDeprecated
	public static Date truncateDate(final Date dt) {
		// A null input yields null; otherwise the time of day is dropped and the result is
		// midnight in DEFAULT_ZONE.
		if (dt == null) {
			return null;
		}
		return localDate2Date(date2LocalDate(dt));
	}

	@SdkDeprecated
	public static Date getNextDay(Date date, int days) {
		Calendar cal = new GregorianCalendar();
		cal.setTime(date);
		// The lenient calendar rolls over month and year ends, so 30 January plus 5 days gives 4
		// February, and a negative count moves backwards.
		cal.set(Calendar.DATE, cal.get(Calendar.DATE) + days);// 让日期加上指定天数
		return cal.getTime();
	}

	/**
	 * Formats the date to yyyy-MM-dd, appends 00:00:00 when isStart is true or 23:59:59 otherwise,
	 * and parses it back, so the result is the first or last second of that day; a parse failure
	 * is rethrown as a KDException with a system error code.
	 */
	@SdkDeprecated
	public static Date getDataFormat(Date date, boolean isStart) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT_YMD);
		String dateStr = simpleDateFormat.format(date);
		String suffix = " 00:00:00";
		if (!isStart) {
			suffix = " 23:59:59";
		}
		dateStr += suffix;
		try {
			return new SimpleDateFormat(FORMAT_YMDHMS).parse(dateStr);
		} catch (ParseException e) {
			throw new KDException(e, BosErrorCode.systemError);
		}
	}

	@SdkDeprecated
	public static String formatString(Date date, String forPattern) {
		return new SimpleDateFormat(forPattern).format(date);
	}

	/**
	 * <p>
	 * <strong>描述：</strong><br/>
	 * 获取指定日期的月份第一天，offset为偏移月 <br/>
	 * </p>
	 */
	public static Date getFirstDateOfAnyMonth(Date date, int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding months first clamps the day to the target month, so 31 January 2024 with offset 1
		// becomes 29 February before the day is set to 1; the time of day from the input is kept.
		calendar.add(Calendar.MONTH, offset);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/**
	 * <p>
	 * <strong>描述：</strong><br/>
	 * 获取指定日期的月份最后一天，offset为偏移月 <br/>
	 * </p>
	 */
	public static Date getLastDateOfAnyMonth(Date date, int offset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.MONTH, offset);
		// getActualMaximum is read after the month shift, so 31 January 2024 with offset 1 gives
		// 29 February.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		return calendar.getTime();
	}

	/***
	 * <p>
	 * <strong>描述：</strong>日期类型格式化<br/>
	 * <strong>参数：</strong><br/>
	 * s： 需要转换的日期字符串
	 * </p>
	 * <p>
	 * 格式：日期格式，如"yyyy-MM-dd"
	 * </p>
	 */
	@SdkDeprecated
	public static Date stringToDate(String s, String format) {
		Date date = null;
		SimpleDateFormat formater = new SimpleDateFormat(format);
		try {
			// When the text does not match the pattern the exception is ignored and null is
			// returned.
			date = formater.parse(s);
		} catch (ParseException e) {
		}
		return date;
	}

	/**
	 * <p>
	 * <strong>描述：</strong>获取本年度的第一天<br/>
	 * </p>
	 */
	public static Date getFirstYearDate(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.MONTH, Calendar.JANUARY);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		// The month and day are set to 1 January of the same year, then truncateDate resets the
		// time to midnight.
		return truncateDate(cal.getTime());
	}

	/**
	 * laocalDate convert to date<br/>
	 */
	public static Date localDate2Date(final LocalDate localDate) {
		return Date.from(localDate.atStartOfDay().atZone(DEFAULT_ZONE).toInstant());
	}

	/**
	 * date convert to laocalDate<br/>
	 */
	public static LocalDate date2LocalDate(final Date date) {
		return date2LocalDateTime(date).toLocalDate();
	}

	/**
	 * date convert to laocalDateTime<br/>
	 */
	public static LocalDateTime date2LocalDateTime(final Date date) {
		return LocalDateTime.ofInstant(date.toInstant(), DEFAULT_ZONE);
	}

	/**
	 * 获取上个季度的第一天
	 * <p>
	 * <strong>参数：</strong><br/>
	 *　@return　上个季度的第一天。
	 * </p>
	 */
	public static Date getLastSeasonFirstDay() {
		DateUtils.SeasonDate seasonDate = getLastSeasonFirstAndLastDay();
		return seasonDate.getStartDate();
	}

	/**
	 * 获取上个季度的最后一天
	 * <p>
	 * <strong>参数：</strong><br/>
	 *　@return　上个季度的最后一天。
	 * </p>
	 */
	public static Date getLastSeasonLastDay() {
		DateUtils.SeasonDate seasonDate = getLastSeasonFirstAndLastDay();
		return seasonDate.getEndDate();
	}

	/**
	 * <p>
	 * <strong>描述：</strong>
	 * <p>
	 * 　根据当前日期获得上个季度的开始和结束的日期
	 * </p>
	 * </p>
	 */
	public static SeasonDate getLastSeasonFirstAndLastDay() {
		final Calendar cal = Calendar.getInstance();
		// The quarter is taken from the current system time, not from a parameter.
		final int nSSeason = SEASON[cal.get(Calendar.MONTH)];
		final Date firstDay;
		final Date lastDay;
		// In the first quarter the previous quarter is October to December of last year.
		if (nSSeason == 1) {// 如果是第一季度
			final LocalDate firstLocalDay = LocalDate.of(cal.get(Calendar.YEAR) - 1, Month.OCTOBER, 1);
			firstDay = localDateConvertToDate(firstLocalDay);

			final LocalDate lastLocalDay = LocalDate.of(cal.get(Calendar.YEAR) - 1, Month.DECEMBER, 31);
			lastDay = localDateConvertToDate(lastLocalDay);

		} else {

			// The previous quarter starts at month (n - 2) * 3 + 1, so in quarter 3 it starts in
			// April.
			final LocalDate firstLocalDay = LocalDate.of(cal.get(Calendar.YEAR), (nSSeason - 2) * 3 + 1, 1);
			firstDay = localDateConvertToDate(firstLocalDay);

			final Calendar calendar = Calendar.getInstance();
			// 先置为1号，避免切换月份时因天数不足而跨月
			calendar.set(Calendar.DATE, 1);
			// firstDay.getMonth() is zero-based, so adding 2 reaches the quarter's last month; for
			// an April start this is index 5, June, and its actual maximum day 30 is then set.
			calendar.set(Calendar.MONTH, firstDay.getMonth() + 2);
			calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
			lastDay = getDataFormat(calendar.getTime(), true);
		}
		return new SeasonDate(firstDay, lastDay);
	}

	static class SeasonDate {

		private Date startDate;

		private Date endDate;

		public SeasonDate(final Date startDate, final Date endDate) {
			this.startDate = startDate;
			this.endDate = endDate;
		}

		public Date getStartDate() {
			return this.startDate;
		}

		public Date getEndDate() {
			return this.endDate;
		}

	}

	/**
	 * localDate转date
	 */
	public static Date localDateConvertToDate(LocalDate localDate) {
		// This performs the same conversion as localDate2Date but reads the default zone at each
		// call rather than using the cached DEFAULT_ZONE.
		Instant instant = localDate.atStartOfDay().atZone(ZoneId.systemDefault()).toInstant();
		return Date.from(instant);
	}
}
