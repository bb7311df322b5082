/*
 * Draws a filled round bullet in the leading margin of the first line of a span, and reserves the
 * bullet's diameter plus a gap as the indent for every line. The paint's style and colour are
 * saved before the bullet is drawn and restored afterwards, so the paint the layout hands in is
 * left as it was for the text that follows.
 */
package com.pelnetro.zappointplus.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

public class NoteBulletSpan implements LeadingMarginSpan {
	int textSpacing;
	public NoteBulletSpan() {
		mGapWidth = STANDARD_GAP_WIDTH;
		mWantColor = false;
		mColor = 0;
	}
	
	public NoteBulletSpan(int gapWidth) {
		mGapWidth = gapWidth;
		mWantColor = false;
		mColor = 0;
	}
	
	public void setTextSpacing(int textSpacing) {
		this.textSpacing = textSpacing;
	}

	@Override
	public int getLeadingMargin(boolean first) {
		// With the default gap this is 2 * 3 + 2 = 8 pixels, and it is the same for first and
		// later lines.
		return 2 * BULLET_RADIUS + mGapWidth;
	}

	@Override
	public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
								  int baseline, int bottom, CharSequence text, int start, int end,
								  boolean first, Layout l) {
		// Only the line where this span begins gets a bullet; later wrapped lines of the same span
		// keep the indent but show no mark.
		if (((Spanned) text).getSpanStart(this) == start) {
			Style style = p.getStyle();
			int oldcolor = 0;

			if (mWantColor) {
				oldcolor = p.getColor();
				p.setColor(mColor);
			}

			p.setStyle(Style.FILL);

			if (c.isHardwareAccelerated()) {
				// The path is static, so it is built once and then reused by every instance.
				if (sBulletPath == null) {
					sBulletPath = new Path();
					// The cached bullet path is drawn slightly bigger than the software bullet.
					sBulletPath.addCircle(0.0f, 0.0f, 1.2f * BULLET_RADIUS,
							Direction.CW);
				}

				c.save();
				// dir is -1 for right-to-left text, which puts the centre three pixels to the left
				// of x; vertically the bullet sits midway between the line's top and bottom.
				c.translate(x + dir * BULLET_RADIUS, (top + bottom) / 2.0f);
				c.drawPath(sBulletPath, p);
				c.restore();
			} else {
				c.drawCircle(x + dir * BULLET_RADIUS, (top + bottom) / 2.0f,
						BULLET_RADIUS, p);
			}

			if (mWantColor) {
				p.setColor(oldcolor);
			}

			p.setStyle(style);
		}
	}

	private static final int BULLET_RADIUS = 3;
	private static final int STANDARD_GAP_WIDTH = 2;

	private static Path sBulletPath = null;

	private final int mGapWidth;
	private final boolean mWantColor;
	private final int mColor;
}
