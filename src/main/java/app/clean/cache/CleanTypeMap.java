/*
 * Static tables turn a source code into a type id, a type id into a group id, and a group id into
 * a title string resource, and fixed event and label strings are kept per id. The tables are
 * filled once in the static block and only read by the getters; CleanItemStore uses
 * getTypesOfGroup to add up a group's size. For example, source 22 gives type 11, type 11 gives
 * group 3001, and 3001 gives the photo title.
 */
package app.clean.cache;

import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.miui.optimizecenter.R;

public abstract class CleanTypeMap {
    private static SparseIntArray typeToGroup = new SparseIntArray();
    private static SparseIntArray sourceToType = new SparseIntArray();
    /**
     * This table is public and mutable, so any caller can add or change a group's title mapping.
     */
    public static SparseIntArray groupToTitleRes = new SparseIntArray();

    public abstract static class AllGroups {
        /**
         * Lists all nine group ids, including 3008 and 3009, which have no title resource.
         */
        public static final List allGroupIds = Arrays.asList( new Integer[] { 3001, 3002, 3003, 3004, 3005, 3006, 3007, 3008, 3009 });
    }

    static {
        typeToGroup.put(11, 3001);
        typeToGroup.put(12, 3001);
        typeToGroup.put(101, 3002);
        typeToGroup.put(102, 3002);
        typeToGroup.put(13, 3006);
        typeToGroup.put(14, 3007);
        typeToGroup.put(21, 3005);
        typeToGroup.put(22, 3004);
        typeToGroup.put(3, 3003);
        typeToGroup.put(1, 3008);
        typeToGroup.put(999, 3009);
        // Several sources may share a type: 23, 24 and 25 all map to type 1, which belongs to
        // group 3008.
        sourceToType.put(25, 1);
        sourceToType.put(23, 1);
        sourceToType.put(24, 1);
        sourceToType.put(21, 12);
        sourceToType.put(22, 11);
        sourceToType.put(20, 13);
        sourceToType.put(35, 14);
        sourceToType.put(50, 21);
        sourceToType.put(55, 22);
        sourceToType.put(30, 3);
        sourceToType.put(65, 102);
        sourceToType.put(66, 101);
        sourceToType.put(62, 999);
        groupToTitleRes.put(3001, R.string.clean_group_title_photo);
        groupToTitleRes.put(3002, R.string.clean_group_title_file);
        groupToTitleRes.put(3003, R.string.clean_group_title_video);
        groupToTitleRes.put(3004, R.string.clean_group_title_record);
        groupToTitleRes.put(3005, R.string.clean_group_title_voice);
        groupToTitleRes.put(3006, R.string.clean_group_title_wallpaper);
        groupToTitleRes.put(3007, R.string.clean_group_title_gif);
    }

    public static String getAppName(int type) {
        switch(type) {
            case 3002: {
                return "facebook";
            }
            case 4002: {
                return "whatsapp";
            }
            default: {
                return "unknown";
            }
        }
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so groups 3008, 3009 and any unknown id give
     * 0 instead of a resource id.
     */
    public static int getTitleResId(int groupId) {
        return groupToTitleRes.get(groupId);
    }

    /**
     * Known group ids map to fixed strings; any other id gives "unknown".
     */
    public static String getClickEvent(int groupId) {
        switch(groupId) {
            case 3001: {
                return "click_photo";
            }
            case 3002: {
                return "click_file";
            }
            case 3003: {
                return "click_video";
            }
            case 3004: {
                return "click_record";
            }
            case 3005: {
                return "click_voice";
            }
            case 3006: {
                return "click_wall_paper";
            }
            case 3007: {
                return "click_gif";
            }
            case 3008: {
                return "image_action";
            }
            case 3009: {
                return "click_cache";
            }
            default: {
                return "unknown";
            }
        }
    }

    public static String getActionEvent(int groupId) {
        switch(groupId) {
            case 3001: {
                return "photo_action";
            }
            case 3002: {
                return "file_action";
            }
            case 3003: {
                return "video_action";
            }
            case 3004: {
                return "record_action";
            }
            case 3005: {
                return "voice_action";
            }
            case 3006: {
                return "wall_paper_action";
            }
            case 3007: {
                return "gif_action";
            }
            case 3008: {
                return "image_action";
            }
            case 3009: {
                return "cache_action";
            }
            default: {
                return "unknown";
            }
        }
    }

    /**
     * Returns -1 for a type that has no group, just as getTypeOfSource does for an unknown source.
     */
    public static int getGroupOfType(int typeId) {
        return typeToGroup.get(typeId, -1);
    }

    /**
     * Only the send and receive image and document types have names; every other type gives
     * "unknown".
     */
    public static String getDocumentTypeName(int type) {
        switch(type) {
            case 12: {
                return "send_image";
            }
            case 11: {
                return "recv_image";
            }
            case 102: {
                return "send_document";
            }
            case 101: {
                return "recv_document";
            }
            default: {
                return "unknown";
            }
        }
    }

    public static int getTypeOfSource(int source) {
        return sourceToType.get(source, -1);
    }

    /**
     * Scans every entry of the type table, and an unknown group yields a new empty list. Keys come
     * out in ascending order, so group 3002 gives [101, 102].
     */
    public static List getTypesOfGroup(int group) {
        List types = new ArrayList();
        int size = typeToGroup.size();
        for (int iType = 0; iType < size; ++iType) {
            if (typeToGroup.valueAt(iType) == group) {
                types.add(typeToGroup.keyAt(iType));
            }
        }
        return types;
    }
}
