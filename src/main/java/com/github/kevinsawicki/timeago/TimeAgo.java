package com.github.kevinsawicki.timeago;

import java.text.MessageFormat;
import java.util.Date;

/**
 * Class for generating relative time ago strings
 */
public class TimeAgo {

    /**
     * Prefixes start as null, so join leaves them out. Every other string is read from the message
     * bundle each time an instance is built.
     */
    private String prefixAgo = null;
    private String prefixFromNow = null;
    private String suffixAgo = Messages.getString("TimeAgo.AGO");
    private String suffixFromNow = Messages.getString("TimeAgo.SUFFIX_FROM_NOW");
    private String seconds = Messages.getString("TimeAgo.SECONDS");
    private String minute = Messages.getString("TimeAgo.MINUTE");
    private String minutes = Messages.getString("TimeAgo.MINUTES");
    private String hour = Messages.getString("TimeAgo.HOUR");
    private String hours = Messages.getString("TimeAgo.HOURS");
    private String day = Messages.getString("TimeAgo.DAY");
    private String days = Messages.getString("TimeAgo.DAYS");
    private String month = Messages.getString("TimeAgo.MONTH");
    private String months = Messages.getString("TimeAgo.MONTHS");
    private String year = Messages.getString("TimeAgo.YEAR");
    private String years = Messages.getString("TimeAgo.YEARS");

    /**
     * Calculate time until given date and return formated string
     *
     * @param date
     * @return time string
     */
    public String timeUntil(Date date) {
        // date must not be null.
        return timeUntil(date.getTime());
    }

    /**
     * Calculate time ago for given date and return formated string
     *
     * @param date
     * @return time string
     */
    public String timeAgo(Date date) {
        return timeAgo(date.getTime());
    }

    /**
     * Calculate time until given time in milliseconds and return formatted
     * string
     *
     * @param time
     *            Time to calculate to in milliseconds since Unix epoch
     * @return time string
     */
    public String timeUntil(long time) {
        return time(System.currentTimeMillis() - time, true);

    }

    /**
     * Calculate time ago for given time in milliseconds and return formatted
     * string
     *
     * @param time
     *            Time to calculate from in milliseconds since Unix epoch
     * @return time string
     */
    public String timeAgo(long time) {
        // A past time gives a positive duration. A future time gives a negative one, and since
        // allowFuture is false it comes out as the seconds phrase.
        return time(System.currentTimeMillis() - time, false);
    }

    /**
     * Calculate time span for given duration in milliseconds and produce
     * formatted string
     *
     * @param duration
     * @param allowFuture
     * @return string
     */
    public String time(long duration, boolean allowFuture) {
        String phrase;
        String suffix;
        double seconds;
        double minutes;
        double hours;
        double days;
        double years;

        // Only a negative duration with allowFuture set switches to the from-now wording, using
        // the absolute value. With allowFuture false, a negative duration keeps the ago wording
        // and falls into the first branch.
        if (allowFuture && duration < 0) {
            // Math.abs leaves Long.MIN_VALUE negative.
            duration = Math.abs(duration);
            phrase = prefixFromNow;
            suffix = suffixFromNow;
        } else {
            phrase = prefixAgo;
            suffix = suffixAgo;
        }

        // The long division truncates to whole seconds before widening to double: 1999 ms gives
        // 1.0, not 1.999.
        seconds = duration / 1000;
        minutes = seconds / 60D;
        hours = minutes / 60D;
        days = hours / 24D;
        years = days / 365D;

        String span;
        // Each check only runs once the earlier ones have failed, so each band starts where the
        // one before ends. 45 to 89 seconds gives the single-minute phrase.
        if (seconds < 45) {
            span = this.seconds;
        } else if (seconds < 90) {
            span = minute;
        } else if (minutes < 45) {
            // Math.round rounds halves up. 90 seconds is 1.5 minutes and shows as 2, and 150
            // seconds is 2.5 minutes and shows as 3.
            span = MessageFormat.format(this.minutes, Long.valueOf(Math.round(minutes)));
        } else if (minutes < 90) {
            span = hour;
        } else if (hours < 24) {
            // Reached from 90 minutes, so the count starts at 2 (1.5 rounded). 23.6 hours shows as
            // 24.
            span = MessageFormat.format(this.hours, Long.valueOf(Math.round(hours)));
        } else if (hours < 48) {
            span = day;
        } else if (days < 30) {
            // Starts at 48 hours, so the floored count is at least 2. 29.9 days shows as 29.
            span = MessageFormat.format(this.days, Double.valueOf(Math.floor(days)));
        } else if (days < 60) {
            span = month;
        } else if (days < 365) {
            // Months are counted as 30-day blocks, floored. 60 days gives 2, 300 gives 10 and 364
            // gives 12.
            span = MessageFormat.format(months, Double.valueOf(Math.floor(days / 30D)));
        } else if (years < 2) {
            span = year;
        } else {
            // Starts at 730 days. Years are 365-day blocks, floored, so 2.9 shows as 2.
            span = MessageFormat.format(this.years, Double.valueOf(Math.floor(years)));
        }

        return join(phrase, span, suffix);
    }

    /**
     * Join components into a formatted time string
     *
     * @param prefix
     * @param time
     * @param suffix
     * @return joined time string
     */
    public String join(String prefix, String time, String suffix) {
        StringBuilder joined = new StringBuilder();
        // A null or empty prefix or suffix is skipped together with its separating space.
        if (prefix != null && prefix.length() > 0) {
            joined.append(prefix).append(' ');
        }
        joined.append(time);
        if (suffix != null && suffix.length() > 0) {
            joined.append(' ').append(suffix);
        }
        return joined.toString();
    }

    /**
     * Get prefix ago
     *
     * @return prefix ago
     */
    public String getPrefixAgo() {
        return prefixAgo;
    }

    /**
     * Set prefix ago
     *
     * @param prefixAgo
     * @return this instance
     */
    public TimeAgo setPrefixAgo(String prefixAgo) {
        // Setters return this so calls can be chained.
        this.prefixAgo = prefixAgo;
        return this;
    }

    /**
     * Get prefix from now
     *
     * @return prefix from now
     */
    public String getPrefixFromNow() {
        return prefixFromNow;
    }

    /**
     * Set prefix from now
     *
     * @param prefixFromNow
     * @return this instance
     */
    public TimeAgo setPrefixFromNow(String prefixFromNow) {
        this.prefixFromNow = prefixFromNow;
        return this;
    }

    /**
     * Get suffix ago
     *
     * @return suffix ago
     */
    public String getSuffixAgo() {
        return suffixAgo;
    }

    /**
     * Set suffix ago
     *
     * @param suffixAgo
     * @return this instance
     */
    public TimeAgo setSuffixAgo(String suffixAgo) {
        this.suffixAgo = suffixAgo;
        return this;
    }

    /**
     * Get suffix from now
     *
     * @return suffix from now
     */
    public String getSuffixFromNow() {
        return suffixFromNow;
    }

    /**
     * Set suffix from now
     *
     * @param suffixFromNow
     * @return this instance
     */
    public TimeAgo setSuffixFromNow(String suffixFromNow) {
        this.suffixFromNow = suffixFromNow;
        return this;
    }

    /**
     * Get 'seconds' format
     *
     * @return seconds
     */
    public String getSeconds() {
        return seconds;
    }

    /**
     * Set format when time is in seconds
     *
     * @param seconds
     * @return this instance
     */
    public TimeAgo setSeconds(String seconds) {
        this.seconds = seconds;
        return this;
    }

    /**
     * Get 'minute' format
     *
     * @return minute
     */
    public String getMinute() {
        return minute;
    }

    /**
     * Set format when time is in minute
     *
     * @param minute
     * @return this instance
     */
    public TimeAgo setMinute(String minute) {
        this.minute = minute;
        return this;
    }

    /**
     * Get 'minutes' format
     *
     * @return minutes
     */
    public String getMinutes() {
        return minutes;
    }

    /**
     * Set format when time is in minutes
     *
     * @param minutes
     * @return this instance
     */
    public TimeAgo setMinutes(String minutes) {
        this.minutes = minutes;
        return this;
    }

    /**
     * Get 'hour' format
     *
     * @return hour
     */
    public String getHour() {
        return hour;
    }

    /**
     * Set format when time is in hour
     *
     * @param hour
     * @return this instance
     */
    public TimeAgo setHour(String hour) {
        this.hour = hour;
        return this;
    }

    /**
     * Get 'hours' format
     *
     * @return hours
     */
    public String getHours() {
        return hours;
    }

    /**
     * Set format when time is in hours
     *
     * @param hours
     * @return this instance
     */
    public TimeAgo setHours(String hours) {
        this.hours = hours;
        return this;
    }

    /**
     * Get 'day' format
     *
     * @return day
     */
    public String getDay() {
        return day;
    }

    /**
     * Set format when time is in day
     *
     * @param day
     * @return this instance
     */
    public TimeAgo setDay(String day) {
        this.day = day;
        return this;
    }

    /**
     * Get 'days' format
     *
     * @return days
     */
    public String getDays() {
        return days;
    }

    /**
     * Set format when time is in days
     *
     * @param days
     * @return this instance
     */
    public TimeAgo setDays(String days) {
        this.days = days;
        return this;
    }

    /**
     * Get 'month' format
     *
     * @return month
     */
    public String getMonth() {
        return month;
    }

    /**
     * Set format when time is in month
     *
     * @param month
     * @return this instance
     */
    public TimeAgo setMonth(String month) {
        this.month = month;
        return this;
    }

    /**
     * Get 'months' format
     *
     * @return months
     */
    public String getMonths() {
        return months;
    }

    /**
     * Set format when time is in months
     *
     * @param months
     * @return this instance
     */
    public TimeAgo setMonths(String months) {
        this.months = months;
        return this;
    }

    /**
     * Get 'year' format
     *
     * @return year
     */
    public String getYear() {
        return year;
    }

    /**
     * Set format when time is in year
     *
     * @param year
     * @return this instance
     */
    public TimeAgo setYear(String year) {
        this.year = year;
        return this;
    }

    /**
     * Get 'years' format
     *
     * @return years
     */
    public String getYears() {
        return years;
    }

    /**
     * Set format when time is in years
     *
     * @param years
     * @return this instance
     */
    public TimeAgo setYears(String years) {
        this.years = years;
        return this;
    }
}
