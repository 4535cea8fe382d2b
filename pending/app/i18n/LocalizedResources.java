/*
 * Serves locale-dependent calendar, number, unit and label text from the app's Android Resources.
 * getInstance obtains the instance through a ContextKeyedSingleton. Its overrides build an
 * instance from a context and, on update, reload the Resources from the context given. Every
 * getter reads from the current Resources on each call, so nothing is cached and refreshed
 * Resources take effect at once.
 */
package app.i18n;

import app.common.ContextKeyedSingleton;

import android.content.Context;
import android.content.res.Resources;
import android.util.SparseArray;

import java.util.Locale;

import app.i18n.res.ArrayIds;
import app.i18n.res.StringIds;

public class LocalizedResources {

    /**
     * Replaced by loadResources whenever the singleton updates an existing instance, so getters
     * then read the Resources of the context given to that update.
     */
    private Resources resources;

    private LocalizedResources(Context context) {
        this.resources = context.getResources();
    }

    private void loadResources(Context context) {
        this.resources = context.getResources();
    }

    private static ContextKeyedSingleton factory;

    /**
     * The factory object is created on the first call and reused afterwards. updateInstance runs
     * the base update before reloading Resources, and factory.get(context) returns whichever
     * instance the factory produces.
     */
    public static LocalizedResources getInstance(Context context) {
        if (factory == null) {
            factory = new ContextKeyedSingleton() {
                @Override
                protected LocalizedResources createInstance(Object context) {
                    return new LocalizedResources((Context) context);
                }

                @Override
                protected void updateInstance(Object instance, Object context) {
                    super.updateInstance(instance, context);
                    ((LocalizedResources) instance).loadResources((Context) context);
                }
            };
        }
        return (LocalizedResources) factory.get(context);
    }

    /**
     * Read fresh on every call; like every array getter here, it returns whatever getStringArray
     * returns.
     */
    public String[] getMonths() {
        return resources.getStringArray(ArrayIds.calendar_months);
    }

    public String[] getMonthsShort() {
        return resources.getStringArray(ArrayIds.calendar_month_shorts);
    }

    public String[] getWeekdays() {
        return resources.getStringArray(ArrayIds.calendar_days);
    }

    public String[] getWeekdaysShort() {
        return resources.getStringArray(ArrayIds.calendar_day_shorts);
    }

    public String[] getWeekdaysNarrow() {
        return resources.getStringArray(ArrayIds.calendar_day_narrows);
    }

    public String[] getAmPmStrings() {
        return resources.getStringArray(ArrayIds.am_pm_strings);
    }

    public String[] getEras() {
        return resources.getStringArray(ArrayIds.eras);
    }

    public String[] getQuarters() {
        return resources.getStringArray(ArrayIds.quarters);
    }

    public String[] getTimeZoneNames() {
        return resources.getStringArray(ArrayIds.time_zone_names);
    }

    public String[] getDayPeriods() {
        return resources.getStringArray(ArrayIds.day_period);
    }

    /**
     * Returns the JVM default Locale, not a locale taken from the held Resources.
     */
    public Locale getDefaultLocale() {
        return Locale.getDefault();
    }

    /**
     * Builds a new SparseArray on each call holding one entry: key 815 mapped to the
     * day_label_0815 string.
     */
    public SparseArray getTimeFormatsById() {
        SparseArray array = new SparseArray();
        array.put(815, resources.getString(StringIds.day_label_0815));
        return array;
    }

    public String[] getNumberSymbols() {
        return resources.getStringArray(ArrayIds.number_symbols);
    }

    public String[] getCalendarNames() {
        return resources.getStringArray(ArrayIds.calendar_names);
    }

    public String[] getRelativeDates() {
        return resources.getStringArray(ArrayIds.relative_dates);
    }

    public String[] getDurationUnits() {
        String[] durationUnits = resources.getStringArray(ArrayIds.duration_units);
        return durationUnits;
    }


    public String[] getUnitNames() {
        String[] unitNames = resources.getStringArray(ArrayIds.unit_names);
        return unitNames;
    }

    /**
     * Each key is the digits of its day_label resource suffix with leading zeros dropped, so
     * day_label_0110 is stored under 110 and day_label_1001 under 1001. A fresh array is built and
     * all 22 strings are read on each call.
     */
    public SparseArray getDateTimePatternsById() {
        SparseArray array = new SparseArray();

        array.put(101, resources.getString(StringIds.day_label_0101));
        array.put(110, resources.getString(StringIds.day_label_0110));
        array.put(214, resources.getString(StringIds.day_label_0214));
        array.put(308, resources.getString(StringIds.day_label_0308));
        array.put(312, resources.getString(StringIds.day_label_0312));
        array.put(315, resources.getString(StringIds.day_label_0315));
        array.put(401, resources.getString(StringIds.day_label_0401));
        array.put(501, resources.getString(StringIds.day_label_0501));
        array.put(504, resources.getString(StringIds.day_label_0504));
        array.put(512, resources.getString(StringIds.day_label_0512));
        array.put(601, resources.getString(StringIds.day_label_0601));
        array.put(701, resources.getString(StringIds.day_label_0701));
        array.put(707, resources.getString(StringIds.day_label_0707));
        array.put(801, resources.getString(StringIds.day_label_0801));
        array.put(903, resources.getString(StringIds.day_label_0903));
        array.put(910, resources.getString(StringIds.day_label_0910));
        array.put(918, resources.getString(StringIds.day_label_0918));


        array.put(1001, resources.getString(StringIds.day_label_1001));
        array.put(1031, resources.getString(StringIds.day_label_1031));
        array.put(1213, resources.getString(StringIds.day_label_1213));
        array.put(1224, resources.getString(StringIds.day_label_1224));
        array.put(1225, resources.getString(StringIds.day_label_1225));

        return array;
    }

    public String[] getDayNames() {
        return resources.getStringArray(ArrayIds.day_names);
    }

    public String[] getShortDays() {
        return resources.getStringArray(ArrayIds.short_days);
    }
}
