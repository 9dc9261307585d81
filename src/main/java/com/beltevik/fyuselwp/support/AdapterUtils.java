package com.beltevik.fyuselwp.support;

import com.b.a.l;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers for replacing an adapter's items and sending the difference between the old and new
 * lists as fine-grained change notifications.
 */
public final class AdapterUtils {


    /**
     * Sets the new list items to the provided adapter and calculates the diff between these.
     */
    public static <A extends com.b.a.a.c_2<Model, Item>, Model, Item extends l> android.support.v7.f.b_2.b_3 calculateDiff(A adapter, List<Model> models) {
        final List<Item> newItems = adapter.a(models);
        final DefaultItemComparator<Item> itemComparator = new DefaultItemComparator<>();

        if (adapter.d) {
            adapter.b().a(newItems);
        }

        if (adapter.c instanceof com.b.a.e.b_2) {
            //if sorter supplied use it to sort
            Collections.sort(newItems, ((com.b.a.e.b_2) adapter.c).a);
        }

        adapter.a((Iterable<Item>) newItems);

        final List<Item> oldItems = adapter.c();

        // The callback gets a copy of the old items because oldItems is cleared and refilled
        // below, and the callback keeps reading its own snapshot after this method returns.
        final DiffCallback<Item> callback = new DiffCallback<>(
                new ArrayList<>(oldItems),
                newItems,
                itemComparator
        );

        // The diff runs before the list is replaced, so oldItems still holds the previous contents
        // here.
        final android.support.v7.f.b_2.b_3 diffResult = android.support.v7.f.b_2.a(callback);

        // Replaces the adapter's item list with the new items.
        if (newItems != oldItems) {
            // When both references are the same list, clearing it would also empty newItems, so
            // the replacement is skipped entirely.
            if (!oldItems.isEmpty()) {
                oldItems.clear();
            }
            oldItems.addAll(newItems);
        }

        return diffResult;
    }

    /**
     * Dispatches the calculated diff to the adapter through a batching callback.
     */
    public static <A extends com.b.a.a.c_2<Model, Item>, Model, Item extends l> A dispatchUpdatesTo(A adapter, android.support.v7.f.b_2.b_3 items) {
        final ListUpdateWrapper<A, Model, Item> wrapper =
                new ListUpdateWrapper<>(adapter);
        final android.support.v7.f.a_2 batchingCallback;
        if ((Object) wrapper instanceof android.support.v7.f.a_2) {
            batchingCallback = (android.support.v7.f.a_2) (Object) wrapper;
        } else {
            batchingCallback = new android.support.v7.f.a_2(wrapper);
        }


        int posOld = items.d;
        int posNew = items.e;
        // Walks the snakes from the end, collecting postponed updates along the way.
        final List postponedUpdates = new ArrayList<>();

        // Snakes are walked from last to first, so each insertion or removal only touches
        // positions after the snakes still to be processed, and their indices stay valid.
        for (int i = items.a.size() - 1; i >= 0; i--) {
            final android.support.v7.f.b_2.e snake = items.a.get(i);
            final int snakeSize = snake.c;
            final int endX = snake.a + snakeSize;
            final int endY = snake.b + snakeSize;
            // Gap in the old list between this snake's end and the previous position, e.g. a snake
            // ending at 3 with posOld 5 covers the 2 entries at 3 and 4.
            if (endX < posOld) {
                items.b(postponedUpdates, batchingCallback, endX, posOld - endX, endX);
            }
            // Same gap check on the new list, measured from endY.
            if (endY < posNew) {
                items.a(postponedUpdates, batchingCallback, endX, posNew - endY, endY);
            }
            // Positions are in old-list coordinates, offset by j from the snake start.
            for (int j = snakeSize - 1; j >= 0; j--) {
                if ((items.b[snake.a + j] & 0x1F) == 2) {
                    batchingCallback.a(snake.a + j, 1,
                            items.c.c(snake.a + j, snake.b + j));
                }
            }
            // The next snake's gaps are measured up to this snake's start.
            posOld = snake.a;
            posNew = snake.b;
        }
        batchingCallback.a();
        return adapter;
    }

    public interface ItemComparator<Item> {
        boolean areItemsTheSame(Item oldItem, Item newItem);

        boolean areContentsTheSame(Item oldItem, Item newItem);
    }

    /**
     * Items count as the same when their c() values match. Contents match only through equals, so
     * an item type without its own equals reports every re-created item as changed.
     */
    public static final class DefaultItemComparator<Item extends l> implements ItemComparator<Item> {
        @Override
        public final boolean areItemsTheSame(Item oldItem, Item newItem) {
            return oldItem.c() == newItem.c();
        }

        @Override
        public final boolean areContentsTheSame(Item oldItem, Item newItem) {
            return oldItem.equals(newItem);
        }
    }

    /**
     * Positions arrive relative to this adapter's list, and each call shifts them by the same
     * offset before forwarding, e.g. offset 4 and position 2 forwards 6.
     */
    private final static class ListUpdateWrapper<A extends com.b.a.a.c_2<Model, Item>, Model, Item extends l> implements android.support.v7.f.c_2 {
        private final A wrapper;

        ListUpdateWrapper(A wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public final void a(int position, int count) {
            this.wrapper.a.a(this.wrapper.a.g(this.wrapper.b) + position, count);
        }

        @Override
        public final void a(int position, int count, Object payload) {
            this.wrapper.a.a(this.wrapper.a.g(this.wrapper.b) + position, count, payload);
        }

        @Override
        public final void b(int position, int count) {
            this.wrapper.a.b(this.wrapper.a.g(this.wrapper.b) + position, count);
        }

        @Override
        public final void c(int fromPosition, int toPosition) {

            com.b.a.b_2 fastAdapter = this.wrapper.a;
            int globalFromPosition = this.wrapper.a.g(this.wrapper.b) + fromPosition;
            for (Object extension : fastAdapter.d.values()) {
            }

            fastAdapter.a.d(globalFromPosition, toPosition);
        }
    }

    /**
     * Exposes the two lists by index to the diff. Sizes come straight from the lists, so an empty
     * old or new list is allowed.
     */
    private final static class DiffCallback<Item extends l> extends android.support.v7.f.b_2.a_2 {
        private final List<Item> oldItems;
        private final List<Item> newItems;
        private final ItemComparator<Item> comparator;

        DiffCallback(List<Item> oldItems, List<Item> newItems, ItemComparator<Item> comparator) {
            this.oldItems = oldItems;
            this.newItems = newItems;
            this.comparator = comparator;
        }

        @Override
        public final int a() {
            return this.oldItems.size();
        }

        @Override
        public final boolean a(int oldPos, int newPos) {
            return this.comparator.areItemsTheSame(this.oldItems.get(oldPos), this.newItems.get(newPos));
        }

        @Override
        public final int b() {
            return this.newItems.size();
        }

        @Override
        public final boolean b(int oldPos, int newPos) {
            return this.comparator.areContentsTheSame(this.oldItems.get(oldPos), this.newItems.get(newPos));
        }

        @Override
        public final Object c(int oldItemPos, int newItemPos) {
            this.oldItems.get(oldItemPos);
            this.newItems.get(newItemPos);
            return super.c(oldItemPos, newItemPos);
        }
    }
}
