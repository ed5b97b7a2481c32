/*
 * Declares three static, non-final integer identifiers, one per view-tag name, read by field name.
 */
package androidx.fragment;

public abstract class R$id {
    public static int fragment_container_view_tag = 2131361966;
    public static int special_effects_controller_view_tag = 2131362085;
    public static int visible_removing_fragment_view_tag = 2131362171;
}
