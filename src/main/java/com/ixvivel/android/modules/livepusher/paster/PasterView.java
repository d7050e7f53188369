/*
 * Draws one sticker bitmap on a view, positioned, rotated and scaled, and for text stickers also
 * fits a string into a box inside the bitmap. setPasterData loads the sticker and sets ready.
 * onMeasure derives the width ratio against a 750-unit design width and the vertical limits.
 * onDraw turns design units into cached pixel geometry on its first pass after each load. In edit
 * mode, onTouchEvent repeats the same geometry to hit-test the touch in the rotated frame, then
 * moves, rotates or scales the sticker. State changes ask for a redraw through invalidateView,
 * which merges repeated requests into one posted task.
 */
package com.ixvivel.android.modules.livepusher.paster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvivel.sdk.R;

import tornevel.BidiTextUtils;
import tornevel.BitmapUtils;
import tornevel.DisplayUtils;
import tornevel.PasterRenderModel;
import tornevel.StringUtils;

public class PasterView extends View {

	public interface PasterCallback {
		
	}
	
	private PasterCallback listener;

	int id;
	/**
	 * 1 draws only the bitmap; 2 also draws a text box, but setPasterData turns 2 into 1 when the
	 * box width or height is zero.
	 */
	int type;
	/**
	 * 1 is normal, 2 is edit with frame and corner handles, 3 is a fixed centred layout drawn only
	 * for type 2, and 4 draws nothing; setPasterData copies it from data.textAlign only for type
	 * 2.
	 */
	int mode;

	private Bitmap bitmap;

	/**
	 * Set from data.useDefaultLayout when data is loaded, and forced to true by any touch event.
	 */
	boolean interactive;

	String text;

	/**
	 * View width divided by 750, e.g. a 1080 px wide view gives 1.44; every design-unit size is
	 * multiplied by it.
	 */
	private float uiScale = 1;
	private int viewWidth;
	private int viewHeight;

	/**
	 * Text box offset and size in design units from the data, turned into pixel values offsetX,
	 * offsetY, boxWidth and boxHeight on the next draw.
	 */
	private int textOffsetX;
	private int textOffsetY;

	private int textBoxWidth;
	private int textBoxHeight;

	/**
	 * Vertical range that clampY keeps the sticker centre in: 80 dp from the top down to 50 dp
	 * above the bottom.
	 */
	private int topLimit = 0;
	private int bottomLimit = 0;

	/**
	 * Stays false until setPasterData has run, so onDraw cannot use the paints or corner bitmaps
	 * before they exist.
	 */
	private boolean ready;

	/**
	 * Default vertical anchor, set to 125 dp on first draw; mode 3 always draws at this height.
	 */
	private int centerY = 0;

	/**
	 * Sticker centre in view pixels; Integer.MAX_VALUE means unset, and the first draw replaces it
	 * with the horizontal centre and centerY.
	 */
	int posX = Integer.MAX_VALUE;
	int posY = Integer.MAX_VALUE;

	float rotation;
	/**
	 * Stored without limits while dragging; each use clamps it to 0.44–0.70, and ACTION_UP writes
	 * the clamped value back.
	 */
	float scale = 1.0F;

	/**
	 * Bitmap size times uiScale, cached on first draw; zero means not yet computed.
	 */
	private int scaledWidth = 0;
	private int scaledHeight = 0;

	private int textColor;
	private int borderColor;
	/**
	 * Pixel offset of the text box from the bitmap's unscaled top-left corner; Integer.MAX_VALUE
	 * means not yet computed.
	 */
	private int offsetX = Integer.MAX_VALUE;
	private int offsetY = Integer.MAX_VALUE;
	private int boxWidth = 0;
	private int boxHeight = 0;

	private TextPaint textPaint;
	private Paint paint;
	private PaintFlagsDrawFilter drawFilter;

	/**
	 * Handles drawn centred on the top-left and bottom-right corners; both are sized from the
	 * start bitmap's dimensions.
	 */
	private Bitmap cornerBitmapStart;
	private Bitmap cornerBitmapEnd;
	private int handleWidth;
	private int handleHeight;

	/**
	 * Integer.MAX_VALUE marks "no point yet". The hit*Down flags are set on ACTION_DOWN and the
	 * hit*Move flags on ACTION_UP.
	 */
	private long downTime = 0;
	private float downX = Integer.MAX_VALUE;
	private float downY = Integer.MAX_VALUE;
	private float lastX = Integer.MAX_VALUE;
	private float lastY = Integer.MAX_VALUE;
	private boolean hitStartDown = false;
	private boolean hitEndDown = false;
	private boolean hitTextDown = false;
	private boolean hitBodyDown = false;
	private boolean hitStartMove = false;
	private boolean hitEndMove = false;
	private boolean hitTextMove = false;
	private boolean hitBodyMove = false;

	public PasterView(Context context) {
		super(context);
	}

	public PasterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PasterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final boolean isEditable() {
		return type == 2 && mode == 2;
	}

	/**
	 * If the view is not attached, getHandler is null and the mode change waits for the next
	 * redraw from elsewhere.
	 */
	public final void setModeNormal() {
		mode = 1;
		invalidateView();
	}

	public final void setModeEdit() {
		mode = 2;
		invalidateView();
	}

	public final void setModeHidden() {
		mode = 4;
		invalidateView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		viewWidth = getMeasuredWidth();
		viewHeight = getMeasuredHeight();
		// Example: a 1080 px wide view gives uiScale 1.44, and a 300 px bitmap is then drawn at
		// 432 px before the sticker scale.
		uiScale = (viewWidth * 1.0F / 750.0F);
		topLimit = DisplayUtils.dpToPx(getContext(), 80.0F);
		bottomLimit = viewHeight - DisplayUtils.dpToPx(getContext(), 50.0F);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn before data is loaded or measured, in hidden mode, or once the bitmap
		// has been recycled.
		if (!ready 
				|| viewWidth==0 || viewHeight==0 
				|| mode == 4 
				|| bitmap == null || bitmap.isRecycled()) {
			return;
		}

		if (drawFilter != null) {
			canvas.setDrawFilter(drawFilter);
		}
		
		if (centerY == 0) {
			centerY = DisplayUtils.dpToPx(getContext(), 125.0F);
		}
		
		// Cached values are recomputed only after resetGeometry zeroes them, so a change of width
		// after the first draw does not resize the sticker.
		if (scaledWidth == 0 || scaledHeight == 0) {
			scaledWidth = (int) (bitmap.getWidth() * uiScale);
			scaledHeight = (int) (bitmap.getHeight() * uiScale);
		}
		
		if (posX == Integer.MAX_VALUE || posY == Integer.MAX_VALUE) {
			posX = viewWidth / 2;
			posY = centerY;
		}

		if (type == 2) {
			if (offsetX == Integer.MAX_VALUE || offsetY == Integer.MAX_VALUE) {
				offsetX = (int) (textOffsetX * uiScale);
				offsetY = (int) (textOffsetY * uiScale);
			}
			
			if (boxWidth == 0 || boxHeight == 0) {
				boxWidth = (int) (textBoxWidth * uiScale);
				boxHeight = (int) (textBoxHeight * uiScale);
			}
		}

		if(type == 1){
			// The local clamp shadows the field, so a drag can push scale out of range while the
			// drawing stays within 0.44–0.70.
			float scale = clampScale(this.scale);

			int centerX = clampX(posX);
			int centerY = clampY(posY);

			// Rotating the canvas about the clamped centre lets the frame, handles and text use
			// unrotated rectangles.
			canvas.save();
			canvas.rotate(rotation, centerX, centerY);

			// Example: scaledWidth 432 at scale 0.5 gives a half-width of 108, so the sticker
			// spans centerX ± 108.
			final int w_ = (int) (scaledWidth * scale / 2);
			final int h_ = (int) (scaledHeight * scale / 2);

			final int left = centerX - w_;
			final int top = centerY - h_;
			final int right = centerX + w_;
			final int bottom = centerY + h_;

			final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			final Rect dst = new Rect(left, top, right, bottom);

			canvas.drawBitmap(bitmap, src, dst, paint);

			// The edit frame and handles are drawn in the same rotated state as the bitmap, so
			// they turn with it.
			if (this.mode == 2) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setPathEffect(null);
				paint.setColor(Color.WHITE);
				paint.setStrokeWidth(2);
				canvas.drawRect(dst, paint);

				final Rect src1 = new Rect(0, 0, handleWidth, handleHeight);
				final Rect dst1 = new Rect((left - handleWidth / 2), (top - handleHeight / 2), (left + handleWidth / 2), (top + handleHeight / 2));
				final Rect dst2 = new Rect((right - handleWidth / 2), (bottom - handleHeight / 2), (right + handleWidth / 2), (bottom + handleHeight / 2));
				
				canvas.drawBitmap(cornerBitmapStart, src1, dst1, paint);
				canvas.drawBitmap(cornerBitmapEnd, src1, dst2, paint);
			}

			canvas.restore();

		} else if (type == 2) {
			if (this.mode == 1 || this.mode == 2) {
				float scale = clampScale(this.scale);

				int centerX = clampX(posX);
				int centerY = clampY(posY);

				canvas.save();
				canvas.rotate(rotation, centerX, centerY);

				final int w_ = (int) (scaledWidth * scale / 2);
				final int h_ = (int) (scaledHeight * scale / 2);

				final int left = centerX - w_;
				final int top = centerY - h_;
				final int right = centerX + w_;
				final int bottom = centerY + h_;

				final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				final Rect dst = new Rect(left, top, right, bottom);

				canvas.drawBitmap(bitmap, src, dst, paint);

				// The box offset and size use the same scale as the bitmap, measured from its
				// top-left corner. Example: boxWidth 200 and offsetX 40 at scale 0.5 give a 100 px
				// box starting 20 px right of left.
				final int w1 = (int) (boxWidth * scale);
				final int h1 = (int) (boxHeight * scale);
				final int l1 = (int) (left + offsetX * scale);
				final int t1 = (int) (top + offsetY * scale);
				final int r1 = l1 + w1;
				final int b1 = t1 + h1;

				if (this.mode == 2) {
					paint.setStyle(Paint.Style.STROKE);
					paint.setPathEffect(null);
					paint.setColor(Color.WHITE);
					paint.setStrokeWidth(2);
					canvas.drawRect(dst, paint);

					final Rect src1 = new Rect(0, 0, handleWidth, handleHeight);
					final Rect dst1 = new Rect((left - handleWidth / 2), (top - handleHeight / 2), (left + handleWidth / 2), (top + handleHeight / 2));
					final Rect dst2 = new Rect((right - handleWidth / 2), (bottom - handleHeight / 2), (right + handleWidth / 2), (bottom + handleHeight / 2));
					
					canvas.drawBitmap(cornerBitmapStart, src1, dst1, paint);
					canvas.drawBitmap(cornerBitmapEnd, src1, dst2, paint);

					final Rect dst3 = new Rect(l1, t1, r1, b1);

					paint.setStyle(Paint.Style.STROKE);
					paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0));
					paint.setColor(borderColor);
					paint.setStrokeWidth(2);
					canvas.drawRect(dst3, paint);
				}

				if (StringUtils.isNotEmpty(text)) {

					textPaint.setColor(textColor);

					// 44 design units of font size at the current scale, e.g. a 750 px view at
					// scale 0.5 gives 22 px before buildLayout shrinks it.
					float textSize = (viewWidth * 44F * scale / 750F);

					// buildLayout leaves its final font size on textPaint, so the measureText and
					// getTextHeight calls below use the shrunk size.
					StaticLayout stl = buildLayout(text, textSize, w1, h1);
					if (stl != null) {
						textPaint.setTextAlign(Paint.Align.LEFT);

						int x = 0;
						// Only a single line is centred by hand, e.g. w1 100 and text width 60
						// give x = 20.
						if (stl.getLineCount() == 1) {
							int tw1 = (int) textPaint.measureText(text);

							// ALIGN_NORMAL lays out right-to-left text from the right edge, so the
							// same shift is applied to the left.
							if (BidiTextUtils.isRtlText(text)) {
								x = -(w1 - tw1) / 2;
							} else {
								x = (w1 - tw1) / 2;
							}
						}

						// Centres vertically from the full font-metrics height times the line
						// count, e.g. h1 100, line height 30 and two lines give y = 20.
						float y = (h1 - getTextHeight(textPaint) * stl.getLineCount()) / 2F;

						// This translation stays inside the rotated save, so the restore below
						// undoes both.
						canvas.translate(l1 + x, t1 + y);
						stl.draw(canvas);
					}
				}

				canvas.restore();
			} else if (this.mode == 3) {
				final int w_ = (int) (scaledWidth * 1 / 2);
				final int h_ = (int) (scaledHeight * 1 / 2);

				final int left = viewWidth / 2 - w_;
				final int top = centerY - h_;
				final int right = viewWidth / 2 + w_;
				final int bottom = centerY + h_;

				final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
				final Rect dst = new Rect(left, top, right, bottom);

				canvas.drawBitmap(bitmap, src, dst, paint);

				final int w1 = (int) (boxWidth * 1);
				final int h1 = (int) (boxHeight * 1);
				final int l1 = (int) (left + offsetX * 1);
				final int t1 = (int) (top + offsetY * 1);

				final Rect dst1 = new Rect(l1, t1, l1 + w1, t1 + h1);

				paint.setStyle(Paint.Style.STROKE);
				paint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0));
				paint.setColor(borderColor);
				paint.setStrokeWidth(2);
				canvas.drawRect(dst1, paint);

				if (StringUtils.isNotEmpty(text)) {

					textPaint.setColor(textColor);

					float textSize = (viewWidth * 44F * 1 / 750F);

					StaticLayout stl = buildLayout(text, textSize, w1, h1);
					if (stl != null) {
						textPaint.setTextAlign(Paint.Align.LEFT);

						int x = 0;
						if (stl.getLineCount() == 1) {
							int tw1 = (int) textPaint.measureText(text);

							if (BidiTextUtils.isRtlText(text)) {
								x = -(w1 - tw1) / 2;
							} else {
								x = (w1 - tw1) / 2;
							}
						}

						float y = (h1 - getTextHeight(textPaint) * stl.getLineCount()) / 2F;

						// No outer save exists in this branch, so the translation gets its own
						// save and restore.
						canvas.save();
						canvas.translate(l1 + x, t1 + y);
						stl.draw(canvas);
						canvas.restore();
					}
				}
			}
		}
	}

	/**
	 * Clears the listener and resets the cached geometry so the next draw recomputes sizes for the
	 * new bitmap. For type 1, mode keeps its previous value. Corner bitmaps and paints are rebuilt
	 * on every call, and ready is set last.
	 */
	public final void setPasterData(PasterRenderModel data) {
		listener = null;

		resetGeometry();

		this.id = data.pasterId;
		this.type = data.layerType;
		this.bitmap = data.bitmap;
		
		posX = data.centerX;
		posY = data.centerY;
		rotation = data.rotateDegree;
		scale = data.scale;
		
		if (type == 2) {
			this.mode = data.textAlign;
			this.text = data.text;
			this.textColor = data.fontColor;
			this.borderColor = data.inputColor;
			this.textOffsetX = data.textLeft;
			this.textOffsetY = data.textTop;
			this.textBoxWidth = data.textWidth;
			this.textBoxHeight = data.textHeight;

			// without a text box the paster is drawn as a plain image
			if (textBoxWidth == 0 || textBoxHeight == 0) {
				type = 1;
			}
		}
		
		cornerBitmapStart = BitmapUtils.decodeResourceRetry(getContext(), R.drawable.rq, 0);
		cornerBitmapEnd = BitmapUtils.decodeResourceRetry(getContext(), R.drawable.rt, 0);
		
		// Both handles use the start bitmap's size, so the end bitmap is scaled into the same
		// rectangle.
		handleWidth = cornerBitmapStart.getWidth();
		handleHeight = cornerBitmapStart.getHeight();

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

		interactive = data.useDefaultLayout;

		ready = true;
	}
	
	/**
	 * Sets everything back to its "unset" value so onDraw recomputes it; centerY is kept.
	 */
	private void resetGeometry() {
		posX = Integer.MAX_VALUE;
		posY = Integer.MAX_VALUE;
		
		scaledWidth = 0;
		scaledHeight = 0;
		
		offsetX = Integer.MAX_VALUE;
		offsetY = Integer.MAX_VALUE;
		boxWidth = 0;
		boxHeight = 0;
	}
	
	/**
	 * Keeps a horizontal centre within 0..viewWidth, so the sticker centre cannot leave the view
	 * sideways.
	 */
	private int clampX(int value) {
		if (value < 0) { 
			value = 0;
		} else if (value > viewWidth) { 
			value = viewWidth; 
		}
		
		return value;
	}

	/**
	 * If the view is short enough that bottomLimit is below topLimit, values under topLimit become
	 * topLimit and all others become bottomLimit.
	 */
	private int clampY(int value) {
		if (value < topLimit) { 
			value = topLimit;
		} else if (value > bottomLimit) {
			value = bottomLimit;
		}
		
		return value;
	}
	
	// Shrinks the font size step by step until the text fits into the box height.
	private StaticLayout buildLayout(String text, float fontSize, int width, int height) {
		// A zero-sized box yields null, and callers then skip the text.
		if (width <= 0 || height <= 0) {
			return null;
		}
		
		StaticLayout stl = null;
		
		int loop = 0;
		// Tries at most 100 sizes, 0.5 px apart. If none fits, the last, still too tall, layout is
		// returned.
		while (++loop <= 100) {
			textPaint.setTextSize(fontSize);
			stl = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, true);
			if (stl.getHeight() <= height) {
				break;
			}
			
			fontSize -= 0.5f;
		}
		
		return stl;
	}
	
	/**
	 * Measures from top to bottom of the font metrics, which is taller than one line's ascent plus
	 * descent.
	 */
	private static float getTextHeight(TextPaint paint) {
        Paint.FontMetrics bounds = paint.getFontMetrics();
        return bounds.bottom - bounds.top;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Set even in modes that leave the event to View.
		interactive = true;
		
		if (mode == 2) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				// Each gesture starts from a clean state, so flags and points from the previous
				// gesture cannot leak into this one.
				resetTouchState();
				
				downTime = System.currentTimeMillis();
				downX = event.getX();
				downY = event.getY();
				
				final float eventX = downX;
				final float eventY = downY;
				
				// Rebuilds the same rectangles onDraw uses, so hit areas match what is on screen.
				final float scaleFactor = clampScale(scale);

				final int centerX = clampX(posX);
				final int centerY = clampY(posY);

				final int w_ = (int) (scaledWidth * scaleFactor / 2);
				final int h_ = (int) (scaledHeight * scaleFactor / 2);

				final int left = centerX - w_;
				final int top = centerY - h_;
				final int right = centerX + w_;
				final int bottom = centerY + h_;

				Rect body = new Rect(left, top, right, bottom);

				final Rect start = new Rect((left - handleWidth / 2), (top - handleHeight / 2), (left + handleWidth / 2), (top + handleHeight / 2));
				final Rect end = new Rect((right - handleWidth / 2), (bottom - handleHeight / 2), (right + handleWidth / 2), (bottom + handleHeight / 2));

				final int w1 = (int) (boxWidth * scaleFactor);
				final int h1 = (int) (boxHeight * scaleFactor);
				final int l1 = (int) (left + offsetX * scaleFactor);
				final int t1 = (int) (top + offsetY * scaleFactor);

				Rect box = new Rect(l1, t1, l1 + w1, t1 + h1);

				// rotate the touch point back into the paster's unrotated frame
				double r = Math.toRadians(-rotation);
				double s = Math.sin(r);
				double c = Math.cos(r);

				// Example: at rotation 90, a touch 10 px right of centre maps to 10 px above it,
				// the sticker's unrotated top side.
				final int x = (int) (centerX + (eventX - centerX) * c - (eventY - centerY) * s);
				final int y = (int) (centerY + (eventX - centerX) * s + (eventY - centerY) * c);
				
				// Several flags can be true at once, since the handles overlap the body's corners;
				// in ACTION_MOVE the end handle takes priority.
				hitStartDown = start.contains(x, y);
				hitEndDown = end.contains(x, y);
				hitTextDown = box.contains(x, y);
				hitBodyDown = body.contains(x, y);
				break;
			}
			
			case MotionEvent.ACTION_MOVE: {
				float eventX = event.getX();
				float eventY = event.getY();
				
				if (hitEndDown) {
					// dragging the end handle rotates and scales around the paster position
					int rotation_ = 0;
					if (lastX != Integer.MAX_VALUE && lastY != Integer.MAX_VALUE) {
						// The angle from the last point, or from the down point on the first move,
						// is truncated to whole degrees, so a step under one degree adds nothing.
						rotation_ = (int) angleBetween(lastX, lastY, posX, posY, eventX, eventY);
					} else if (downX != Integer.MAX_VALUE || downY != Integer.MAX_VALUE) {
						rotation_ = (int) angleBetween(downX, downY, posX, posY, eventX, eventY);
					}
						
					if (rotation_ != 0) {
						this.rotation += rotation_;
					}
					
					float scale_ = 1.0F;
					if (lastX != Integer.MAX_VALUE && lastY != Integer.MAX_VALUE) {
						// Ratio of distances from the sticker centre, e.g. moving from 100 px to
						// 110 px away gives 1.1.
						scale_ = scaleRatio(posX, posY, lastX, lastY, eventX, eventY);
					} else if (downX != Integer.MAX_VALUE || downY != Integer.MAX_VALUE) {
						scale_ = scaleRatio(posX, posY, downX, downY, eventX, eventY);
					}
						
					if (scale_ != 1.0F) {
						// Scale grows multiplicatively and is clamped only at draw time and on
						// ACTION_UP.
						this.scale = this.scale * scale_;
					}
					
					if (rotation_ != 0 || scale_ != 1.0F) {
						invalidateView();
					}
					
				} else if (hitTextDown || hitBodyDown) {
					float translate_x = 0.0F;
					float translate_y = 0.0F;
					
					if (lastX != Integer.MAX_VALUE && lastY != Integer.MAX_VALUE) {
						// The delta is measured from the last point, or from the down point on the
						// first move.
						translate_x = -(lastX - eventX);
						translate_y = -(lastY - eventY);
					} else if (downX != Integer.MAX_VALUE || downY != Integer.MAX_VALUE) {
						translate_x = -(downX - eventX);
						translate_y = -(downY - eventY);
					}
						
					if (translate_x != 0.0F || translate_y != 0.0F) {
						final int dx = (int) translate_x;
						final int dy = (int) translate_y;
						this.posX = posX + dx;
						this.posY = posY + dy;
						// The unapplied fractional part is carried into the next move event.
						eventX -= translate_x - dx;
						eventY -= translate_y - dy;
						invalidateView();
					}
				}
				
				// Recorded on every move, even when nothing was hit, so the next delta starts from
				// here.
				lastX = eventX;
				lastY = eventY;
				break;
			}
				
			case MotionEvent.ACTION_UP: {
				// Writes the clamped values back so the stored state matches what was drawn.
				scale = clampScale(scale);
				posX = clampX(posX);
				posY = clampY(posY);
				
				final float eventX = event.getX();
				final float eventY = event.getY();
				
				final float scaleFactor = clampScale(scale);

				final int centerX = clampX(posX);
				final int centerY = clampY(posY);

				final int w_ = (int) (scaledWidth * scaleFactor / 2);
				final int h_ = (int) (scaledHeight * scaleFactor / 2);

				final int left = centerX - w_;
				final int top = centerY - h_;
				final int right = centerX + w_;
				final int bottom = centerY + h_;

				final Rect body = new Rect(left, top, right, bottom);

				final Rect start = new Rect((left - handleWidth / 2), (top - handleHeight / 2), (left + handleWidth / 2), (top + handleHeight / 2));
				final Rect end = new Rect((right - handleWidth / 2), (bottom - handleHeight / 2), (right + handleWidth / 2), (bottom + handleHeight / 2));

				double r = Math.toRadians(-rotation);
				double s = Math.sin(r);
				double c = Math.cos(r);

				final int x = (int) (centerX + (eventX - centerX) * c - (eventY - centerY) * s);
				final int y = (int) (centerY + (eventX - centerX) * s + (eventY - centerY) * c);

				hitStartMove = start.contains(x, y);
				hitEndMove = end.contains(x, y);
				hitBodyMove = body.contains(x, y);
				
				// The text box is tested only for text stickers in edit mode.
				if (type == 2 && mode == 2) {
					final int w1 = (int) (boxWidth * scaleFactor);
					final int h1 = (int) (boxHeight * scaleFactor);
					final int l1 = (int) (left + offsetX * scaleFactor);
					final int t1 = (int) (top + offsetY * scaleFactor);

					Rect box = new Rect(l1, t1, l1 + w1, t1 + h1);
					
					hitTextMove = box.contains(x, y);
				}
				
				if (!hitStartDown || !hitStartMove || listener == null) {
					if (hitTextDown && hitTextMove) {
						System.currentTimeMillis();
					}
				}
				break;
			}
				
			default:
				break;
			}
			
			return true;
		} else if (mode == 3) {
			
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				resetTouchState();
				downTime = System.currentTimeMillis();
				break;
				
			case MotionEvent.ACTION_UP:
				System.currentTimeMillis();
				break;

			default:
				break;
			}
			
			return true;
		}
		
		// Normal and hidden modes leave the event to View.
		return super.onTouchEvent(event);
	}

	/**
	 * Works in degrees with y pointing down, so a positive result is clockwise, the same direction
	 * as canvas.rotate. The modulo keeps the sign.
	 */
	private static double angleBetween(float startX, float startY, float centerX, float centerY, float endX, float endY) {
		
		double angle1 = Math.atan2((startY - centerY), (startX - centerX)) * 180 / Math.PI;
		double angle2 = Math.atan2((endY - centerY), (endX - centerX)) * 180 / Math.PI;
		
		return (angle2 - angle1) % 360;
	}
	
	/**
	 * Returns 1 when the start point sits on the centre, which avoids a division by zero.
	 */
	private static float scaleRatio(int centerX, int centerY, float fromX, float fromY, float toX, float toY) {
		
		float d1 = (float) Math.sqrt(Math.abs(fromX - centerX) * Math.abs(fromX - centerX) 
				+ Math.abs(fromY - centerY) * Math.abs(fromY - centerY));
		float d2 = (float) Math.sqrt(Math.abs(toX - centerX) * Math.abs(toX - centerX) 
				+ Math.abs(toY - centerY) * Math.abs(toY - centerY));
		
		return (d1 != 0) ? (d2 / d1) : 1F;
	}

	/**
	 * Clears all touch state back to its "no point yet" values, so a new gesture starts with
	 * nothing hit and no stored points.
	 */
	private void resetTouchState() {
		downTime = 0L;
		downX = Integer.MAX_VALUE;
		downY = Integer.MAX_VALUE;
		lastX = Integer.MAX_VALUE;
		lastY = Integer.MAX_VALUE;
        hitStartDown = false;
		hitEndDown = false;
		hitTextDown = false;
		hitBodyDown = false;
		hitStartMove = false;
		hitEndMove = false;
		hitTextMove = false;
        hitBodyMove = false;
	}

	/**
	 * Removing the pending task before posting means several calls before it runs produce only one
	 * postInvalidate.
	 */
	final void invalidateView() {
		Handler handler = getHandler();
		if (handler != null) {
			handler.removeCallbacks(invalidateTask);
			handler.post(invalidateTask);
		}
	}

	private Runnable invalidateTask = new Runnable() {
		@Override
		public void run() {
			postInvalidate();
		}
	};

	/**
	 * Example: 0.3 becomes 0.44, 1.0 becomes 0.70, and 0.5 is unchanged.
	 */
	private static float clampScale(float scale) {
		float result = scale;
		
		if (result < 0.44f) {
			result = 0.44f;
		} else if (result > 0.70f) {
			result = 0.70f;
		}
		
		return result;
	}
}
