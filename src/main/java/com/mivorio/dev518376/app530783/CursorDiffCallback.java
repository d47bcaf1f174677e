/*
 * Feeds DiffUtil by moving both cursors to the positions it asks for and comparing their values.
 * The cursors' positions change as a side effect, and both cursors must stay open for the whole
 * diff. The caller supplies each cursor's own _id column index.
 */
package com.mivorio.dev518376.app530783;

import android.database.Cursor;
import android.support.v7.util.DiffUtil;
import android.text.TextUtils;

/**
 * Compares two cursors row by row: rows are the same item when their _id is equal, and have the
 * same contents when every column holds the same value.
 */
public class CursorDiffCallback extends DiffUtil.Callback {
    private final Cursor oldCursor;
    private final Cursor newCursor;
    private final int oldIdColumn;
    private final int newIdColumn;

    public CursorDiffCallback(Cursor oldCursor, Cursor newCursor, int oldIdColumn, int newIdColumn) {
        this.oldCursor = oldCursor;
        this.newCursor = newCursor;
        this.oldIdColumn = oldIdColumn;
        this.newIdColumn = newIdColumn;
    }

    @Override
    public int getOldListSize() {
        return oldCursor.getCount();
    }

    @Override
    public int getNewListSize() {
        return newCursor.getCount();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // The result of moveToPosition is not checked. DiffUtil asks only for positions within
        // getOldListSize and getNewListSize.
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        // Read as longs from the column indexes passed in, so a wrong index compares the wrong
        // column.
        return oldCursor.getLong(oldIdColumn) == newCursor.getLong(newIdColumn);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        oldCursor.moveToPosition(oldItemPosition);
        newCursor.moveToPosition(newItemPosition);
        // Different column counts count as different contents without comparing any values.
        if (oldCursor.getColumnCount() != newCursor.getColumnCount()) {
            return false;
        }
        for (int column = 0; column < oldCursor.getColumnCount(); column++) {
            // Each column is compared by its string form. TextUtils.equals treats two nulls as
            // equal, so a null in both rows does not count as a change.
            if (!TextUtils.equals(oldCursor.getString(column), newCursor.getString(column))) {
                return false;
            }
        }
        return true;
    }
}
