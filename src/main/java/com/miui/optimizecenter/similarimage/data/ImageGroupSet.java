/*
 * Walks the groups in order and subtracts each group's child count to map between a flat image
 * index and a group/child pair. For groups of sizes 3, 2 and 4, flat position 4 is group 1's child
 * 1, and group 2's child 0 is flat position 5. Counts are recomputed on every call and nothing is
 * cached, so the mapping follows a removal at once.
 */
package com.miui.optimizecenter.similarimage.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The groups of images a screen shows, in order, with positions counted over all groups' images
 * laid end to end (as the gallery pages through them).
 */
public class ImageGroupSet {
    private final List<ImageGroupModel> groups = new ArrayList<>();

    public void add(ImageGroupModel group) {
        // Null groups are dropped here, so the loops below call getChildCount without checks.
        if (group != null) {
            groups.add(group);
        }
    }

    public void clear() {
        groups.clear();
    }

    public boolean isEmpty() {
        // Emptiness is measured in images, so a set holding only empty groups counts as empty.
        return getTotalImageCount() == 0;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public ImageGroupModel getGroup(int groupPosition) {
        // An index out of range gives null instead of throwing.
        return groupPosition >= 0 && groupPosition < groups.size() ? groups.get(groupPosition) : null;
    }

    public int getTotalImageCount() {
        int count = 0;
        for (ImageGroupModel group : groups) {
            count += group.getChildCount();
        }
        return count;
    }

    /** The image at a position over all groups, or null past the end. */
    public ImageModel getImageAt(int position) {
        if (position < 0) {
            return null;
        }
        for (ImageGroupModel group : groups) {
            if (position < group.getChildCount()) {
                return group.getChildAt(position);
            }
            // Moves the position into the next group's range before testing that group.
            position -= group.getChildCount();
        }
        return null;
    }

    /** The group holding the image at a position over all groups, or -1. */
    public int getItemIndexGroupPosition(int position) {
        if (position < 0) {
            return -1;
        }
        for (int i = 0; i < groups.size(); i++) {
            int count = groups.get(i).getChildCount();
            if (position < count) {
                return i;
            }
            position -= count;
        }
        return -1;
    }

    /** The position over all groups of a group's child. */
    public int getImagePositionInAllGroup(int groupPosition, int childPosition) {
        int position = 0;
        // A groupPosition past the end counts every image, and childPosition is added without
        // being checked against the group's size.
        for (int i = 0; i < groupPosition && i < groups.size(); i++) {
            position += groups.get(i).getChildCount();
        }
        return position + childPosition;
    }

    /** Takes cleaned images out of their groups; a group left empty goes too. */
    public void removeImage(List<ImageModel> images) {
        if (images == null) {
            return;
        }
        for (ImageModel image : images) {
            // Each image is taken out of only the first group that reports removing it.
            for (ImageGroupModel group : groups) {
                if (group.removeChild(image)) {
                    break;
                }
            }
        }
        // Empty groups are gathered first and removed afterwards, because removing them inside the
        // for-each over groups would throw ConcurrentModificationException.
        List<ImageGroupModel> emptied = new ArrayList<>();
        for (ImageGroupModel group : groups) {
            if (group.getChildCount() == 0) {
                emptied.add(group);
            }
        }
        groups.removeAll(emptied);
    }
}
