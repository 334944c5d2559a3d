// Stand-in for hongyang's flow layout (com.zhy.view.flowlayout.TagFlowLayout): shows a TagAdapter's views in wrapped
// rows; tapping a tag toggles its selected (checked) state and reports the tap and the new selection.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> adapter;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    public TagFlowLayout(Context context) {
        this(context, null);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        this.adapter = adapter;
        adapter.onDataChanged = this::changeAdapter;
        changeAdapter();
    }

    private <T> View viewAt(TagAdapter<T> a, int position) {
        return a.getView(this, position, a.getItem(position));
    }

    private void changeAdapter() {
        removeAllViews();
        adapter.selected.removeIf(p -> p < 0 || p >= adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = viewAt(adapter, i);
            TagView tagView = new TagView(getContext());
            LayoutParams lp = view.getLayoutParams();
            tagView.setLayoutParams(lp instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) lp)
                    : generateDefaultLayoutParams());
            view.setDuplicateParentStateEnabled(true);
            tagView.addView(view, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            tagView.setChecked(adapter.selected.contains(i));
            final int position = i;
            tagView.setOnClickListener(v -> onTagTapped(tagView, position));
            addView(tagView);
        }
    }

    /**
     * Each tap toggles with no limit here, while the library's TagFlowLayout honours a max_select
     * count, where a limit of 1 moves the selection to the tapped tag, and also calls the
     * adapter's onSelected and unSelected hooks.
     */
    private void onTagTapped(TagView tagView, int position) {
        tagView.toggle();
        if (tagView.isChecked()) adapter.selected.add(position);
        else adapter.selected.remove(position);
        if (onSelectListener != null) onSelectListener.onSelected(new HashSet<>(adapter.selected));
        if (onTagClickListener != null) onTagClickListener.onTagClick(tagView, position, this);
    }

    /** Wraps one tag view; its checked state shows in the tag's drawable states (checked and selected). */
    static class TagView extends FrameLayout implements Checkable {
        private static final int[] CHECKED = {android.R.attr.state_checked};
        private boolean checked;

        TagView(Context context) {
            super(context);
        }

        @Override
        public void setChecked(boolean checked) {
            this.checked = checked;
            setSelected(checked);
            refreshDrawableState();
        }

        @Override
        public boolean isChecked() {
            return checked;
        }

        @Override
        public void toggle() {
            setChecked(!checked);
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            int[] state = super.onCreateDrawableState(extraSpace + 1);
            if (checked) mergeDrawableStates(state, CHECKED);
            return state;
        }
    }
}
