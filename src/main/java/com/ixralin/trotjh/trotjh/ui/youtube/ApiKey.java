/*
 * Supplies a YouTube API key picked at random from a list built on each call. The list holds one
 * entry, so the same string is always returned.
 */
package com.ixralin.trotjh.trotjh.ui.youtube;

import android.content.Context;

import java.util.ArrayList;

public class ApiKey {

    /**
     * Ignores its context argument, which is null from getYouTubeApiKey, and returns a fixed
     * string.
     */
    public static String getYouTubeApiKey_2(Context context)
    {
        return  "YOUR_YOUTUBE_API_KEY";
    }

    public  static  String getYouTubeApiKey()
    {
        ArrayList<String> keyArray = new ArrayList<>();
        keyArray.add(getYouTubeApiKey_2(null));
        String StrApiKey;
        try
        {
            // pick a random key from the list
            int random = (int) (Math.random() * keyArray.size());
            StrApiKey = keyArray.get(random);
        }
        catch (NullPointerException ne)
        {
            StrApiKey = keyArray.get(0);
        }
        catch (IndexOutOfBoundsException ioe)
        {
            StrApiKey = keyArray.get(0);
        }
        catch (Exception e)
        {
            StrApiKey = keyArray.get(0);
        }
        return StrApiKey;
    }
}
