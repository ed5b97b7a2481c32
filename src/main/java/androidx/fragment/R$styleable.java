/*
 * Groups attribute arrays with index constants; each index is a position in the array whose name
 * it prefixes.
 */
package androidx.fragment;

public abstract class R$styleable {
    public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130968624, 2130968880};
    public static int[] FontFamily = {2130968823, 2130968824, 2130968825, 2130968826, 2130968827, 2130968828, 2130968829};
    public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144, 2130968821, 2130968830, 2130968831, 2130968832, 2130969091};
    public static int Fragment_android_id = 1;
    /**
     * Fragment_android_id = 1 picks this array's second entry, so reordering it means renumbering
     * all three Fragment_ index fields.
     */
    public static int[] Fragment = {16842755, 16842960, 16842961};
    public static int Fragment_android_name = 0;
    public static int Fragment_android_tag = 2;
    /**
     * Its indices are separate from Fragment's: with two entries, tag is 1, not 2.
     */
    public static int[] FragmentContainerView = {16842755, 16842961};
    public static int FragmentContainerView_android_name = 0;
    public static int FragmentContainerView_android_tag = 1;
    public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] GradientColorItem = {16843173, 16844052};
}
