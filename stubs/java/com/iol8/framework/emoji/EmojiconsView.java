/*
 * Stand-in for the headset maker's emoji library (com.iol8.framework.emoji, not published): a
 * grid of the emojis of its pages, one after another; tapping one hands it to the
 * OnEmojiconViewClickedListener.
 */
package com.iol8.framework.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.iol8.framework.emoji.emoji.Emojicon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiconsView extends GridView {
    public interface OnEmojiconViewClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    private final List<Emojicon> emojicons = new ArrayList<>();
    private OnEmojiconViewClickedListener listener;

    public EmojiconsView(Context context) {
        this(context, null);
    }

    public EmojiconsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(7);
        setAdapter(new EmojiAdapter());
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onEmojiconClicked(emojicons.get(position));
            }
        });
    }

    public void setPages(List<EmojiconPage> pages) {
        emojicons.clear();
        for (EmojiconPage page : pages) {
            Collections.addAll(emojicons, page.getEmojicons());
        }
        ((BaseAdapter) getAdapter()).notifyDataSetChanged();
    }

    public void setOnEmojiconViewClickedListener(OnEmojiconViewClickedListener listener) {
        this.listener = listener;
    }

    private class EmojiAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return emojicons.size();
        }

        @Override
        public Object getItem(int position) {
            return emojicons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                        parent.getResources().getDisplayMetrics());
                view.setPadding(0, padding, 0, padding);
            }
            view.setText(emojicons.get(position).getEmoji());
            return view;
        }
    }
}
