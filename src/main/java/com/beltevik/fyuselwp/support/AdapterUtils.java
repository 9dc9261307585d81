/*
 * Updates a FastAdapter ModelAdapter from a new list of models and reports the change as
 * fine-grained RecyclerView notifications instead of a full refresh. calculateDiff converts the
 * models into items and prepares their identifiers, sort order and view types. It then runs
 * DiffUtil against a snapshot of the current items and overwrites the adapter's live list in place
 * without notifying anyone. dispatchUpdatesTo must follow with that result, and ListUpdateWrapper
 * shifts its local positions to positions across the whole FastAdapter. DiffCallback reads both
 * lists through an ItemComparator, here always DefaultItemComparator.
 */
package com.beltevik.fyuselwp.support;

import android.support.v7.util.DiffUtil;
import android.support.v7.util.ListUpdateCallback;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.adapters.ModelAdapter;
import com.mikepenz.fastadapter.utils.ComparableItemListImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AdapterUtils {


    /**
     * Sets the new list items to the provided adapter and calculates the diff between these.
     */
    public static <A extends ModelAdapter<Model, Item>, Model, Item extends IItem> DiffUtil.DiffResult calculateDiff(A adapter, List<Model> models) {
        // intercept turns each model into an item through the adapter's interceptor, and the
        // result is the list that becomes the adapter's content.
        final List<Item> newItems = adapter.intercept(models);
        final DefaultItemComparator<Item> itemComparator = new DefaultItemComparator<>();

        if (adapter.isUseIdDistributor()) {
            // The comparator matches items by getIdentifier(), so the id distributor checks the
            // new items' identifiers before any comparison.
            adapter.getIdDistributor().checkIds(newItems);
        }

        // Sorting here keeps the diff's new positions in the order the comparable list keeps its
        // items; unsorted items would be diffed at positions the list does not show.
        if (adapter.getItemList() instanceof ComparableItemListImpl) {
            //if sorter supplied use it to sort
            Collections.sort(newItems, ((ComparableItemListImpl<Item>) adapter.getItemList()).getComparator());
        }

        // Registers the new items' view types with the FastAdapter so view holders can be created
        // for types the old list did not contain.
        adapter.mapPossibleTypes((Iterable<Item>) newItems);

        // This is the adapter's live list, not a copy, and it is refilled in place below.
        final List<Item> oldItems = adapter.getAdapterItems();

        // The old list is copied because the live list is overwritten after the diff, while the
        // DiffResult keeps this callback and can still query it when the result is dispatched.
        final DiffCallback<Item> callback = new DiffCallback<>(
                new ArrayList<>(oldItems),
                newItems,
                itemComparator
        );

        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(callback);

        // Replaces the adapter's item list with the new items.
        if (newItems != oldItems) {
            // The identity check above matters: if intercept returned the live list itself,
            // clearing it would also empty newItems. The list is only refilled here, and nothing
            // is notified until dispatchUpdatesTo runs.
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
    public static <A extends ModelAdapter<Model, Item>, Model, Item extends IItem> A dispatchUpdatesTo(A adapter, DiffUtil.DiffResult items) {
        // DiffResult reports positions within this adapter's own items; the wrapper adds the
        // adapter's offset before notifying.
        final ListUpdateWrapper<A, Model, Item> wrapper =
                new ListUpdateWrapper<>(adapter);
        // DiffResult batches the updates itself before they reach the wrapper.
        items.dispatchUpdatesTo(wrapper);
        return adapter;
    }

    /**
     * DiffUtil asks areContentsTheSame only for pairs where areItemsTheSame returned true.
     */
    public interface ItemComparator<Item> {
        boolean areItemsTheSame(Item oldItem, Item newItem);

        boolean areContentsTheSame(Item oldItem, Item newItem);
    }

    /**
     * Items count as the same when their getIdentifier() values match. Contents match only through
     * equals, so an item type without its own equals reports every re-created item as changed.
     */
    public static final class DefaultItemComparator<Item extends IItem> implements ItemComparator<Item> {
        @Override
        public final boolean areItemsTheSame(Item oldItem, Item newItem) {
            return oldItem.getIdentifier() == newItem.getIdentifier();
        }

        @Override
        public final boolean areContentsTheSame(Item oldItem, Item newItem) {
            return oldItem.equals(newItem);
        }
    }

    /**
     * Offsets each local position by getPreItemCountByOrder(order), the number of items held by
     * the adapters ordered before this one. For example, with a 2-item adapter ahead of this one,
     * an insertion reported at local position 3 is notified at global position 5.
     */
    private final static class ListUpdateWrapper<A extends ModelAdapter<Model, Item>, Model, Item extends IItem> implements ListUpdateCallback {
        private final A wrapper;

        ListUpdateWrapper(A wrapper) {
            this.wrapper = wrapper;
        }

        @Override
        public final void onInserted(int position, int count) {
            this.wrapper.getFastAdapter().notifyAdapterItemRangeInserted(this.wrapper.getFastAdapter().getPreItemCountByOrder(this.wrapper.getOrder()) + position, count);
        }

        @Override
        public final void onChanged(int position, int count, Object payload) {
            this.wrapper.getFastAdapter().notifyAdapterItemRangeChanged(this.wrapper.getFastAdapter().getPreItemCountByOrder(this.wrapper.getOrder()) + position, count, payload);
        }

        @Override
        public final void onRemoved(int position, int count) {
            this.wrapper.getFastAdapter().notifyAdapterItemRangeRemoved(this.wrapper.getFastAdapter().getPreItemCountByOrder(this.wrapper.getOrder()) + position, count);
        }

        @Override
        public final void onMoved(int fromPosition, int toPosition) {

            FastAdapter fastAdapter = this.wrapper.getFastAdapter();
            int globalFromPosition = this.wrapper.getFastAdapter().getPreItemCountByOrder(this.wrapper.getOrder()) + fromPosition;
            for (Object extension : fastAdapter.getExtensions()) {
            }

            // Both ends of a move get the same offset, since DiffUtil reports moves within this
            // adapter's own range.
            fastAdapter.notifyItemMoved(globalFromPosition, this.wrapper.getFastAdapter().getPreItemCountByOrder(this.wrapper.getOrder()) + toPosition);
        }
    }

    /**
     * Answers DiffUtil's position queries against the old snapshot and the new items by delegating
     * each pair to the comparator.
     */
    private final static class DiffCallback<Item extends IItem> extends DiffUtil.Callback {
        private final List<Item> oldItems;
        private final List<Item> newItems;
        private final ItemComparator<Item> comparator;

        DiffCallback(List<Item> oldItems, List<Item> newItems, ItemComparator<Item> comparator) {
            this.oldItems = oldItems;
            this.newItems = newItems;
            this.comparator = comparator;
        }

        @Override
        public final int getOldListSize() {
            return this.oldItems.size();
        }

        @Override
        public final boolean areItemsTheSame(int oldPos, int newPos) {
            return this.comparator.areItemsTheSame(this.oldItems.get(oldPos), this.newItems.get(newPos));
        }

        @Override
        public final int getNewListSize() {
            return this.newItems.size();
        }

        @Override
        public final boolean areContentsTheSame(int oldPos, int newPos) {
            return this.comparator.areContentsTheSame(this.oldItems.get(oldPos), this.newItems.get(newPos));
        }

        @Override
        public final Object getChangePayload(int oldItemPos, int newItemPos) {
            this.oldItems.get(oldItemPos);
            this.newItems.get(newItemPos);
            // The base implementation returns null, so a changed item is rebound in full rather
            // than through a partial payload.
            return super.getChangePayload(oldItemPos, newItemPos);
        }
    }
}
