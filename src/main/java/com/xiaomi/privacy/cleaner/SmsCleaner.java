/*
 * Reads the device's SMS store into conversations grouped by thread id, filters what the user sees
 * by whether a conversation has a contact name, and deletes the selected conversations or single
 * messages on a background thread. loadSms fills smsById and allIds, then copies allIds into
 * visibleIds; setShowType rebuilds visibleIds from allIds, and selection, counting and batch
 * deletion work over visibleIds. currentId picks the one conversation that the single-conversation
 * methods act on. The cancelled flag is shared by scanning and deleting, and stop or cancel sets
 * it to end either loop early.
 */
package com.xiaomi.privacy.cleaner;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evnevo.cleaner.bean.SmsConversation;
import com.evnevo.cleaner.bean.SmsItem;
import com.xiaomi.config.ContextInitializer;
import com.xiaomi.filter.sms.SmsFilterFactory;
import com.xiaomi.privacy.cleaner.mode.AbstractCleaner;
import com.xiaomi.privacy.scanitem.BasePrivacyInfo;
import com.xiaomi.privacy.scanitem.SmsInfo;
import com.xiaomi.task.callback.ProgressCallback;
import com.xiaomi.task.callback.SmsFilter;
import com.xiaomi.util.Logger;
import com.xiaomi.util.system.helper.DefaultSmsHelper;
import com.xiaomi.util.system.helper.RegionChecker;
import com.xiaomi.util.system.helper.SmsPermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsCleaner extends AbstractCleaner {
    public enum SMS_GROUP_SHOW_TYPE {
        SHOW_TYPE_ALL, SHOW_TYPE_CONTACTS, SHOW_TYPE_UNKNOWN;
    }

    private Context context;
    /**
     * Keyed by thread id, holding one conversation per thread.
     */
    private Map<Integer, SmsConversation> smsById = null;
    /**
     * Thread ids in first-seen order; because the query sorts by newest date, the conversation
     * with the most recent message comes first.
     */
    private List<Integer> allIds = null;
    /**
     * The part of allIds shown under the current showType, kept in allIds order.
     */
    private List<Integer> visibleIds = null;
    /**
     * -1 means no current conversation; removeId and resetCurrent use the same value.
     */
    private int currentId = -1;
    private CleanThread cleanThread = null;
    private boolean cancelled = false;
    /**
     * Guards cleanThread so that at most one delete thread runs at a time.
     */
    private Object lock = new Object();
    SMS_GROUP_SHOW_TYPE showType = SMS_GROUP_SHOW_TYPE.SHOW_TYPE_ALL;

    private class CleanThread extends Thread {
        boolean reload;
        ProgressCallback callback;

        public CleanThread(boolean reload, ProgressCallback callback) {
            this.reload = reload;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Resets cancelled, so a cancel made before the thread starts has no effect.
            cancelled = false;
            deleteSmsBatch(reload, callback);
            // onFinished is also called after a cancelled or early-returning delete, because
            // deleteSmsBatch just returns in those cases.
            callback.onFinished();
            synchronized (lock) {
                // Clearing the field under the lock lets startThread start a new thread
                // afterwards.
                cleanThread = null;
            }
        }
    }

    public SmsCleaner(Context context) {
        super(CLEANER_TYPE.SMS_CLEANER);
        this.context = context;
        smsById = new HashMap<Integer, SmsConversation>();
        allIds = new ArrayList<Integer>();
        visibleIds = new ArrayList<Integer>();
    }

    @Override
    public void scan() {
        cancelled = false;
        if (listener != null) {
            listener.onScanStart(getCleanerType());
        }
        // Only this branch reads messages; the other branch just reports a single SmsInfo without
        // any counts.
        if (RegionChecker.isCnVersion()) {
            loadSms(new SmsFilter() {
                @Override
                public String filter(String body, boolean reRegex) {
                    String ret = null;
                    try {
                        // Any Exception or Error from the filter is swallowed and null is
                        // returned, which leaves the conversation's body unchanged in loadSms.
                        ret = SmsFilterFactory.create(context).filter(body, reRegex);
                    } catch (Exception e) {

                    } catch (Error e) {

                    }
                    return ret;
                }
            });
        } else {
            Logger.log("GetSms-is not cn version,pass ");
            if(listener != null) {
                SmsInfo info = new SmsInfo(context);
                // When the app is the default SMS handler, the item is reported only if a
                // permission object is returned; otherwise it is always reported.
                if (DefaultSmsHelper.isDefault()) {
                    if(SmsPermissionHelper.getPermission(null) != null) {
                        listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, info);

                    }
                } else {
                    listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, info);

                }
                // onScanFinish is sent only when a listener exists, as it is in loadSms.
                listener.onScanFinish(getCleanerType());
            }
        }
    }

    public void clear() {
        smsById.clear();
        allIds.clear();
        visibleIds.clear();
    }

    private void addItem(SmsItem item) {
        if (smsById.containsKey(item.getThreadId())) {
            SmsConversation conv = smsById.get(item.getThreadId());
            conv.addSms(item);

            // For an existing thread, the contact name is overwritten with the item's getDate()
            // value only when the conversation's address is empty and that value is not.
            if (conv.getAddress().equals("") && !item.getDate().equals("")) {
                conv.setContactName(item.getDate());
            }
        } else {
            SmsConversation conv = new SmsConversation(context);
            conv.addSms(item);
            // The item's getDate() holds the address column (see loadSms), so a new conversation's
            // contact name is the newest message's address, or empty if that address was null.
            conv.setContactName(item.getDate());
            conv.setThreadId(item.getThreadId());

            smsById.put(item.getThreadId(), conv);
            allIds.add(item.getThreadId());
        }
    }

    @Override
    public int getUnitCount() {
        return 0;
    }

    @Override
    public int getSmsCount() {
        return 0;
    }

    @Override
    public int getPrivacyCount() {
        return 0;
    }

    /**
     * Sums message counts over every loaded conversation, whatever the show type, and skips any id
     * without a mapping.
     */
    @Override
    public int getTotalCount() {
        int count = 0;
        for (int i = 0; i < allIds.size(); i++) {
            SmsConversation conv = smsById.get(allIds.get(i));
            if (conv != null) {
                count += conv.getCount();
            }
        }
        return count;
    }

    public int getVisibleTotal() {
        int count = 0;

        for (int i = 0; i < visibleIds.size(); i++) {
            // No null check here, unlike getTotalCount; every visible id must still have a mapping
            // in smsById.
            count += smsById.get(visibleIds.get(i)).getCount();
        }
        return count;
    }

    public int getCount() {
        return allIds.size();
    }

    public int getVisibleCount() {
        return visibleIds.size();
    }

    @Override
    public void stop() {
        cancelled = true;
    }

    public void cancel() {
        cancelled = true;
    }

    @Override
    protected void clean() {

    }

    /**
     * With reload true, deletes whole selected visible conversations; otherwise deletes each
     * message of the current conversation one by one. In both cases the totals are reported before
     * deleting, and progress is reported before each delete call.
     */
    private void deleteSmsBatch(boolean reload, ProgressCallback callback) {
        cancelled = false;

        int cntContact = 0;
        int cntUnknown = 0;

        if (reload) {
            List<Integer> selectedIds = getSelectedIds();
            int size = selectedIds.size();

            int selectedCount = 0;
            // First pass only adds counts, so onTotal gets the full figure first; for example, two
            // selected conversations of 3 and 5 messages give onTotal(8), then onProgress(t1, 3)
            // and onProgress(t2, 5).
            for (int id : selectedIds) {
                SmsConversation conv = getItem(id);
                if (conv != null) {
                    int count = conv.getCount();

                    selectedCount += count;
                }
            }

            callback.onTotal(selectedCount);
            for (int i = 0; i < size; i++) {
                if (cancelled) {
                    // A cancel ends the batch between conversations and skips the summary log;
                    // deletes already made stay.
                    return;
                }

                SmsConversation conv = getItem(selectedIds.get(i));
                if (conv != null) {
                    int count = conv.getCount();
                    // An empty contact name counts as unknown, which is the same test setShowType
                    // uses for SHOW_TYPE_UNKNOWN.
                    if (TextUtils.isEmpty(conv.getContactName())) {
                        cntUnknown += count;
                    } else {
                        cntContact += count;
                    }
                    int threadId = conv.getThreadId();

                    callback.onProgress(threadId, count);

                    Uri conversationUri = Uri.parse("content://sms/conversations/" + threadId);

                    try {
                        // A failed delete is printed and the loop goes on, so progress still
                        // counts that conversation.
                        context.getContentResolver().delete(conversationUri, null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            SmsConversation conv = getCurrentSms();
            // With no current conversation, onTotal is never called, but CleanThread still calls
            // onFinished.
            if (conv == null) {
                return;
            }
            List<Integer> selectedIds = conv.getSmsIds();
            int size = selectedIds.size();
            callback.onTotal(size);
            if (TextUtils.isEmpty(conv.getContactName())) {
                // The whole conversation is counted as contact or unknown up front, even if a
                // cancel later stops the loop.
                cntUnknown = size;
            } else {
                cntContact = size;
            }
            for (int smsId : selectedIds) {
                if (cancelled) {
                    return;
                }

                callback.onProgress(smsId, 1);

                // Each message id is deleted on its own, and the loop goes on after a failed
                // delete.
                Uri smsUri = Uri.parse("content://sms/" + smsId);
                try {
                    context.getContentResolver().delete(smsUri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log("delete sms:" + Integer.toString(smsId));
            }
        }
        Logger.log("delete sms:&nonmarkclean=" + Integer.toString(cntUnknown) + "&martclean=" + Integer.toString(cntContact));
    }

    /**
     * Only visible conversations are considered, so selected conversations hidden by the show type
     * are not deleted.
     */
    private List<Integer> getSelectedIds() {
        List<Integer> selectedIds = new ArrayList<Integer>();

        for (int i = 0; i < visibleIds.size(); i++) {
            int id = visibleIds.get(i);
            if (smsById.get(id).isSelected()) {
                selectedIds.add(id);
            }
        }

        return selectedIds;
    }

    public SmsConversation getCurrentSms() {
        return smsById.get(currentId);
    }

    public void setCurrentFlag(int flag) {
        SmsConversation sms = getCurrentSms();
        if (sms != null) {
            // Sets the current conversation's status to the given value; it does nothing when
            // currentId has no mapping.
            sms.setStatus(flag);
        }
    }

    public void setCurrentId(int id) {
        currentId = id;
    }

    public int getCurrentId() {
        return currentId;
    }

    public SmsConversation getItem(int id) {
        return smsById.get(id);
    }

    public SmsConversation getItemAt(int position) {
        // An out-of-range position returns null instead of throwing.
        if (position >= visibleIds.size() || position < 0) {
            return null;
        }
        int id = visibleIds.get(position);
        return smsById.get(id);
    }

    public void resetCurrent() {
        currentId = -1;
    }

    /**
     * Returns true for an empty visible list.
     */
    public boolean isAllSelected() {
        for (int i = 0; i < visibleIds.size(); i++) {
            if (!smsById.get(visibleIds.get(i)).isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void setCurrentSelected(boolean selected) {
        SmsConversation sms = getCurrentSms();
        if (sms != null) {
            sms.setSmsSelected(selected);
        }
    }

    public void setVisibleSelected(boolean selected) {
        for (int i = 0; i < visibleIds.size(); i++) {
            smsById.get(visibleIds.get(i)).setSelected(selected);
        }
    }

    public void setAllItemsSelected(boolean selected) {
        for (int i = 0; i < allIds.size(); i++) {
            // Unlike setVisibleSelected, this also changes conversations hidden by the show type.
            smsById.get(allIds.get(i)).setSelected(selected);
        }
    }

    public String getCurrentBody() {
        SmsConversation conv = getCurrentSms();
        if (conv == null) {
            return "";
        }
        return conv.getBody();
    }

    public void loadSms(SmsFilter smsFilter) {
        // Any earlier results are dropped first, so calling this again reloads from scratch.
        clear();

        ContentResolver cr = context.getContentResolver();
        if (cr == null) {
            return;
        }

        final String[] projection = new String[] {
                "_id", "thread_id", "address", "body", "date", "type"
        };

        Uri msgUri = Uri.parse("content://sms/");
        Cursor cur = null;
        try {
            cur = cr.query(msgUri, projection, null, null, "date desc");

            if (cur == null || !cur.moveToFirst()) {
                Logger.log("GetSMS-query-count-0");
            } else {
            Logger.log("GetSMS-query-count-" + Integer.toString(cur.getCount()));
            int idIndex = cur.getColumnIndex("_id");
            int threadIdIndex = cur.getColumnIndex("thread_id");
            int addressIndex = cur.getColumnIndex("address");
            int bodyIndex = cur.getColumnIndex("body");
            int dateIndex = cur.getColumnIndex("date");
            int typeIndex = cur.getColumnIndex("type");

            // 一次性通知
            int totalCount = cur.getCount();
            // Before any single message is reported, the listener gets one SmsInfo carrying the
            // full row count of the query.
            SmsInfo info = new SmsInfo(context);
            info.setCount(cur.getCount());
            if (listener != null) {
                listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, info);
            }
                do {
                SmsItem item = new SmsItem(BasePrivacyInfo.INFO_TYPE.SMS_INFO);
                // Columns go to setters with different names: the message id to setStatus, address
                // to setDate, body to setAddress, and the formatted date to setContactName;
                // addItem and the filter loop read them back through those same getters.
                item.setStatus(cur.getInt(idIndex));
                item.setThreadId(cur.getInt(threadIdIndex));
                if (cur.getString(addressIndex) != null) {
                    item.setDate(cur.getString(addressIndex));
                }
                if (cur.getString(bodyIndex) != null) {
                    item.setAddress(cur.getString(bodyIndex));
                }
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A null date string makes parseLong throw; the outer catch then ends the loop,
                // and only the rows read so far are kept.
                item.setContactName(format.format(new Date(Long.parseLong(cur.getString(dateIndex)))));
                item.setType(cur.getInt(typeIndex));

                // The check comes after the item is built but before it is stored, so the
                // cancelled row is dropped; the filter pass and onScanFinish still run after the
                // break.
                if (cancelled) {
                    break;
                }

                addItem(item);
                 if (listener != null) {
                        listener.onItemFound(CLEANER_TYPE.SMS_CLEANER, item);
                    }
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("GetSMS-error-" + e.getMessage());
        } finally {
            try {
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        // Filter in loop
        for (int i = 0; i < allIds.size(); i++) {
            int threadId = allIds.get(i);
            SmsConversation conv = getItem(threadId);
            String addr = conv.getAddress();
            String filtered = smsFilter.filter(addr, true);
            if (filtered != null) {
                if (TextUtils.isEmpty(filtered)) {
                    int count = conv.getCount();
                } else {
                    int count = conv.getCount();
                }
                conv.setBody(filtered);
            }
        }

        // visibleIds starts out as every conversation, but showType is not reset, so visibleIds
        // may not match the stored show type until it is changed.
        visibleIds.addAll(allIds);
        if (listener != null) {
            listener.onScanFinish(getCleanerType());
        }
        Logger.log("GetSMS-Completed");
    }

    public void start2(Context context, boolean reload, ProgressCallback callback) {
        // The context parameter is not used; initialization and the thread use the stored context.
        ContextInitializer.getInstance(this.context);
        startThread(reload, callback);
    }

    private void startThread(boolean reload, ProgressCallback callback) {
        synchronized (lock) {
            // A call made while a thread is still running is ignored, and its callback never gets
            // onTotal, onProgress or onFinished.
            if (cleanThread == null) {
                cleanThread = new CleanThread(reload, callback);
                cleanThread.start();
            }
        }
    }

    public void deleteSms(int smsId) {
        Uri smsUri = Uri.parse("content://sms/" + smsId);
        // Runs on the caller's thread, and any exception from the delete reaches the caller.
        context.getContentResolver().delete(smsUri, null, null);
        // The current conversation's status is set to the deleted message's id.
        setCurrentFlag(smsId);
    }

    public void removeId(Integer id) {
        // Unboxing makes a null id throw NullPointerException; -1, the no-current value, returns
        // at once.
        if (-1 == id) {
            return;
        }

        for (int i = 0; i < visibleIds.size(); i++) {
            // Only the first match is removed from each list, which is enough because addItem adds
            // each thread id once.
            if (id.equals(visibleIds.get(i))) {
                visibleIds.remove(i);
                break;
            }
        }

        for (int i = 0; i < allIds.size(); i++) {
            if (id.equals(allIds.get(i))) {
                allIds.remove(i);
                break;
            }
        }

        if (smsById.containsKey(id)) {
            smsById.remove(id).getCount();
        }
    }

    public boolean setShowType(SMS_GROUP_SHOW_TYPE showType) {
        // Returns false without rebuilding when the type is unchanged, so setting the type loadSms
        // left in place does not refresh visibleIds.
        if (this.showType == showType) {
            return false;
        }
        this.showType = showType;

        visibleIds.clear();
        switch (showType) {
            case SHOW_TYPE_ALL:
                visibleIds.addAll(allIds);
                break;
            case SHOW_TYPE_CONTACTS:
                for (int i = 0; i < allIds.size(); i++) {
                    // A conversation counts as a contact when its contact name is not empty, which
                    // here is the address taken from its messages.
                    if (!smsById.get(allIds.get(i)).getContactName().equals("")) {
                        visibleIds.add(allIds.get(i));
                    }
                }
                break;
            case SHOW_TYPE_UNKNOWN:
                for (int i = 0; i < allIds.size(); i++) {
                    if (smsById.get(allIds.get(i)).getContactName().equals("")) {
                        visibleIds.add(allIds.get(i));
                    }
                }
                break;
        }

        return true;
    }

    public SMS_GROUP_SHOW_TYPE getShowType()
    {
        return showType;
    }
    @Override
    public int getPriority() {
        return 1;
    }
}
