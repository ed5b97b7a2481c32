/*
 * Parses the rich-notification JSON, which uses short keys, into plain fields that
 * RichNotificationBuilder reads directly from within this package. "d" is the click deep link, "r"
 * the large-icon URL, "iu" an image block and "b" an array of buttons. Optional keys that are
 * missing leave their fields null or false.
 */
package com.cymeza.notificationscommon.builders.rich;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RichNotificationData {
    public static final class ButtonData {
        String Action;
        String Text;
        int IconId;
    }
    public static final class ImageData {
        String ImageUrl;
        boolean UseDefault;
        boolean ForceLoad;
    }


    String NotificationClickAction;
    List<ButtonData> Buttons;
    ImageData ImageData;
    String IconUrl;
    private static final String TAG = "RichNotificationData";

    /**
     * Any exception during parsing, including malformed JSON, is logged and turned into a null
     * result, which build treats as "no notification".
     */
    public static RichNotificationData parse(String json){
        try{
            JSONObject root = new JSONObject(json);
            RichNotificationData data = new RichNotificationData();
            data.NotificationClickAction = root.optString("d", null);
            data.IconUrl=root.optString("r", null);
            JSONObject imageDataJson = root.optJSONObject("iu");
            if(imageDataJson!=null){

                data.ImageData = new RichNotificationData.ImageData();
                data.ImageData.ImageUrl = imageDataJson.optString("u", null);
                data.ImageData.UseDefault = imageDataJson.optBoolean("d");
                data.ImageData.ForceLoad = imageDataJson.optBoolean("f");
            }
            JSONArray buttonsJsons = root.optJSONArray("b");
            if(buttonsJsons!=null){
                // Buttons is non-null whenever "b" is an array, even if every entry is skipped and
                // the list ends up empty.
                data.Buttons = new ArrayList<>();
                for(int i=0; i<buttonsJsons.length(); i++){
                    JSONObject buttonJson = buttonsJsons.optJSONObject(i);
                    if(buttonJson== null)
                        continue;
                    ButtonData buttonData = new ButtonData();
                    buttonData.Text = buttonJson.optString("n", null);
                    // Entries that are not objects or have no text are dropped here, so the
                    // builder only ever sees buttons that have text.
                    if(buttonData.Text==null || buttonData.Text.isEmpty())
                        continue;
                    buttonData.Action =  buttonJson.optString("dl", null);
                    buttonData.IconId = buttonJson.optInt("i");
                    data.Buttons.add(buttonData);
                }
            }
            return data;
        }catch (Exception e){
            Log.e(TAG,e.getMessage());
        }
        return null;
    }
}
