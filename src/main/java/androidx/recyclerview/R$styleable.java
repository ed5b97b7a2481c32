/*
 * Declares styleable attribute tables as int arrays of attribute resource IDs, plus named index
 * constants for the RecyclerView table. Each index constant is a position in the RecyclerView
 * array, so a constant and the entry it selects must stay in step.
 */
package androidx.recyclerview;

public abstract class R$styleable {

    /**
     * Entries in every array here are listed in ascending numeric order.
     */
    public static int[] ColorStateListItem = {
            0x010101a5, 0x0101031f, 0x01010647, 0x7f040030, 0x7f040130
    };

    public static int[] CoordinatorLayout = {
            0x7f04012f, 0x7f0401a0
    };

    public static int[] CoordinatorLayout_Layout = {
            0x010100b3, 0x7f040135, 0x7f040136, 0x7f040137,
            0x7f04013a, 0x7f04013b, 0x7f04013c
    };

    public static int[] FontFamily = {
            0x7f0400f7, 0x7f0400f8, 0x7f0400f9,
            0x7f0400fa, 0x7f0400fb, 0x7f0400fc,
            0x7f0400fd
    };

    public static int[] FontFamilyFont = {
            0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f0400f5, 0x7f0400fe,
            0x7f0400ff, 0x7f040100, 0x7f040203
    };

    public static int[] GradientColor = {
            0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201, 0x0101020b,
            0x01010510, 0x01010511, 0x01010512, 0x01010513
    };

    /**
     * Its first ID is the same as the first entry of ColorStateListItem.
     */
    public static int[] GradientColorItem = {
            0x010101a5, 0x01010514
    };

    /**
     * Index constants run from 0 to 10, one for each entry of the RecyclerView array below, so
     * RecyclerView_spanCount (9) selects its tenth element.
     */
    public static int RecyclerView_android_orientation = 0x00000000;
    public static int RecyclerView_android_descendantFocusability = 0x00000001;
    public static int RecyclerView_fastScrollEnabled = 0x00000002;
    public static int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000003;
    public static int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000004;
    public static int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000005;
    public static int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000006;
    public static int RecyclerView_layoutManager = 0x00000007;
    public static int RecyclerView_reverseLayout = 0x00000008;
    public static int RecyclerView_spanCount = 0x00000009;
    public static int RecyclerView_stackFromEnd = 0x0000000a;
    /**
     * Eleven IDs, matching the eleven index constants above. Adding or reordering entries without
     * updating those constants makes them select the wrong attribute.
     */
    public static int[] RecyclerView = {
            0x010100c4, 0x010100f1, 0x7f0400ee, 0x7f0400ef, 0x7f0400f0, 0x7f0400f1, 0x7f0400f2, 0x7f040134, 0x7f04017d, 0x7f040194, 0x7f04019a
    };
}
