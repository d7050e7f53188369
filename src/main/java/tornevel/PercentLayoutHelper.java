/*
 * Sizes and positions a ViewGroup's children as fractions of the parent's content area.
 * handleMeasure rewrites each child's layout params from its PercentLayoutInfo, which first saves
 * the original values in its baseParams. needsRemeasure switches too-small wrap_content children
 * back to wrap_content, and restoreChildrenParams copies the saved values back. Because restoring
 * reads what applying saved, a restore must come after an apply. A child takes part only if its
 * layout params implement PercentLayoutInfoProvider and return non-null info. fromAttributes
 * builds that info from styled attributes.
 */
package tornevel;

import androidx.core.view.ViewCompat;
import com.ixvivel.sdk.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public final class PercentLayoutHelper {

    /**
     * The host whose children are adjusted; the helper changes only the children's layout params.
     */
    private final ViewGroup viewGroup;


    /**
     * Implemented by a child's layout params to expose its percentage info. Children whose params
     * do not implement it are left untouched.
     */
    public interface PercentLayoutInfoProvider {
        public PercentLayoutInfo getPercentLayoutInfo();
    }


    public PercentLayoutHelper(ViewGroup host) {
        viewGroup = host;
    }


    /**
     * Snapshot of a child's size and margins as they were before percentages were applied, plus
     * flags marking dimensions that were taken from the aspect ratio.
     */
    static final class PercentLayoutParams extends ViewGroup.MarginLayoutParams {
        // Set while the height was derived from the aspect ratio
        private boolean aspectHeightApplied;
        // Set while the width was derived from the aspect ratio
        private boolean aspectWidthApplied;


        public PercentLayoutParams() {
            super(0, 0);
        }
    }


    /**
     * Percentages for one child; a negative value means not set and leaves that size or margin as
     * it is.
     */
    public static final class PercentLayoutInfo {
        public float aspectRatio;
        public float topMarginPercent;
        public float startMarginPercent;
        public float rightMarginPercent;
        public float leftMarginPercent;
        public float heightPercent;
        public float endMarginPercent;
        public float bottomMarginPercent;
        public float widthPercent;

        /**
         * Overwritten on every apply call; the restore methods copy it back onto the child.
         */
        final PercentLayoutParams baseParams;


        /**
         * Every value starts at -1, so a fresh info changes nothing until fields are set.
         */
        public PercentLayoutInfo() {
            widthPercent = -1.0F;
            heightPercent = -1.0F;
            leftMarginPercent = -1.0F;
            topMarginPercent = -1.0F;
            rightMarginPercent = -1.0F;
            bottomMarginPercent = -1.0F;
            startMarginPercent = -1.0F;
            endMarginPercent = -1.0F;
            aspectRatio = -1.0F;
            baseParams = new PercentLayoutParams();
        }

        /**
         * Example: with parentWidth 1000, widthPercent 0.5, a height of 0, no heightPercent and
         * aspectRatio 2.0, the width becomes 500. The height then becomes round(500 / 2) = 250,
         * and aspectHeightApplied is set.
         */
        public final void applyPercentSize(ViewGroup.LayoutParams layoutParams, int parentWidth, int parentHeight) {
            boolean deriveWidth;
            deriveWidth = false;
            boolean deriveHeight;
            deriveHeight = false;

            // The snapshot must be taken before the params are overwritten below, otherwise a
            // restore would bring back the percentage values.
            baseParams.width = layoutParams.width;
            baseParams.height = layoutParams.height;
            // A zero (or previously derived) size without a percentage is taken from the aspect ratio
            if((baseParams.aspectWidthApplied || baseParams.width == 0) && widthPercent < 0.0F){
                deriveWidth = true;
            }
            if((baseParams.aspectHeightApplied || baseParams.height == 0) && heightPercent < 0.0F){
                deriveHeight = true;
            }

            if(widthPercent >= 0.0F){
                layoutParams.width = Math.round((float)parentWidth * widthPercent);
            }
            if(heightPercent >= 0.0F){
                layoutParams.height = Math.round((float)parentHeight * heightPercent);
            }

            // Width is derived first, from the possibly percent-set height, and height is derived
            // afterwards from the width just computed.
            if (aspectRatio >= 0.0F) {
                if (deriveWidth == true) {
                    layoutParams.width = Math.round((float) layoutParams.height * aspectRatio);
                    baseParams.aspectWidthApplied = true;
                }
                if (deriveHeight == true) {
                    layoutParams.height = Math.round((float) layoutParams.width / aspectRatio);
                    baseParams.aspectHeightApplied = true;
                }
            }
        }

        /**
         * Sizes first, then snapshots all six margins, then replaces each margin that has a
         * percentage. Left, right, start and end use parentWidth, while top and bottom use
         * parentHeight.
         */
        public final void applyPercentMargins(View view, ViewGroup.MarginLayoutParams marginLayoutParams, int parentWidth, int parentHeight){
            boolean startOrEndSet;
            startOrEndSet = false;

            applyPercentSize(marginLayoutParams, parentWidth, parentHeight);
            baseParams.leftMargin = marginLayoutParams.leftMargin;
            baseParams.topMargin = marginLayoutParams.topMargin;
            baseParams.rightMargin = marginLayoutParams.rightMargin;
            baseParams.bottomMargin = marginLayoutParams.bottomMargin;

            MarginCompat.setMarginStart(baseParams, MarginCompat.getMarginStart(marginLayoutParams));
            MarginCompat.setMarginEnd(baseParams, MarginCompat.getMarginEnd(marginLayoutParams));

            if(leftMarginPercent >= 0.0F){
                marginLayoutParams.leftMargin = Math.round((float)parentWidth * leftMarginPercent);
            }
            if(topMarginPercent >= 0.0F){
                marginLayoutParams.topMargin = Math.round((float)parentHeight * topMarginPercent);
            }
            if(rightMarginPercent >= 0.0F){
                marginLayoutParams.rightMargin = Math.round((float)parentWidth * rightMarginPercent);
            }
            if(bottomMarginPercent >= 0.0F){
                marginLayoutParams.bottomMargin = Math.round((float)parentHeight * bottomMarginPercent);
            }

            if(startMarginPercent >= 0.0F){
                MarginCompat.setMarginStart(marginLayoutParams, Math.round((float)parentWidth * startMarginPercent));
                startOrEndSet = true;
            }

            if(endMarginPercent >= 0.0F){
                MarginCompat.setMarginEnd(marginLayoutParams, Math.round((float)parentWidth * endMarginPercent));
                startOrEndSet = true;
            }

            // The layout direction is passed to MarginCompat only when a start or end percentage
            // was applied and a view was given.
            if(startOrEndSet && view != null){
                MarginCompat.resolveLayoutDirection(marginLayoutParams, ViewCompat.getLayoutDirection(view));
            }
        }

        /**
         * Lists the size and margin percentages; the aspect ratio is not included.
         */
        @Override
        public final String toString(){
            return String.format("PercentLayoutInformation width: %f height %f, margins (%f, %f,  %f, %f, %f, %f)", new Object[]{
                    Float.valueOf(widthPercent),
                    Float.valueOf(heightPercent),
                    Float.valueOf(leftMarginPercent),
                    Float.valueOf(topMarginPercent),
                    Float.valueOf(rightMarginPercent),
                    Float.valueOf(bottomMarginPercent),
                    Float.valueOf(startMarginPercent),
                    Float.valueOf(endMarginPercent)
            });
        }

        /**
         * Relies on an earlier applyPercentMargins; without one the snapshot still holds the zeros
         * from construction.
         */
        public final void restoreMargins(ViewGroup.MarginLayoutParams marginLayoutParams){
            restoreSize(marginLayoutParams);
            marginLayoutParams.leftMargin = baseParams.leftMargin;
            marginLayoutParams.topMargin = baseParams.topMargin;
            marginLayoutParams.rightMargin = baseParams.rightMargin;
            marginLayoutParams.bottomMargin = baseParams.bottomMargin;

            MarginCompat.setMarginStart(marginLayoutParams, MarginCompat.getMarginStart(baseParams));
            MarginCompat.setMarginEnd(marginLayoutParams, MarginCompat.getMarginEnd(baseParams));
        }

        /**
         * A dimension that came from the aspect ratio keeps its derived value instead of the
         * snapshot. Both flags are then cleared, so the next apply decides again from the current
         * params.
         */
        public final void restoreSize(ViewGroup.LayoutParams layoutParams){
            if(!baseParams.aspectWidthApplied){
                layoutParams.width = baseParams.width;
            }
            if(!baseParams.aspectHeightApplied){
                layoutParams.height = baseParams.height;
            }

            baseParams.aspectWidthApplied = false;
            baseParams.aspectHeightApplied = false;
        }
    }

    /**
     * Children with margin params get both their size and margins restored, and other children get
     * only their size restored.
     */
    public final void restoreChildrenParams(){
        int childCount = viewGroup.getChildCount();
        PercentLayoutInfo percentLayoutInfo;

        for(int i=0; i<childCount; i++) {
            View view = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            PercentLayoutInfoProvider infoProvider = null;

            if(layoutParams instanceof PercentLayoutInfoProvider){
                infoProvider = (PercentLayoutInfoProvider)layoutParams;
                percentLayoutInfo = infoProvider.getPercentLayoutInfo();
            } else {
                percentLayoutInfo = null;
            }

            if(percentLayoutInfo != null){
                if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                    percentLayoutInfo.restoreMargins((ViewGroup.MarginLayoutParams)layoutParams);
                } else {
                    percentLayoutInfo.restoreSize(layoutParams);
                }
            }
        }

    }

    /**
     * Switches a child's dimension to -2 (wrap_content) when its percentage left it too small and
     * its original value was wrap_content. Returns true if any child changed, which means the host
     * should measure again.
     */
    public final boolean needsRemeasure(){
        int childCount = viewGroup.getChildCount();
        PercentLayoutInfo percentLayoutInfo;
        boolean remeasure = false;

        for(int i=0; i<childCount; i++) {
            View view = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            PercentLayoutInfoProvider infoProvider = null;

            if(layoutParams instanceof PercentLayoutInfoProvider){
                infoProvider = (PercentLayoutInfoProvider)layoutParams;
                percentLayoutInfo = infoProvider.getPercentLayoutInfo();
            } else {
                percentLayoutInfo = null;
            }

            if(percentLayoutInfo != null){
                if(widthNeedsRemeasure(view, percentLayoutInfo)){
                    layoutParams.width = -2;
                    remeasure = true;
                }
                if(heightNeedsRemeasure(view, percentLayoutInfo)) {
                    layoutParams.height = -2;
                    remeasure = true;
                }
            }
        }

        return remeasure;
    }

    // True when the measured state reports the height as too small for a wrap_content view
    private static boolean heightNeedsRemeasure(View view, PercentLayoutInfo percentLayoutInfo){
        // All three must hold: the too-small bit in the top state byte, a height percentage, and
        // an original height of -2. Fixed heights never trigger a remeasure.
        return (ViewCompat.getMeasuredHeightAndState(view) & 0xff000000) == 0x1000000 &&
                percentLayoutInfo.heightPercent >= 0.0F &&
                percentLayoutInfo.baseParams.height == -2;
    }

    // True when the measured state reports the width as too small for a wrap_content view
    private static boolean widthNeedsRemeasure(View view, PercentLayoutInfo percentLayoutInfo){
        // Same test as for height, using the measured width state, widthPercent and the original
        // width.
        return (ViewCompat.getMeasuredWidthAndState(view) & 0xff000000) == 0x1000000 &&
                percentLayoutInfo.widthPercent >= 0.0F &&
                percentLayoutInfo.baseParams.width == -2;
    }

    /**
     * A missing width or height attribute becomes 0, and a 0 dimension without a percentage is
     * later derived from the aspect ratio.
     */
    public static void loadDimensions(ViewGroup.LayoutParams layoutParams, TypedArray typedArray, int widthAttr, int heightAttr){
        layoutParams.width = typedArray.getLayoutDimension(widthAttr, 0);
        layoutParams.height = typedArray.getLayoutDimension(heightAttr, 0);
    }

    /**
     * Each attribute is read as a fraction with base 1, and -1 marks it as absent. The info is
     * created at the first attribute found, so the method returns null when none is present.
     */
    public static PercentLayoutInfo fromAttributes(Context context, AttributeSet attributeSet){
        PercentLayoutInfo percentLayoutInfo = null;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PercentLayout);

        float fraction;
        fraction = typedArray.getFraction(9, 1, 1, -1F);
        if(fraction != -1F){
            percentLayoutInfo = new PercentLayoutInfo();
            percentLayoutInfo.widthPercent = fraction;
        }

        fraction = typedArray.getFraction(1, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.heightPercent = fraction;
        }

        // The value at index 5 fills all four side margins. The side-specific values read after it
        // override single sides: 0.1 here and 0.2 at index 8 give top 0.2 and the other three
        // sides 0.1.
        fraction = typedArray.getFraction(5, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.leftMarginPercent = fraction;
            percentLayoutInfo.topMarginPercent = fraction;
            percentLayoutInfo.rightMarginPercent = fraction;
            percentLayoutInfo.bottomMarginPercent = fraction;
        }
        fraction = typedArray.getFraction(4, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.leftMarginPercent = fraction;
        }
        fraction = typedArray.getFraction(8, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.topMarginPercent = fraction;
        }
        fraction = typedArray.getFraction(6, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.rightMarginPercent = fraction;
        }
        fraction = typedArray.getFraction(2, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.bottomMarginPercent = fraction;
        }
        fraction = typedArray.getFraction(7, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.startMarginPercent = fraction;
        }
        fraction = typedArray.getFraction(3, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.endMarginPercent = fraction;
        }

        fraction = typedArray.getFraction(0, 1, 1, -1F);
        if(fraction != -1F){
            if(percentLayoutInfo == null){
                percentLayoutInfo = new PercentLayoutInfo();
            }
            percentLayoutInfo.aspectRatio = fraction;
        }

        // The TypedArray is returned for reuse here, so it must not be read after this point.
        typedArray.recycle();
        return percentLayoutInfo;
    }

    /**
     * Only the size of each spec is used, minus the padding, and the spec mode is ignored. A width
     * of 1080 with 20 padding on each side gives 1040, and widthPercent 0.5 then gives 520.
     */
    public final void handleMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int parentWidthSpec = View.MeasureSpec.getSize(widthMeasureSpec) - viewGroup.getPaddingLeft() - viewGroup.getPaddingRight();
        int parentHeightSpec = View.MeasureSpec.getSize(heightMeasureSpec) - viewGroup.getPaddingTop() - viewGroup.getPaddingBottom();
        int childCount = viewGroup.getChildCount();

        for(int i=0; i<childCount; i++) {
            View view = viewGroup.getChildAt(i);
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            PercentLayoutInfoProvider infoProvider = null;

            if(layoutParams instanceof PercentLayoutInfoProvider){
                infoProvider = (PercentLayoutInfoProvider)layoutParams;
            }

            PercentLayoutInfo percentLayoutInfo;
            if(infoProvider != null){
                percentLayoutInfo = infoProvider.getPercentLayoutInfo();
            } else {
                percentLayoutInfo = null;
            }

            if(percentLayoutInfo != null){
                if(layoutParams instanceof ViewGroup.MarginLayoutParams){
                    percentLayoutInfo.applyPercentMargins(view, (ViewGroup.MarginLayoutParams)layoutParams, parentWidthSpec, parentHeightSpec);
                } else {
                    percentLayoutInfo.applyPercentSize(layoutParams, parentWidthSpec, parentHeightSpec);
                }
            }
        }
    }
}
