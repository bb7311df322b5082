/*
 * Paints a date badge over the top-left of each laid-out note row. The badge is a bitmap with the
 * two-digit day above a short white line and the two-digit month below it. The constructor loads
 * the sizes, bitmap and paints once. onDrawOver takes each row's date from the NoteAdapter's
 * display-date list by adapter position. Rows whose date is null are left bare.
 */
package com.pelnetro.zappointplus.decoration;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.pelnetro.zappointplus.adapter.NoteAdapter;
import com.pelnetro.zappointplus.widget.NoteRecyclerView;
import com.quarevia.quarevia.R;

import java.util.Calendar;
import java.util.List;

public class NoteDateDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = NoteDateDecoration.class.getSimpleName();
    Paint mPaint;
    Bitmap dateBitmap;
    TextPaint textPaint;
    int circleTopPadding;
    int circleLeftPadding;
    int circleDiameter;
    int noteTextSize;

    public NoteDateDecoration(Context context, Calendar calendar) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        circleTopPadding = context.getResources().getDimensionPixelOffset(R.dimen.date_margin_top);
        circleLeftPadding = context.getResources().getDimensionPixelOffset(R.dimen.date_margin_left);
        // Holds half of the note_circle_diameter dimension and is used as the offset from the
        // badge's left and top edges to its center.
        circleDiameter = context.getResources().getDimensionPixelOffset(R.dimen.note_circle_diameter)/2;
        dateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_note_date);
        textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeWidth(2);
        // Kept as a field because it also serves as an x and y offset when placing the digits.
        noteTextSize = context.getResources().getDimensionPixelSize(R.dimen.note_text_size);
        textPaint.setTextSize(noteTextSize);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        NoteRecyclerView zpNoteRecyclerView = (NoteRecyclerView) parent;
        // Indexed by adapter position, so it must cover every laid-out row's position or get()
        // throws. A null entry means that row gets no badge.
        List<Calendar> calendars = ((NoteAdapter) zpNoteRecyclerView.getAdapter()).getDisplayDate();

        final int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Translation is added so the badge moves with a row during animations.
            int translateY = Math.round(ViewCompat.getTranslationY(child));
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getTop() + lp.topMargin + translateY;

            int position = parent.getChildAdapterPosition(child);
            // A row with no adapter position, such as one being removed, has no entry to look up.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            Calendar calendar = calendars.get(position);
            String month;
            String day;
            int m;
            int d;
            if (calendar != null) {
                // Calendar.MONTH counts from 0, so March gives 2 + 1 = 3, padded to "03"; day 7
                // likewise becomes "07".
                m = calendar.get(Calendar.MONTH) + 1;
                d = calendar.get(Calendar.DAY_OF_MONTH);
                if (m < 10) {
                    month = "0" + m;
                } else {
                    month = "" + m;
                }
                if (d < 10) {
                    day = "0" + d;
                } else {
                    day = "" + d;
                }
                c.save();
                // Translation is applied only for the bitmap, so the identity Matrix draws it at
                // the badge corner; it is undone before the text, which uses absolute coordinates.
                c.translate(circleLeftPadding, top + circleTopPadding);
                c.drawBitmap(dateBitmap, new Matrix(), mPaint);
                // Vertical center of the badge: with top 100, top padding 10 and circleDiameter 20
                // this is 130.
                int yDivide = top + circleTopPadding + circleDiameter;
                c.restore();
                c.save();
                // Day baseline sits 8 px above the center line; x moves left by half the text size
                // so the two digits sit roughly centered.
                c.drawText(day, circleLeftPadding + circleDiameter - noteTextSize / 2, yDivide - 8, textPaint);
                // Line runs across the badge width of 2 * circleDiameter, inset 15 px at each end.
                c.drawLine(circleLeftPadding + 15, yDivide, circleLeftPadding + 2 * circleDiameter - 15, yDivide, textPaint);
                // Month baseline sits one text size plus 3 px below the line.
                c.drawText(month, circleLeftPadding + circleDiameter - noteTextSize / 2, yDivide + noteTextSize + 3, textPaint);
                c.restore();
            }
        }
    }
}
