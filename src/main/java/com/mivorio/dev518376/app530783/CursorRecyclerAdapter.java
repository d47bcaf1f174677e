/*
 * Binds a database cursor to a RecyclerView adapter, matching rows by the cursor's "_id" column.
 * swapCursor replaces the cursor and reports the change: a full range insert for the first cursor,
 * a full range removal when cleared, and otherwise a DiffUtil diff by id between old and new
 * cursors. getItemCount reports rows only while dataValid is set. The previous cursor is returned
 * and is not closed here.
 */
package com.mivorio.dev518376.app530783;

import android.database.Cursor;
import android.os.Parcelable;
import android.support.v7.util.DiffUtil;

public abstract class CursorRecyclerAdapter<T extends BaseViewHolder>
  extends BaseRecyclerAdapter<T>
{
  protected Cursor cursor;
  protected boolean dataValid;
  protected int idColumnIndex;
  
  protected CursorRecyclerAdapter()
  {
    super(null, null);
  }
  
  public final Cursor swapCursor(Cursor newCursor)
  {
    // Swapping in the same cursor, including null for null, does nothing and returns null rather
    // than the current cursor.
    if (newCursor == this.cursor) {
      return null;
    }
    Cursor oldCursor = this.cursor;
    this.cursor = newCursor;
    if (newCursor != null)
    {
      // A cursor without an "_id" column makes this throw after the cursor field has already been
      // replaced.
      this.idColumnIndex = newCursor.getColumnIndexOrThrow("_id");
      this.dataValid = true;
      if (oldCursor != null)
      {
        // Each cursor supplies its own _id column index, since the two cursors may place that
        // column differently.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new CursorDiffCallback(oldCursor, newCursor, oldCursor.getColumnIndexOrThrow("_id"), this.idColumnIndex));
        // keep the scroll position while the changes are dispatched
        Parcelable layoutState = this.recyclerView.getLayoutManager().onSaveInstanceState();
        diffResult.dispatchUpdatesTo(this);
        this.recyclerView.getLayoutManager().onRestoreInstanceState(layoutState);
      }
      else
      {
        // With no previous cursor every row is new, e.g. a 12-row cursor inserts positions 0 to
        // 11.
        notifyItemRangeInserted(0, newCursor.getCount());
      }
    }
    else
    {
      // oldCursor is non-null here, because the null-for-null case returned early.
      this.idColumnIndex = -1;
      this.dataValid = false;
      notifyItemRangeRemoved(0, oldCursor.getCount());
    }
    return oldCursor;
  }
  
  public int getItemCount()
  {
    int count = 0;
    // The adapter counts as empty until a cursor has been swapped in, and again after it is
    // cleared.
    if ((this.dataValid) && (this.cursor != null)) {
      count = this.cursor.getCount();
    }
    return count;
  }
}
