/*
 * Feeds a RecyclerView with category cards from the adapter's own copy of a category list. Card
 * action taps go to one listener and whole-card taps to another. setCategories replaces the copy
 * and refreshes the list. getItemViewType returns 0 for every row, so onCreateViewHolder takes its
 * default branch and builds each card with true. onBindViewHolder binds the card, passes the
 * action listener as it stands at bind time, and sets a card click handler only for categories
 * whose status allows it.
 */
package com.selderio.fiba3x3.ui.events;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.CategoryStatus;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnCategoryClickListener categoryListener;
    private CategoryCardView.CategoryActionListener actionListener;
    /**
     * Owned by the adapter: setCategories copies elements in, so later adds or removes on the
     * caller's list don't change what is shown until it is set again.
     */
    private List<Category> categories = new ArrayList<Category>();

    public void setOnCategoryClickListener(OnCategoryClickListener listener) {
        this.categoryListener = listener;
    }

    public void setOnActionClickListener(CategoryCardView.CategoryActionListener listener) {
        this.actionListener = listener;
    }

    public void setCategories(List<Category> categoryList) {
        this.categories.clear();
        // A null list just leaves the copy empty, so the list shows no rows.
        if (categoryList != null) this.categories.addAll(categoryList);
        notifyDataSetChanged();
    }

    protected Category getCategory(int position) {
        return categories.get(position);
    }

    @Override public int getItemCount() {
        return categories.size();
    }

    /**
     * Reads the row's category, which throws for a position outside the list, but the result is
     * always 0.
     */
    @Override public int getItemViewType(int position) {
        CategoryStatus status = getCategory(position).status;
        if (status != null) status.ordinal();
        // Every status uses the default card type
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CategoryCardView cardView;
        switch (viewType) {
            case 1:
                cardView = new CategoryCardView(parent.getContext(), false);
                break;
            default:
                cardView = new CategoryCardView(parent.getContext(), true);
                break;
        }
        return new CategoryViewHolder(cardView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Category category = categories.get(position);
        ((CategoryCardView) holder.itemView).bind(category);
        ((CategoryCardView) holder.itemView).setOnActionClickListener(actionListener);

        // Setting null here also removes a handler left on a recycled card by an earlier category
        // that was clickable.
        if (category.status == null || category.status == CategoryStatus.RegistrationNotYetOpen) {
            holder.itemView.setOnClickListener(null);
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // categoryListener is read at tap time, so a listener set after binding still
                    // receives the click.
                    if (categoryListener != null) categoryListener.onCategoryClick(category);
                }
            });
        }
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        public CategoryViewHolder(CategoryCardView itemView) {
            super(itemView);
        }
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(Category category);
    }
}
