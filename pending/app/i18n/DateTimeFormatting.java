/*
 * Builds a localized date/time string from a millisecond time and a set of bit flags.
 * appendDateTime first fixes the 12/24-hour bit and picks a template with getDateResId. It then
 * expands each 'T', 'W' and 'D' in the template with a sub-pattern from getRelativeDayResId,
 * getWeekdayResId and getTimeResId, all driven by the same flags. A pooled FormattingCalendar, set
 * to the given time and zone, renders the expanded pattern into the caller's StringBuilder.
 * formatDateTime wraps this for callers who want a String, borrowing a pooled builder and giving
 * it back.
 */
package app.i18n;

import app.common.ObjectPool;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.TimeZone;

import app.i18n.res.StringIds;

public abstract class DateTimeFormatting {
    /**
     * Passes null as the time zone and borrows a builder from the shared pool. The String is taken
     * before release because the pooled builder can be handed to another caller afterwards.
     */
    public static String formatDateTime(Context context, long time, int options) {
        StringBuilder sb = (StringBuilder) ObjectPool.getStringBuilderPool().acquire();
        String formatted = appendDateTime(context, sb, time, options, null).toString();
        ObjectPool.getStringBuilderPool().release(sb);
        return formatted;
    }

    /**
     * Returns the same sb it was given. Each call borrows two pooled objects, a builder for the
     * expanded pattern and a formatter, and returns both after formatter.format has run. A 'T' or
     * 'D' in the template throws IllegalArgumentException when none of the bits its lookup reads
     * is set.
     */
    public static StringBuilder appendDateTime(
        Context context, StringBuilder sb,
        long millis, int flags, TimeZone customTimeZone) {
        // if neither the 12-hour (0x10) nor the 24-hour (0x20) flag is set, follow the system setting
        if ((flags & 0x10) == 0 && (flags & 0x20) == 0) {
            // 32 is 0x20 and 16 is 0x10, so after this line at least one hour-style bit is set.
            // For example, flags 0x8 on a device in 24-hour mode become 0x28. If a caller sets
            // both bits, both stay, and getRelativeDayResId then takes the 0x10 branch.
            flags |= DateFormat.is24HourFormat(context) ? 32 : 16;
        }
        String dateTimeFormatString = context.getString(getDateResId(flags));

        // Kept apart from sb because it holds the pattern, which formatter.format then renders
        // into sb.
        StringBuilder formatted = (StringBuilder) ObjectPool.getStringBuilderPool().acquire();

        FormattingCalendar formatter = (FormattingCalendar) formatterPool.acquire();
        // Set on every call because the formatter is pooled and still carries the zone and time of
        // its previous user.
        formatter.setTimeZone(customTimeZone);
        // Must come before the template loop. When 0x4000 is set, getRelativeDayResId reads
        // calendar fields 20, 21 and 22 from this formatter, so the time has to be in place first.
        formatter.setTimeInMillis(millis);

        // 'T', 'W' and 'D' in the template are replaced by their sub-patterns
        int k = dateTimeFormatString.length();
        // Any character other than the three placeholders is copied unchanged. Each placeholder is
        // expanded once per occurrence, and the inserted text is not scanned again.
        for (int i = 0; i < k; i++) {
            char c = dateTimeFormatString.charAt(i);
            switch (c) {
                case 'T':
                    formatted.append(
                        context.getString(getRelativeDayResId(formatter, flags))
                    );
                    break;
                case 'W':
                    formatted.append(
                        context.getString(getWeekdayResId(flags))
                    );
                    break;
                case 'D':
                    formatted.append(
                        context.getString(getTimeResId(flags))
                    );
                    break;
                default:
                    formatted.append(c);
                    break;
            }
        }
        // Renders the expanded pattern into sb using the formatter's time and zone. The scratch
        // builder and the formatter are released only after this.
        formatter.format(context, sb, formatted);
        ObjectPool.getStringBuilderPool().release(formatted);

        formatterPool.release(formatter);

        return sb;
    }

    /**
     * Chooses the 'D' sub-pattern. 0x8000 is checked first and wins over 0x1000; inside each
     * family, 0x200, 0x100 and 0x80 decide which parts appear. For example, 0x380 gives the
     * family's hour-minute-second id and 0x100 alone its minute id. 0x200 with 0x100 clear returns
     * a second-only id whatever 0x80 holds. With none of the three bits set, each branch throws
     * IllegalArgumentException.
     */
    private static int getTimeResId(int flags) {
        if ((flags & 0x8000) == 0x8000) {
            if ((flags & 0x200) == 0x200) {
                if ((flags & 0x100) == 0x100) {
                    if ((flags & 0x80) == 0x80) {
                        return StringIds.time_abbrev_all_hour_minute_second;
                    }
                    return StringIds.time_abbrev_all_minute_second;
                }
                return StringIds.time_abbrev_all_second;
            }
            if ((flags & 0x100) == 0x100) {
                if ((flags & 0x80) == 0x80) {
                    return StringIds.time_abbrev_all_hour_minute;
                }
                return StringIds.time_abbrev_all_minute;
            }
            if ((flags & 0x80) == 0x80) {
                return StringIds.time_abbrev_all_hour;
            }
            throw new IllegalArgumentException("no any time date");
        } else if ((flags & 0x1000) == 0x1000) {
            if ((flags & 0x200) == 0x200) {
                if ((flags & 0x100) == 0x100) {
                    if ((flags & 0x80) == 0x80) {
                        return StringIds.time_abbrev_weekday_hour_minute_second;
                    }
                    return StringIds.time_abbrev_weekday_minute_second;
                }
                return StringIds.time_second;
            }
            if ((flags & 0x100) == 0x100) {
                if ((flags & 0x80) == 0x80) {
                    return StringIds.time_abbrev_weekday_hour_minute;
                }
                return StringIds.time_abbrev_weekday_minute;
            }
            if ((flags & 0x80) == 0x80) {
                return StringIds.time_hour;
            }
            throw new IllegalArgumentException("no any time date");
        } else {
            if ((flags & 0x200) == 0x200) {
                if ((flags & 0x100) == 0x100) {
                    if ((flags & 0x80) == 0x80) {
                        return StringIds.time_hour_minute_second;
                    }
                    return StringIds.time_minute_second;
                }
                return StringIds.time_second;
            }
            if ((flags & 0x100) == 0x100) {
                if ((flags & 0x80) == 0x80) {
                    return StringIds.time_hour_minute;
                }
                return StringIds.time_minute;
            }
            if ((flags & 0x80) == 0x80) {
                return StringIds.time_hour;
            }
            throw new IllegalArgumentException("no any time date");
        }

    }

    // picks the template by: 0x400, any time part (0x380), any relative-day part (0xf), 0x800
    private static int getDateResId(int flags) {
        // The 0x380 and 0xf masks are the same bit groups that getTimeResId and
        // getRelativeDayResId read. For example, flags 0x408 give date_numeric_relative, and flags
        // 0x20 alone fall through every test to date_plain.
        int dateResId;
        if ((flags & 0x400) == 0x400) {
            if ((flags & 0x380) != 0) {
                if ((flags & 0xf) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        dateResId = StringIds.date_numeric_time_relative_month_first;
                    } else {
                        dateResId = StringIds.date_numeric_time_relative;
                    }
                } else if ((flags & 0x800) == 0x800) {
                    dateResId = StringIds.date_numeric_time_month_first;
                } else {
                    dateResId = StringIds.date_numeric_time;
                }
            } else {
                if ((flags & 0xf) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        dateResId = StringIds.date_numeric_relative_month_first;
                    } else {
                        dateResId = StringIds.date_numeric_relative;
                    }
                } else if ((flags & 0x800) == 0x800) {
                    dateResId = StringIds.date_numeric_month_first;
                } else {
                    dateResId = StringIds.date_numeric;
                }
            }
        } else {
            if ((flags & 0x380) != 0) {
                if ((flags & 0xf) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        dateResId = StringIds.date_time_relative_month_first;
                    } else {
                        dateResId = StringIds.date_time_relative;
                    }
                } else if ((flags & 0x800) == 0x800) {
                    dateResId = StringIds.date_time_month_first;
                } else {
                    dateResId = StringIds.date_time;
                }
            } else {
                if ((flags & 0xf) != 0) {
                    if ((flags & 0x800) == 0x800) {
                        dateResId = StringIds.date_relative_month_first;
                    } else {
                        dateResId = StringIds.date_relative;
                    }
                } else if ((flags & 0x800) == 0x800) {
                    dateResId = StringIds.date_month_first;
                } else {
                    dateResId = StringIds.date_plain;
                }
            }
        }
        return dateResId;
    }


    /**
     * Chooses the 'T' sub-pattern from bits 8, 4, 2 and 1, after the 0x4000 trim. Bit 8 leads to
     * the clock_12h or clock_24h families. Below it, each lower bit extends the pattern only while
     * the bits above it are also set, so 4|1 gives clock_minute. The method throws when none of
     * the four bits remains.
     */
    private static int getRelativeDayResId(FormattingCalendar formatter, int flags) {
        // with 0x4000 set, lower parts whose calendar field is zero are dropped while a higher part remains
        if ((flags & 0x4000) == 0x4000 && ((flags & 1) != 1 || formatter.get(22) == 0) && (flags & 0xe) != 0) {
            // Example with 0x20 set: flags 0x402F, at a time where fields 22, 21 and 20 are all 0,
            // first drop bit 1, then bits 1 and 2. Since bit 8 is set, they then drop bits 1, 2
            // and 4 (~7), leaving 0x4028 and so clock_24h_hour. If field 21 is not 0, the result
            // stops at 0x402E. The 0xe and 0xc checks keep at least one higher part from being
            // removed.
            int trimmed = flags & ~1;
            if (((flags & 2) != 2 || formatter.get(21) == 0) && (flags & 0xc) != 0) {
                trimmed = flags & ~3;
                if (formatter.get(20) == 0 && (flags & 8) != 0) {
                    flags &= ~7;
                } else {
                    flags = trimmed;
                }
            } else {
                flags = trimmed;
            }
        }

        // Only the 12-hour branch reads 0x40, which switches to the clock_12h_alt ids. The 24-hour
        // ids are used whenever 0x10 is clear.
        if ((flags & 8) == 8) {
            // 0x10 is the 12-hour flag
            if ((flags & 0x10) == 0x10) {
                if ((flags & 0x40) == 0x40) {
                    if ((flags & 4) == 4) {
                        if ((flags & 2) == 2) {
                            if ((flags & 1) == 1) {
                                return StringIds.clock_12h_alt_hour_minute_second_millis;
                            }
                            return StringIds.clock_12h_alt_hour_minute_second;
                        }
                        return StringIds.clock_12h_alt_hour_minute;
                    }
                    return StringIds.clock_12h_alt_hour;
                }
                if ((flags & 4) == 4) {
                    if ((flags & 2) == 2) {
                        if ((flags & 1) == 1) {
                            return StringIds.clock_12h_hour_minute_second_millis;
                        }
                        return StringIds.clock_12h_hour_minute_second;
                    }
                    return StringIds.clock_12h_hour_minute;
                }
                return StringIds.clock_12h_hour;
            }
            if ((flags & 4) == 4) {
                if ((flags & 2) == 2) {
                    if ((flags & 1) == 1) {
                        return StringIds.clock_24h_hour_minute_second_millis;
                    }
                    return StringIds.clock_24h_hour_minute_second;
                }
                return StringIds.clock_24h_hour_minute;
            }
            return StringIds.clock_24h_hour;
        }


        if ((flags & 4) == 4) {
            if ((flags & 2) == 2) {
                if ((flags & 1) == 1) {
                    return StringIds.clock_minute_second_millis;
                }
                return StringIds.clock_minute_second;
            }
            return StringIds.clock_minute;
        }

        if ((flags & 2) == 2) {
            if ((flags & 1) == 1) {
                return StringIds.clock_second_millis;
            }
            return StringIds.clock_second;
        }


        // Reached only when bits 8, 4 and 2 are all clear, so bit 1 alone yields clock_millis and
        // no bits at all throw.
        if ((flags & 1) != 1) {
            throw new IllegalArgumentException("no any time date");
        }

        return StringIds.clock_millis;
    }

    /**
     * Only 0x2000 decides the 'W' sub-pattern; no other bit is read.
     */
    private static int getWeekdayResId(int flags) {
        if ((flags & 0x2000) == 0x2000) {
            return StringIds.weekday_shown;
        } else {
            return StringIds.weekday_plain;
        }
    }

    /**
     * Static pool of FormattingCalendar objects shared by every appendDateTime call. Its factory
     * builds each instance with the no-argument constructor.
     */
    private static final ObjectPool.Pool formatterPool =
        ObjectPool.createPool(
            new ObjectPool.Factory() {
                @Override
                public FormattingCalendar create() {
                    return new FormattingCalendar();
                }
            },
            1
        );
}
