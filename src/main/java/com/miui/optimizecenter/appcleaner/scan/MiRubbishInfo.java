/*
 * Integer codes for file types and group types in the nested WeChatQq class, plus a check that
 * picks out the image sub-types.
 */
package com.miui.optimizecenter.appcleaner.scan;

public class MiRubbishInfo {
    public static class WeChatQq {
        public static final int FILE_TYPE_AUDIO = 3;
        public static final int FILE_TYPE_IMAGE = 1;
        public static final int FILE_TYPE_IMAGE_CHAT = 12;
        public static final int FILE_TYPE_IMAGE_SAVE = 11;
        public static final int FILE_TYPE_IMAGE_TAKE = 13;
        public static final int FILE_TYPE_NORMAL = 0;
        public static final int FILE_TYPE_VIDEO = 2;
        public static final int GROUP_TYPE_WEQ_CACHE = 1002;
        public static final int GROUP_TYPE_WEQ_CHAT = 1003;
        public static final int GROUP_TYPE_WEQ_NORMAL = 1001;

        /**
         * Returns true only for 11, 12 and 13 (image save, chat and take); plain image type 1
         * returns false.
         */
        public static boolean isSubFileType(int i) {
            return i == 12 || i == 11 || i == 13;
        }
    }
}
