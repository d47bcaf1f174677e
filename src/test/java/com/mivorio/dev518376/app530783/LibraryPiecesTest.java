/*
 * Robolectric tests of reusable pieces. They cover the cursor adapter's swapCursor and the change
 * notifications it sends, ObjectPool's lazily created per-index elements and how it grows, and the
 * audio receiver's rule for taking the current item. NameAdapter and Pool are minimal subclasses
 * that make this behaviour visible: one shows the name column as text, the other counts creations
 * and records releases.
 */
package com.mivorio.dev518376.app530783;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    /**
     * Creates plain TextViews and binds each one by moving the adapter's cursor to the position
     * and showing column 1, the name.
     */
    static final class NameAdapter extends CursorRecyclerAdapter<BaseViewHolder> {
        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BaseViewHolder(new TextView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            cursor.moveToPosition(position);
            ((TextView) holder.itemView).setText(cursor.getString(1));
        }
    }

    /**
     * Counts every created element and records every released one, so a test can tell a new
     * element from a reused one.
     */
    static final class Pool extends ObjectPool<Object> {
        int created;
        final List<Object> released = new ArrayList<>();

        Pool() {
            super(10, 20);
        }

        @Override
        protected Object createElement() {
            created++;
            return new Object();
        }

        @Override
        protected void releaseElement(Object element) {
            released.add(element);
        }

        @Override
        protected Object[] newArray(int length) {
            return new Object[length];
        }
    }

    /**
     * Builds a cursor with _id 1, 2, 3 and so on, in order, with the given names. Two calls with
     * the same number of names therefore share ids.
     */
    private static MatrixCursor rows(String... names) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "name"});
        for (int i = 0; i < names.length; i++) {
            cursor.addRow(new Object[] {i + 1, names[i]});
        }
        return cursor;
    }

    @Test
    public void swappingCursorsNotifiesOnlyTheRowsThatChanged() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NameAdapter adapter = new NameAdapter();
        list.setAdapter(adapter);
        // The list is put in the activity's window so it can be measured and laid out.
        activity.setContentView(list);
        final List<String> notified = new ArrayList<>();
        // Records every notification as text so the whole sequence can be compared at the end.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int start, int count, Object payload) {
                notified.add("changed " + start + "+" + count);
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("inserted " + start + "+" + count);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified.add("removed " + start + "+" + count);
            }
        });

        MatrixCursor first = rows("a", "b", "c");
        // The first cursor replaces nothing, so null comes back and its three rows are announced
        // as inserted at position 0.
        assertNull(adapter.swapCursor(first));
        list.measure(0, 0);
        // Laid out by hand at 320 by 470 px, which the next assertion shows is enough for all
        // three rows.
        list.layout(0, 0, 320, 470);
        assertEquals(3, list.getChildCount());
        // Swapping in the cursor already held returns null and sends nothing, as the final list
        // confirms.
        assertNull(adapter.swapCursor(first));
        // Same ids with only the name in row 1 changed: expected as a single change at position 1,
        // not a removal and an insertion.
        MatrixCursor second = rows("a", "B", "c");
        // swapCursor returns the cursor it replaced.
        assertSame(first, adapter.swapCursor(second));
        // null empties the adapter, which is announced as all three rows removed.
        assertSame(second, adapter.swapCursor(null));
        assertEquals(0, adapter.getItemCount());
        assertEquals("[inserted 0+3, changed 1+1, removed 0+3]", notified.toString());

        try {
            // A cursor with no _id column must be refused with IllegalArgumentException.
            adapter.swapCursor(new MatrixCursor(new String[] {"name"}));
            // Reached only if no exception was thrown.
            throw new AssertionError("a cursor without _id was taken");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void objectPoolKeepsAnElementPerIndexAndReusesSlotsPastItsCapacity() {
        Pool plain = new Pool();
        plain.ensureCapacity(5, 5);
        // Elements are made on first access. Asking for index 2 again returns the same object.
        Object third = plain.getElement(2);
        assertNotNull(third);
        assertSame(third, plain.getElement(2));
        // grows in whole blocks: capacity 25 gives 30 slots, and the elements stay
        plain.ensureCapacity(25, 5);
        // Growing keeps the elements already made.
        assertSame(third, plain.getElement(2));
        plain.getElement(29);
        // Only indexes 2 and 29 were ever asked for, so exactly two elements were created.
        assertEquals(2, plain.created);

        Pool reused = new Pool();
        // Sized so that index 37 lies past the pool's capacity and shares its slot with index 17.
        reused.ensureCapacity(10, 37);
        Object slotSeven = reused.getElement(37);
        assertNotNull(slotSeven);
        // Index 17 gets the element that 37 created, with no second creation. Asking twice changes
        // nothing.
        assertSame(slotSeven, reused.getElement(17));
        assertSame(slotSeven, reused.getElement(17));
        assertEquals(1, reused.created);
        // One creation and one release in all: the slot is reused, not refilled.
        assertEquals(1, reused.released.size());
    }

    @Test
    public void audioReceiverTakesTheItemOnceOnPausedWithARestorePending() {
        final AudioItem item = new AudioItem();
        // The action and extra names are hidden in the source and all read as "": the state and
        // the item share one key, so the item is handed over by the intent's getter.
        Intent paused = new Intent("") {
            // The getter is overridden so the item comes back whatever key is asked for.
            @Override
            @SuppressWarnings("unchecked")
            public <T extends Parcelable> T getParcelableExtra(String name) {
                return (T) item;
            }
        }.putExtra("", "Paused");
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        // The receiver reads and writes these statics, so both are reset first to keep the test
        // independent of earlier ones.
        InterstitialHelperBase.currentAudio = null;
        InterstitialHelperBase.restoreAudioPending = true;

        // Playing leaves both the item and the pending flag as they were.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertNull(InterstitialHelperBase.currentAudio);
        assertTrue(InterstitialHelperBase.restoreAudioPending);

        // Paused while a restore is pending takes the item and clears the flag.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(item, InterstitialHelperBase.currentAudio);
        assertFalse(InterstitialHelperBase.restoreAudioPending);

        InterstitialHelperBase.currentAudio = null;
        // With the flag already cleared, a second Paused takes nothing, so the item is taken once
        // per pending restore.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertNull(InterstitialHelperBase.currentAudio);
    }
}
