/*
 * Parses the compact rich-notification JSON into package-visible fields that
 * RichNotificationBuilder reads directly. The keys are: "d" click deep link, "r" icon URL, "iu"
 * image object with "u" URL, "d" use-default and "f" force-load, and "b" button array with "n"
 * text, "dl" deep link and "i" icon id. Absent keys leave strings and objects null, booleans false
 * and ints zero. parse returns null whenever anything inside it throws.
 */
package com.cymeza.notifications.builders.rich;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class RichNotificationData {

    private static final String TAG = RichNotificationData.class.getSimpleName();

    String IconUrl;
    ImageData ImageData;
    List<ButtonData> Buttons;
    String NotificationClickAction;

    @SuppressWarnings("CanBeFinal")
    public static final class ButtonData {
        String Action;
        String Text;
        int IconId;
    }

    @SuppressWarnings("CanBeFinal")
    public static final class ImageData {
        String ImageUrl;
        boolean UseDefault;
        boolean ForceLoad;
    }

    /**
     * Any exception, including one from the JSONObject constructor on malformed input, is logged
     * and turns into a null result.
     */
    public static RichNotificationData parse(String json) {
        try {
            JSONObject jsonData = new JSONObject(json);
            RichNotificationData data = new RichNotificationData();

            data.NotificationClickAction = jsonData.optString("d", null);
            data.IconUrl = jsonData.optString("r", null);

            JSONObject imageUrlJson = jsonData.optJSONObject("iu");

            if (imageUrlJson != null) {
                data.ImageData = new ImageData();
                data.ImageData.ImageUrl = imageUrlJson.optString("u", null);
                data.ImageData.UseDefault = imageUrlJson.optBoolean("d");
                data.ImageData.ForceLoad = imageUrlJson.optBoolean("f");
            }

            JSONArray buttons = jsonData.optJSONArray("b");

            // Buttons is non-null whenever "b" is an array, even if it ends up empty. Entries that
            // are not objects, or whose "n" is missing or empty, are skipped, so list indices can
            // differ from JSON indices: ["x", {"n":"Open"}] yields one button at index 0.
            if (buttons != null) {
                data.Buttons = new ArrayList<>();

                for (int i = 0; i < buttons.length(); i++) {
                    JSONObject buttonJsonData = buttons.optJSONObject(i);
                    if (buttonJsonData != null) {
                        ButtonData button = new ButtonData();
                        button.Text = buttonJsonData.optString("n", null);

                        if (button.Text == null || button.Text.isEmpty())
                            continue;

                        button.Action = buttonJsonData.optString("dl", null);
                        button.IconId = buttonJsonData.optInt("i");
                        data.Buttons.add(button);
                    }
                }
            }

            return data;

        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return null;
    }
}
