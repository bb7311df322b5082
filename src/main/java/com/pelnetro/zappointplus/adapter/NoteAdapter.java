/*
 * Binds a list of notes to rows of three kinds: photo notes, text notes and empty notes. It also
 * precomputes, for each note, whether a date marker should show. Text is drawn with a bullet span,
 * photo notes load their image file and cut their text to one ellipsized line, and hint views get
 * an enlarged touch area. updateData must be given the list before the adapter is used; it stores
 * the list and rebuilds displayDate, which callers read through getDisplayDate.
 */
package com.pelnetro.zappointplus.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnetro.zappointplus.adapter.ViewHolders.NoteItemViewHolder;
import com.pelnetro.zappointplus.listeners.NoteListener;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.text.NoteBulletSpan;
import com.pelnetro.zappointplus.widget.FixHeightLayout;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoteAdapter extends RecyclerView.Adapter<NoteItemViewHolder> {
    Context mContext;
    List<ZpNote> noteList;
    NoteListener mListener;

    /**
     * Parallel to noteList: holds a note's Calendar where a date marker should show, and null
     * where the note repeats the previous note's day.
     */
    List<Calendar> displayDate = new ArrayList<>();

    /**
     * The photo size in pixels and the placeholder color are read once from resources in the
     * constructor.
     */
    int notePhotoWidth;
    int notePhotoHeight;
    int placeHolderColor;

    public NoteAdapter(Context context) {
        mContext = context;
        notePhotoWidth = context.getResources().getDimensionPixelOffset(R.dimen.note_photo_width);
        notePhotoHeight = context.getResources().getDimensionPixelOffset(R.dimen.note_photo_height);
        placeHolderColor = context.getResources().getColor(R.color.black_54a);
    }

    public void setNoteListener(NoteListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        ZpNote note = noteList.get(position);

        // The image check comes first, so a note with both a photo and text counts as a photo note
        // (type 1). Type 2 means the note has neither.
        if (note.getImageFile() != null) {
            return 1;
        }
        else if (!TextUtils.isEmpty(note.getText())) {
            return 0;
        } else {
            return 2;
        }
    }

    @Override
    public NoteItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NoteItemViewHolder.create(parent.getContext(), viewType, parent, mListener);
    }

    @Override
    public void onBindViewHolder(NoteItemViewHolder holder, int position) {
        ZpNote note = noteList.get(position);
        holder.itemView.setTag(note);
        String text = note.getText();
        if (!TextUtils.isEmpty(text)) {
            holder.textView.setVisibility(View.VISIBLE);
            SpannableStringBuilder spannable = new SpannableStringBuilder();
            spannable.append(text);

            NoteBulletSpan span = new NoteBulletSpan(10);
            span.setTextSpacing(mContext.getResources().getDimensionPixelOffset(R.dimen.note_text_spacing));
            spannable.setSpan(span,
                    0, spannable.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // subSequence returns a new SpannableStringBuilder that carries the bullet span, so
            // the view gets its own text object.
            holder.textView.setText(spannable.subSequence(0, spannable.length()), TextView.BufferType.SPANNABLE);
        } else if (holder.textView != null) {
            holder.textView.setVisibility(View.GONE);
        }

        if (note.getImageFile() != null) {
            holder.imageView.updateImageSize(notePhotoWidth, notePhotoHeight);
            holder.imageView.setImageFpOfPhoto(note.getImageFile(), placeHolderColor);
            // This runs for photo rows without a null check, so their layout must provide
            // textView.
            holder.textView.setSingleLine();
            holder.textView.setEllipsize(TextUtils.TruncateAt.END);
        }

        if (holder.deleteView != null) {
            holder.deleteView.setVisibility(View.GONE);
        }

        if (holder.hintText != null) {
            // The Rect fields are read as margins (left, top, right, bottom): the hint text's hit
            // area grows by 100 px left, 60 up, 10 right and 100 down.
            Rect rect = new Rect(100, 60, 10, 100);
            addTouchDelegate(holder.hintText, rect);
        }
        if (holder.hintPhoto != null) {
            // Grows the hit area by 10 px left, 60 up, 200 right and 100 down.
            Rect rect = new Rect(10, 60, 200, 100);
            addTouchDelegate(holder.hintPhoto, rect);
        }
        holder.noteCircle.setVisibility(View.INVISIBLE);
        if (holder.itemView instanceof FixHeightLayout) {
            ((FixHeightLayout) holder.itemView).setMinLine(1);
        }
    }

    // enlarges the touch area of the view by the given margins once it is laid out
    private void addTouchDelegate(final View view, final Rect diff) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                view.getHitRect(delegateArea);
                delegateArea.top -= diff.top;
                delegateArea.left -= diff.left;
                delegateArea.right += diff.right;
                delegateArea.bottom += diff.bottom;
                ViewGroup parent = (ViewGroup) view.getParent();
                Log.d("NoteAdapter", "parent " + parent);
                Log.d("NoteAdapter", "rect " + delegateArea);
                // A ViewGroup holds one TouchDelegate, so this replaces any delegate set earlier
                // on the same parent.
                parent.setTouchDelegate(new TouchDelegate(delegateArea, view));
            }
        }, 300);
    }

    /**
     * Returns true when the note at position was written on a different month or day than the ones
     * given. It also returns true when position is out of range, which is compared as -1/-1, so
     * the first note always differs. The year is not compared. A note with no written time is
     * stamped with the current time as a side effect.
     */
    private boolean displayCircleIfDiff(int month, int day, int position) {
        int monthCompare;
        int dayCompare;
        if (position >= 0 && position < noteList.size()) {
            Calendar compared = Calendar.getInstance();
            ZpNote noteCompare = noteList.get(position);
            if (noteCompare.getWrittenTime() == null) {
                noteCompare.setWrittenTime(new Date());
            }
            compared.setTime(noteCompare.getWrittenTime());
            monthCompare = compared.get(Calendar.MONTH) + 1;
            dayCompare = compared.get(Calendar.DAY_OF_MONTH);
        } else {
            monthCompare = -1;
            dayCompare = -1;
        }
        Log.d("NoteAdapter", "compare " + month + " " + day + " last " + monthCompare + " " + dayCompare);
        if (monthCompare != month || dayCompare != day) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        return noteList == null ? 0 : noteList.size();
    }

    public List<Calendar> getDisplayDate() {
        return displayDate;
    }

    public void updateData(List<ZpNote> noteList) {
        // The field is set before the loop because getItemViewType and displayCircleIfDiff read
        // noteList.
        this.noteList = noteList;
        notifyDataSetChanged();
        displayDate = new ArrayList<>();
        for (int i=0; i< noteList.size(); i++) {
            ZpNote note = noteList.get(i);
            Calendar calendar = Calendar.getInstance();
            // Missing written times are filled in on the notes themselves, so they stay fixed for
            // later reads.
            if (note.getWrittenTime() == null) {
                note.setWrittenTime(new Date());
            }
            calendar.setTime(note.getWrittenTime());
            // Calendar.MONTH is zero-based; adding 1 gives 1 to 12, the form displayCircleIfDiff
            // compares.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            boolean isDisplayCircle;
            int viewType = getItemViewType(i);
            // Example: notes written Mar 3, Mar 3 and Mar 4 give [Mar 3, null, Mar 4]. An empty
            // note (type 2) always keeps its date.
            if (viewType != 2) {
                isDisplayCircle = displayCircleIfDiff(month, day, i - 1);
            } else {
                isDisplayCircle = true;
            }

            if (isDisplayCircle) {
                displayDate.add(calendar);
            } else {
                displayDate.add(null);
            }
        }
    }

}
