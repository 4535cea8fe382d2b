/*
 * Static SQLite helpers for a rule table named by rt. getRules reads rows, optionally filtered by
 * package. diff compares the stored rows with a server list and returns the ids to delete and the
 * rules to write. updateIdRules then applies both, deleting first and replacing second. The
 * selected columns depend on the table: apk_rules has no t2, level or pkg column.
 */
package com.galrator.v2.rule.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Pair;

import com.galrator.utils.Util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuleDao {
    private RuleDao() {
    }

    private static final String TAG = "RuleDao";

    /**
     * Returns (ids to delete, rules to insert or replace). A stored row that equals a server rule
     * under Rule.equals is removed from the write set. A row whose id is absent from the server
     * list is marked for deletion. A row whose id is present but whose content differs is kept in
     * the write set, where replace later overwrites it. Example: stored {1:A, 2:B} and server
     * {1:A', 3:C} give ([2], [A', C]).
     */
    public static Pair<List<Long>, List<Rule>> diff(final SQLiteDatabase db, final String rt, List<String> installedPkgNameList, List<Rule> serverRules) {
        final Set<Rule> newRules;
        final Set<Long> newIds;

        if (Util.isEmptyList(serverRules)) {
            newRules = new HashSet<>();
            newIds = new HashSet<>();
        } else {
            // Sized to the server list with load factor 1, so adding every rule never triggers a
            // rehash.
            newRules = new HashSet<>(serverRules.size(), 1);
            newIds = new HashSet<>(serverRules.size(), 1);
            for (Rule rule : serverRules) {
                if (rule == null) {
                    continue;
                }
                newRules.add(rule);
                newIds.add(rule.getRuleId());
            }
        }

        final List<Long> idList = new ArrayList<>();
        try {
            final String[] columns = getColumns(rt);
            Pair<String, String[]> pkgParams = makePkgParams(installedPkgNameList, true);
            // With no installed packages the selection is null, so every row of the table is
            // compared.
            Cursor cursor = db.query(rt, columns, pkgParams.first, pkgParams.second, null, null, null);
            RuleIndex index = RuleIndex.newInstance(cursor, columns);
            while (cursor.moveToNext()) {
                try {
                    Rule oldRule = Rule.fromCursor(cursor, index);
                    boolean result = newRules.remove(oldRule);
                    if (!result && !newIds.contains(oldRule.getRuleId())) {
                        idList.add(oldRule.getRuleId());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "diff cursor error:" + e.getMessage());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "diff error:" + e.getMessage());
        }

        return new Pair<>(idList, new ArrayList<>(newRules));
    }

    private static void deleteRulesByIdList(SQLiteDatabase db, String rt, List<Long> idList) {
        Pair<String, String[]> selection = makeIdParams(idList);

        // A null or empty id list yields a null selection here, and nothing is deleted.
        if (selection.first == null || selection.second == null) {
            return;
        }

        db.delete(rt, selection.first, selection.second);
    }

    public static List<Rule> getRules(SQLiteDatabase db, String rt) {
        return getRules(db, rt, null);
    }

    private static String[] getColumns(String rt) {
        if ("apk_rules".equals(rt)) {
            final String[] columns = new String[]{
                    "r_id",
                    "path_d",
                    "path_d_type",
                    "path_f",
                    "path_f_type",
                    "dir",
                    "extra",
            };
            return columns;
        }

        final String[] columns = new String[]{
                "r_id",
                "t2",
                "level",
                "path_d",
                "path_d_type",
                "path_f",
                "path_f_type",
                "dir",
                "extra",
                "pkg",
        };

        return columns;
    }

    private static void insertOrUpdateRules(SQLiteDatabase db, String rt, List<Rule> insertOrUpdateList) {
        if (Util.isEmptyList(insertOrUpdateList)) {
            return;
        }

        for (Rule rule : insertOrUpdateList) {
            if (rule == null) {
                continue;
            }
            ContentValues value = rule.convert(rt);
            // replace removes any existing row that conflicts on a key and then inserts, so
            // changed server rules overwrite their old rows.
            db.replace(rt, null, value);
        }
    }

    /**
     * Util.trim runs before the emptiness check. The WHERE clause comes from Util.makeIN for
     * idList.size() values, with each id bound as a string argument.
     */
    private static Pair<String, String[]> makeIdParams(List<Long> idList) {
        Util.trim(idList);

        if (Util.isEmptyList(idList)) {
            return new Pair<>(null, null);
        }

        final String where = Util.makeIN("r_id", idList.size());
        final String[] argsArray = new String[idList.size()];
        for (int i = 0; i < idList.size(); i++) {
            argsArray[i] = String.valueOf(idList.get(i));
        }
        return new Pair<>(where, argsArray);
    }

    /**
     * Returns (null, null) for an empty list, which makes the query select every row. Package
     * names are bound as arguments, not written into the SQL.
     */
    private static Pair<String, String[]> makePkgParams(List<String> pkgList, boolean valid) {
        Util.trim(pkgList);

        if (Util.isEmptyList(pkgList)) {
            return new Pair<>(null, null);
        }

        final String where = Util.makeIN("pkg", pkgList.size(), valid);
        final String[] argsArray = pkgList.toArray(new String[0]);
        return new Pair<>(where, argsArray);
    }


    public static void updateIdRules(SQLiteDatabase db, String rt, List<Rule> insertOrUpdateList, List<Long> deleteIdList) {
        // Deleting before inserting means an id that appears in both lists ends up with the new
        // row.
        deleteRulesByIdList(db, rt, deleteIdList);
        insertOrUpdateRules(db, rt, insertOrUpdateList);
    }

    public static List<Rule> getRules(SQLiteDatabase db, String rt, List<String> pkgList) {
        final List<Rule> output = new ArrayList<>();

        try {
            final String[] columns = getColumns(rt);
            // The residual_rules table is filtered with valid false, while every other table gets
            // true.
            Pair<String, String[]> pkgParams = makePkgParams(pkgList, !"residual_rules".equals(rt));
            Cursor cursor = db.query(rt, columns, pkgParams.first, pkgParams.second, null, null, null);
            final RuleIndex index = RuleIndex.newInstance(cursor, columns);
            // Rows that fail to convert are logged and skipped. Any other error returns the rules
            // read so far, or an empty list.
            while (cursor.moveToNext()) {
                try {
                    output.add(Rule.fromCursor(cursor, index));
                } catch (Exception e) {
                    Log.e(TAG, "getRules cursor error:" + e.getMessage());
                }
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getRules error:" + e.getMessage());
        }

        return output;
    }
}
