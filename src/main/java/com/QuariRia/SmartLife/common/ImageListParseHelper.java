/*
 * Turns an image-list string into a List of strings, and returns an empty list for null or empty
 * input. It first strips one outer quote at each end and unescapes inner quotes, then parses the
 * result as a JSON array.
 */
package com.QuariRia.SmartLife.common;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImageListParseHelper {



    public static List<String> getImageList(String imageData){
        if(!TextUtils.isEmpty(imageData)){
            if(imageData.length()>0 && imageData.startsWith("\"")){
                imageData = imageData.substring(1);
            }

            if(imageData.length()>0 && imageData.endsWith("\"")){
                imageData = imageData.substring(0, imageData.length()-1);
            }


            int index=0;
            // Each match drops the backslash before a quote, so \"x\" becomes "x". The
            // pre-increment moves index onto the kept quote, and the next search starts from
            // there.
            while((index = imageData.indexOf("\\\"", index))>-1){
                imageData = imageData.substring(0, index)
                        + imageData.substring(++index);
            }

            // Wraps the array under key a so that ListDataParse can read it as an object field.
            imageData = "{\"a\":"+imageData+"}";
            Type type = new TypeToken<List<String>>() {
            }.getType();


            return  new ListDataParse<String>().getData(type, imageData, "a");
        }else{
            return new ArrayList<>();
        }
    }


}
