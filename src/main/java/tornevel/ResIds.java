/*
 * Holds numeric resource ID constants and attribute ID arrays, grouped into layout, misc and
 * styleable classes, with index constants that pick positions within those arrays.
 */
package tornevel;

public final class ResIds {

    public static final class LayoutIds {
        /**
         * Being compile-time constants, these values are copied into code that reads them, so
         * changing one means rebuilding that code too.
         */
        public static final int LAYOUT_ID = 2130968598;
    }

    public static final class MiscIds {
        public static final int MISC_ID = 2131755035;
    }

    public static final class Styleable {
        public static final int[] colorAttrs = new int[] { 16843173, 16843551, 2130968576 };
        /**
         * colorIndex 0 picks the first of the three colorAttrs entries.
         */
        public static final int colorIndex = 0;
        public static final int[] sizeAttrs = new int[] { 2130968664, 2130968722 };
        /**
         * sizeIndex 1 is the second and last position in sizeAttrs.
         */
        public static final int sizeIndex = 1;
        public static final int[] paddingAttrs = new int[] { 16842931, 2130968666, 2130968667, 2130968669, 2130968670, 2130968672, 2130968673 };
        /**
         * The seven index constants from here run 0 to 6, the same count as the entries in
         * paddingAttrs.
         */
        public static final int fullIndex = 0;
        public static final int gravityIndex = 1;
        public static final int heightIndex = 2;
        public static final int itemIndex = 3;
        public static final int paddingIndex = 4;
        public static final int textIndex = 5;
        public static final int widthIndex = 6;
        public static final int[] marginAttrs = new int[] { 2130968646 , 2130968647, 2130968648, 2130968649, 2130968650, 2130968651};
        public static final int[] textAttrs = new int[] { 16844082, 16844083, 16844095, 16844143, 16844144, 2130968645, 2130968652, 2130968653, 2130968654, 2130968767};
        public static final int[] layoutAttrs = new int[] { 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static final int[] tintAttrs = new int[]{16843173, 16844052};
    }
}
