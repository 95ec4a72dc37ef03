/*
 * Prepares what the old khatam widget shows: the task in progress from GlobalVariables, its
 * percentage and remaining ayahs from the global ayah index, the Hijri date from DateHigri, and a
 * bitmap that draws them all. getWidgetImage only draws the values it is handed, so callers
 * compute them first with the other methods.
 */
package com.zenlabex.myquran;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.calvirio.myquran.GlobalVariables;

import java.util.Calendar;

/**
 * Data and drawing for the old khatam widget; the task data comes from GlobalVariables.
 */
public class Functions {

	/**
	 * The khatam task in progress. When every task is done this is the whole Quran read to its
	 * end (100 %, nothing left), never null.
	 */
	public static TaskEntity getLastTask(Context context) {
		TaskEntity lastTask = GlobalVariables.getInstance().getLastTask(context);
		if (lastTask == null)
			lastTask = new TaskEntity(null, 1, 1, 114, 6, 114, 6, true, 0, null);
		return lastTask;
	}

	public static int getKhatamPercentage(TaskEntity task) {
		return GlobalVariables.getKhatamPercentage(task);
	}

	/**
	 * Ayahs after the last position up to the task's end.
	 */
	public static int getRemainingAyyah(TaskEntity task) {
		// Example: a task ending at 2:10 (index 17) with last position 2:5 (index 12) gives 5; the
		// last-read ayah itself is not counted.
		return GlobalVariables.getAyyahIndex(task.toSurah, task.toAyah) - GlobalVariables.getAyyahIndex(task.lastSurah, task.lastAyah);
	}

	public static String getTodayHijriString() {
		return DateHigri.writeIslamicDate(Calendar.getInstance());
	}

	/**
	 * The progress ring (drawn as KhatamWidgetProvider draws it) with the percentage inside, in a
	 * circleWidth square, and the position, ayahs left and Hijri date beside it.
	 */
	public static Bitmap getWidgetImage(Context context, int percentage, String position, int remaining, String hijri) {
		int width = KhatamWidget.circleWidth;
		int line = KhatamWidget.lineWidth;
		// Four circle widths wide: the first square holds the ring and the remaining width holds
		// the text lines.
		Bitmap bmp = Bitmap.createBitmap(width * 4, width, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);

		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFFFFFF);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeWidth(line);

		Path circle = new Path();
		// Inset by two line widths on each side so the stroke, which extends half its width
		// outside the path, stays inside the square.
		RectF oval = new RectF(line * 2, line * 2, width - line * 2, width - line * 2);
		// Starts at -90 degrees, the top, and sweeps clockwise: 50 % gives 180 degrees and 100 % a
		// full circle.
		circle.addArc(oval, -90, percentage * 360 * 0.01f);
		canvas.drawPath(circle, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(width / 6);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// The baseline sits a twelfth of the width below the center, which roughly centers text of
		// size width/6 on the ring.
		canvas.drawText(percentage + "%", width / 2, width / 2 + width / 12, mPaint);

		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setTextSize(width / 8);
		// The lines start two line widths right of the ring's square, on baselines at a quarter, a
		// half and three quarters of the height.
		canvas.drawText(position, width + line * 2, width / 4, mPaint);
		canvas.drawText(remaining + " ayat lagi", width + line * 2, width / 2, mPaint);
		canvas.drawText(hijri, width + line * 2, width * 3 / 4, mPaint);
		return bmp;
	}
}
