/*
 * Reads the device call log through the content resolver, groups its rows by the call log's number
 * column, and lets a caller filter, check and delete those groups. scan or loadCallLog rebuilds
 * the shared state. groups maps each key to its CallLogGroup, allNumbers keeps the keys in
 * first-seen order, and shownNumbers holds the subset chosen by showType, which getGroupAt and the
 * shown* methods index into. Deletion runs either directly through cleanNumber or on a background
 * CleanThread started by cleanAsync, which deletes every checked group and reports through a
 * ProgressCallback. The scan loop and the background clean end early once stop or cancel sets the
 * shared stopped flag.
 */
package com.xiaomi.privacy.cleaner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.text.TextUtils;

import com.evnevo.cleaner.bean.CallLogGroup;
import com.evnevo.cleaner.bean.CallLogItem;
import com.xiaomi.filter.sms.SmsFilterFactory;
import com.xiaomi.privacy.cleaner.mode.AbstractCleaner;
import com.xiaomi.privacy.scanitem.BasePrivacyInfo;
import com.xiaomi.privacy.scanitem.CallLogInfo;
import com.xiaomi.task.callback.ProgressCallback;
import com.xiaomi.task.callback.SmsFilter;
import com.xiaomi.util.Logger;
import com.xiaomi.util.system.helper.RegionChecker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallLogCleaner extends AbstractCleaner {
    private Context context;
    /**
     * Set by cancel and stop and read by the row loop in loadCallLog and by cleanNumbers; scan and
     * CleanThread.run reset it to false when they start.
     */
    private boolean stopped = false;
    /**
     * Group keys in first-seen order; since the query sorts by date descending, the key with the
     * most recent call comes first. addItem appends a key only when the map lacks it, so each key
     * appears once.
     */
    private List<String> allNumbers = null;
    /**
     * Subset of allNumbers in the same order, chosen by showType; rebuilt by setShowType and
     * indexed by getGroupAt.
     */
    private List<String> shownNumbers = null;
    private Map<String, CallLogGroup> groups;
    /**
     * Guards cleanThread so that at most one background clean runs at a time.
     */
    private Object lock = new Object();
    private CleanThread cleanThread = null;
    CALL_LOG_SHOW_TYPE showType = CALL_LOG_SHOW_TYPE.SHOW_TYPE_ALL;

    /**
     * Selects which groups setShowType copies into shownNumbers: all of them, those with a
     * non-empty contact name, or those with an empty one.
     */
    public enum CALL_LOG_SHOW_TYPE {
        SHOW_TYPE_ALL,
        SHOW_TYPE_CONTACTS,
        SHOW_TYPE_UNKNOWN
    }

    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    public int getNewCount() {
        return 0;
    }

    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    public int getRecordCount() {
        return 0;
    }

    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    public int getSelectedCount() {
        return 0;
    }

    /**
     * Both cancel and stop only raise the flag; a running scan or clean sees it at its next row or
     * group.
     */
    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    public void cancel() {
        this.stopped = true;
    }

    public void stop() {
        this.stopped = true;
    }

    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    public int getCategoryCount() {
        return 1;
    }

    public CallLogCleaner(Context context) {
        super(AbstractCleaner.CLEANER_TYPE.CALLLOG_CLEANER);
        this.context = context;
        this.groups = new HashMap();
        this.allNumbers = new ArrayList();
        this.shownNumbers = new ArrayList();
    }

    /**
     * Iterates the map, so the result follows HashMap order rather than display order, and
     * cleanNumbers deletes in this order.
     */
    private List<String> getCheckedNumbers() {
        List<String> nums = new ArrayList<>();
        for (String groupKey : this.groups.keySet()) {
            if (this.groups.get(groupKey).isChecked()) {
                nums.add(groupKey);
            }
        }
        return nums;
    }

    /**
     * Touches every loaded group, including groups hidden by the current showType; setShownChecked
     * touches only the shown ones.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < this.allNumbers.size(); i++) {
            this.groups.get(this.allNumbers.get(i)).setChecked(checked);
        }
    }

    public int getAllSize() {
        return this.allNumbers.size();
    }

    public CALL_LOG_SHOW_TYPE getShowType() {
        return this.showType;
    }

    public int getShownSize() {
        return this.shownNumbers.size();
    }

    public void setShownChecked(boolean checked) {
        for (int i = 0; i < this.shownNumbers.size(); i++) {
            this.groups.get(this.shownNumbers.get(i)).setChecked(checked);
        }
    }

    /**
     * Sums call counts over the shown groups only, unlike getTotalCount, which covers all groups.
     */
    public int getShownCount() {
        int shownCount = 0;
        for (int i = 0; i < this.shownNumbers.size(); i++) {
            shownCount += this.groups.get(this.shownNumbers.get(i)).getCount();
        }
        return shownCount;
    }

    /**
     * The index is a position in shownNumbers, so after setShowType the same index can point to a
     * different group.
     */
    public CallLogGroup getGroupAt(int index) {
        if (index >= this.shownNumbers.size() || index < 0) {
            return null;
        }
        return this.groups.get(this.shownNumbers.get(index));
    }

    /**
     * Returns true for an empty shown list, because the loop never finds an unchecked group.
     */
    public boolean isShownAllChecked() {
        int i = 0;
        while (i < this.shownNumbers.size()) {
            if (this.groups.get(this.shownNumbers.get(i)).isChecked()) {
                i++;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false without touching shownNumbers when the type is unchanged, so a rebuild needs a
     * different stored type first, which loadCallLog gets by setting it to null. Otherwise
     * shownNumbers is refilled from allNumbers in the same order. For keys A, B, C where only B
     * has an empty contact name, UNKNOWN gives [B] and CONTACTS gives [A, C].
     */
    public boolean setShowType(CALL_LOG_SHOW_TYPE type) {
        if (this.showType == type) {
            return false;
        }
        this.showType = type;
        this.shownNumbers.clear();
        switch (type) {
            case SHOW_TYPE_UNKNOWN:
                for (int i = 0; i < this.allNumbers.size(); i++) {
                    if (this.groups.get(this.allNumbers.get(i)).getContactName().equals("")) {
                        this.shownNumbers.add(this.allNumbers.get(i));
                    }
                }
                break;
            case SHOW_TYPE_CONTACTS:
                for (int i2 = 0; i2 < this.allNumbers.size(); i2++) {
                    if (!this.groups.get(this.allNumbers.get(i2)).getContactName().equals("")) {
                        this.shownNumbers.add(this.allNumbers.get(i2));
                    }
                }
                break;
            case SHOW_TYPE_ALL:
                this.shownNumbers.addAll(this.allNumbers);
                break;
        }
        return true;
    }

    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    protected void clean() {
    }

    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    public void scan() {
        // Resetting the flag lets a new scan run after an earlier cancel.
        this.stopped = false;
        if (this.listener != null) {
            this.listener.onScanStart(getCleanerType());
        }
        // Outside the CN region no call log is read. The listener gets a new CallLogInfo with no
        // count set and then a finish event, and groups keep whatever an earlier load left.
        if (!RegionChecker.isCnVersion()) {
            Logger.log("GetCallLog-is not cn version,pass ");
            if (this.listener != null) {
                CallLogInfo info = new CallLogInfo(this.context);
                this.listener.onItemFound(getCleanerType(), info);
                this.listener.onScanFinish(getCleanerType());
                return;
            }
            return;
        }
        loadCallLog(new SmsFilter() {
            @Override // com.xiaomi.task.callback.SmsFilter
            public String filter(String messageBody, boolean isCallLog) {
                try {
                    return SmsFilterFactory.create(CallLogCleaner.this.context).filter(messageBody, isCallLog);
                } catch (Error e) {
                    return null;
                } catch (Exception e2) {
                    return null;
                }
            }
        });
    }

    @Override // com.xiaomi.privacy.cleaner.mode.AbstractCleaner
    public int getTotalCount() {
        int count = 0;
        for (int i = 0; i < this.allNumbers.size(); i++) {
            String number = this.allNumbers.get(i);
            if (!TextUtils.isEmpty(number)) {
                CallLogGroup group = this.groups.get(number);
                if (group != null) {
                    count += group.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Deletes every call-log row whose number column equals the key. The key is then dropped from
     * local state even when the delete threw, so the in-memory view no longer lists it. Only the
     * key's length is logged.
     */
    public void cleanNumber(String number) {
        try {
            if (!TextUtils.isEmpty(number)) {
                Logger.log("clean group call log:" + Integer.toString(number.length()));
            }
            this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{number});
        } catch (Exception e) {
            Logger.log(e.getLocalizedMessage());
            e.printStackTrace();
        }
        removeNumber(number);
    }

    /**
     * Each list holds a key at most once, so stopping at the first match removes it completely.
     */
    public void removeNumber(String number) {
        int i = 0;
        while (true) {
            if (i >= this.shownNumbers.size()) {
                break;
            } else if (number.equals(this.shownNumbers.get(i))) {
                this.shownNumbers.remove(i);
                break;
            } else {
                i++;
            }
        }
        int i2 = 0;
        while (true) {
            if (i2 >= this.allNumbers.size()) {
                break;
            } else if (number.equals(this.allNumbers.get(i2))) {
                this.allNumbers.remove(i2);
                break;
            } else {
                i2++;
            }
        }
        if (this.groups.containsKey(number)) {
            this.groups.remove(number);
        }
    }

    /**
     * Returns at once; progress and completion arrive through the callback on the worker thread.
     */
    public void cleanAsync(Context context, ProgressCallback callback) {
        startCleanThread(callback);
    }

    /**
     * A call made while a clean is already running is ignored, and its callback is never invoked.
     */
    private void startCleanThread(ProgressCallback callback) {
        synchronized (this.lock) {
            if (this.cleanThread == null) {
                this.cleanThread = new CleanThread(callback);
                this.cleanThread.start();
            }
        }
    }

    private class CleanThread extends Thread {
        ProgressCallback callback;

        public CleanThread(ProgressCallback callback) {
            this.callback = callback;
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            // Clearing the flag here means a stop issued before the thread began running has no
            // effect on this clean.
            CallLogCleaner.this.stopped = false;
            CallLogCleaner.this.cleanNumbers(this.callback);
            this.callback.onFinished();
            // Releasing cleanThread under the same lock lets the next cleanAsync start a new
            // thread.
            synchronized (CallLogCleaner.this.lock) {
                CallLogCleaner.this.cleanThread = null;
            }
        }
    }

    private CallLogGroup getGroup(String area) {
        return this.groups.get(area);
    }

    public void loadCallLog(SmsFilter smsFilter) {
        // All three collections are cleared first, so a load that fails partway leaves only the
        // rows read before the failure.
        this.groups.clear();
        this.allNumbers.clear();
        this.shownNumbers.clear();
        Uri CALLS_URI = Uri.parse("content://call_log/calls");
        String[] PROJECTION = {"_id", "name", "number", "date", "type"};
        ContentResolver resolver = this.context.getContentResolver();
        Cursor c = null;
        try {
            boolean isSamsungDevice = false;
            // Samsung call logs with a logtype column get entries of logtype 300 filtered out below
            if (Build.BRAND.toLowerCase().contains("samsung")) {
                Cursor c2 = null;
                try {
                    c2 = resolver.query(CALLS_URI, new String[]{"logtype"}, null, null, null);
                    // The device counts as Samsung-style only when the logtype probe returns rows;
                    // if the probe throws or comes back empty, the flag stays false and no logtype
                    // condition is added.
                    isSamsungDevice = c2 != null && c2.getCount() > 0;
                    Logger.log("GetCallLog-isSamsung-" + (isSamsungDevice ? "true" : "false"));
                } catch (Exception e) {
                    Logger.log("GetCallLog-error " + e.getMessage());
                } finally {
                    if (c2 != null) {
                        try {
                            c2.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.log("GetCallLog-error " + ex.getMessage());
                        } catch (Error err) {
                            err.printStackTrace();
                            Logger.log("GetCallLog-error " + err.getMessage());
                        }
                    }
                }
            }
            // Sorting newest first means each group is created from its most recent call and takes
            // that call's date and time.
            c = resolver.query(CALLS_URI, PROJECTION, isSamsungDevice ? "logtype != 300" : null, null, "date desc");
            if (c != null && c.moveToFirst()) {
                // The listener first gets a CallLogInfo carrying the raw row count, before any
                // per-row items.
                int count = c.getCount();
                Logger.log("GetCallLog-query-count-" + Integer.toString(count));
                CallLogInfo info = new CallLogInfo(this.context);
                info.setCount(count);
                if (this.listener != null) {
                    this.listener.onItemFound(getCleanerType(), info);
                }
                do {
                    CallLogItem item = new CallLogItem(BasePrivacyInfo.INFO_TYPE.CALL_LOG_INFO);
                    // Columns are read by their index in PROJECTION: setType gets _id, setNumber
                    // gets name, setArea gets number (the grouping key), and setDuration gets
                    // type.
                    item.setType(c.getInt(0));
                    item.setNumber(c.getString(1));
                    item.setArea(c.getString(2));
                    // The date column is parsed as epoch milliseconds from text. A value that does
                    // not parse throws into the catch below, which ends the row loop with the rows
                    // gathered so far.
                    Date date = new Date(Long.parseLong(c.getString(3)));
                    item.setDate(new SimpleDateFormat("yyyy-MM-dd").format(date));
                    // setName receives only the time of day, with a leading space; the calendar
                    // date goes to setDate.
                    item.setName(new SimpleDateFormat(" HH:mm:ss").format(date));
                    item.setDuration(c.getInt(4));
                    // The stop check comes after the row is built but before addItem, so the
                    // current row is neither grouped nor reported.
                    if (this.stopped) {
                        break;
                    }
                    addItem(item);
                    if (this.listener != null) {
                        this.listener.onItemFound(getCleanerType(), item);
                    }
                } while (c.moveToNext());
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, so execution goes on to the grouping pass and
            // onScanFinish with whatever was loaded.
            e.printStackTrace();
            Logger.log("GetCallLog-error " + e.getMessage());
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
        } catch (Throwable th) {
            // Errors and other throwables close the cursor and propagate, which skips the grouping
            // pass and onScanFinish.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                } catch (Error err) {
                    err.printStackTrace();
                }
            }
            throw th;
        }
        // For each group with an empty contact name, the number is replaced by the filter's result
        // for the key when that result is non-null.
        for (int i = 0; i < this.allNumbers.size(); i++) {
            CallLogGroup group = getGroup(this.allNumbers.get(i));
            if (group.getContactName().equals("")) {
                String number = smsFilter.filter(group.getArea(), true);
                if (number != null) {
                    group.setNumber(number);
                }
            }
        }
        // Setting showType to null gets setShowType past its unchanged check, so shownNumbers is
        // rebuilt from the new allNumbers.
        CALL_LOG_SHOW_TYPE type = this.showType;
        this.showType = null;
        setShowType(type);
        if (this.listener != null) {
            this.listener.onScanFinish(getCleanerType());
        }
        Logger.log("GetCallLog-completed");
    }

    private void cleanNumbers(ProgressCallback callback) {
        // Works on a snapshot of the checked keys, so removeNumber calls inside the loop do not
        // disturb the iteration.
        List<String> deleteNumbers = getCheckedNumbers();
        int needDeleteNum = 0;
        // For example, checked groups with 3 and 5 calls give onTotal(8), then one onProgress per
        // group with 3 and then 5.
        for (int i = 0; i < deleteNumbers.size(); i++) {
            CallLogGroup group = getGroup(deleteNumbers.get(i));
            if (group != null) {
                needDeleteNum += group.getCount();
            }
        }
        callback.onTotal(needDeleteNum);
        for (int i2 = 0; i2 < deleteNumbers.size(); i2++) {
            String number = deleteNumbers.get(i2);
            // Returning on stop ends the clean early; CleanThread.run calls onFinished after
            // this method returns.
            if (this.stopped) {
                return;
            }
            callback.onProgress(number, getGroup(number).getCount());
            try {
                if (!TextUtils.isEmpty(number)) {
                    Logger.log("clean call log:" + Integer.toString(number.length()));
                }
                // The same delete as in cleanNumber: a failure is only logged, and the key is
                // still removed below.
                this.context.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{number});
            } catch (Exception e) {
                Logger.log(e.getLocalizedMessage());
                e.printStackTrace();
            }
            removeNumber(number);
        }
    }

    /**
     * Rows are grouped by getArea, which holds the call log's number column. In an existing group,
     * a non-empty row number overwrites the group's number only while the group has no contact
     * name. A new group takes its date, name, number and key from its first row, which is the
     * newest one given the query order.
     */
    private void addItem(CallLogItem item) {
        if (this.groups.containsKey(item.getArea())) {
            CallLogGroup group = this.groups.get(item.getArea());
            group.addItem(item);
            if (group.getContactName().equals("") && !item.getNumber().equals("")) {
                group.setNumber(item.getNumber());
            }
        } else {
            CallLogGroup group2 = new CallLogGroup();
            group2.addItem(item);
            group2.setDate(item.getDate());
            group2.setName(item.getName());
            group2.setNumber(item.getNumber());
            group2.setArea(item.getArea());
            this.groups.put(item.getArea(), group2);
            this.allNumbers.add(item.getArea());
        }
    }
}
