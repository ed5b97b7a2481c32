/*
 * Integer resource IDs for a context menu's maximum width and minimum padding.
 */
package androidx.browser;

public abstract class R$dimen {
    public static int browser_actions_context_menu_max_width = 0x7f070067;
    public static int browser_actions_context_menu_min_padding = 0x7f070068;
}
