/*
 * Builds a FyuseDescriptor from a JSON object with short keys. It reads the top-level id, name and
 * user name (from the nested "z" object), timestamp and url. If a "fy" object is present, it fills
 * a Magic with direction, frame and slice ranges, dimensions, preview data and gravity factors,
 * and attaches it to the descriptor. A "[" string, if present, is handed to BlurImageParser
 * whether or not "fy" exists. Absent keys fall back to org.json opt defaults: 0 for ints, NaN for
 * doubles and an empty string for strings.
 */
package com.beltevik.sdk.viewer.internal;

import com.beltevik.sdk.common.FyuseDescriptor;
import com.beltevik.sdk.common.Magic;
import com.beltevik.sdk.viewer.internal.blur.BlurImageParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utility class to parse FyuseDescriptor.
 */
public final class FyuseDescriptorParser {

    public static FyuseDescriptor parse(JSONObject jso) throws JSONException {
        FyuseDescriptor descriptor = new FyuseDescriptor();
        Magic info = new Magic();

        descriptor.setId(jso.optString("a"));
        if (jso.has("z")) {
            // getJSONObject throws JSONException if "z" holds something other than an object, so a
            // malformed "z" aborts the whole parse.
            descriptor.setName(jso.getJSONObject("z").optString("f"));
            descriptor.setUserName(jso.getJSONObject("z").optString("e"));
        }
        descriptor.setTimeStamp(jso.optInt("i"));
        // The url defaults to null when "c" is absent, unlike the id, which defaults to an empty
        // string.
        descriptor.setUrl(jso.optString("c", null));

        JSONObject magic = jso.optJSONObject("fy");
        if (magic != null) {
            // optDouble yields NaN for a missing key, so an absent "dx" or "dy" becomes a NaN
            // direction, not zero.
            info.setDirectionX((float) magic.optDouble("dx"));
            info.setDirectionY((float) magic.optDouble("dy"));
            info.setNumProcessedFrames(magic.optInt("f"));
            info.setCurvature((float) magic.optDouble("cv"));
            info.setThumbnailIndex(magic.optInt("t"));
            info.setFrontCamera(magic.optInt("fr"));

            // The Android flag is only ever set to true here, and only for a positive "o";
            // otherwise Magic keeps whatever value it already holds.
            if (magic.has("o") && magic.optInt("o") > 0) {
                info.setAndroid(true);
            }
            if (magic.has("p")) {
                info.setFlags(magic.optInt("p"));
            }else{
                info.setFlags(0);
            }
            JSONArray arr = magic.optJSONArray("l");
            if (arr != null) {
                // Bounds copy the "l" array element by element, and any non-numeric entry becomes
                // 0.
                int[] bounds = new int[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    bounds[i] = arr.optInt(i);
                }
                info.setBounds(bounds);
            }

            arr = magic.optJSONArray("s");
            if (arr != null) {
                info.setSlicesLength(arr.length());
                // The minimum start begins at the first slice's start and the maximum end at 0;
                // slices [5,20] and [10,40] give 5 and 40.
                int ss =0;
                int se = 0;
                for (int i = 0; i < arr.length(); i++) {
                    // Each slice is an array of start, end and a third value, and all three are
                    // passed to addSlice.
                    JSONArray sl = arr.optJSONArray(i);
                    int s = sl.optInt(0);
                    int e = sl.optInt(1);
                    info.addSlice(s,e,sl.optInt(2));
                    ss = i == 0 ? s : Math.min(ss, s);
                    se = Math.max(se, e);
                }
                // The start frame is overwritten only while Magic reports a negative one, and the
                // end frame only while it reports zero or less, so earlier values are kept.
                if (info.getStartFrame() < 0) {
                    info.setStartFrame(ss);
                }
                if (info.getEndFrame() <= 0) {
                    info.setEndFrame(se);
                }
            }
            if(magic.has("so")) {
                info.setStabilizationDataFrameOffset(magic.optInt("so"));
            }
            // A missing "m" reads as 0, so the fyuse is treated as not horizontal.
            info.setHoriz(magic.optInt("m") > 0);
            info.setRotation_mode(magic.optInt("r"));

            // For a non-horizontal fyuse, "w" and "h" are swapped: w=1080, h=1920 with m=0 gives
            // width 1920 and height 1080.
            if (info.getHoriz()) {
                info.setWidth(magic.optInt("w"));
                info.setHeight(magic.optInt("h"));
            } else {
                info.setWidth(magic.optInt("h"));
                info.setHeight(magic.optInt("w"));
            }

            // The camera size is set only when both keys exist, so a lone "cw" or "ch" is ignored.
            if (magic.has("cw") && magic.has("ch")) {
                info.setCameraWidth(magic.optInt("cw"));
                info.setCameraHeight(magic.optInt("ch"));
            }

            // the low resolution slice counts only when slice, width and height are all given
            boolean hasPreviewSlice = magic.has("a");
            boolean hasPreviewWidth = magic.has("pw");
            boolean hasPreviewHeight = magic.has("ph");
            // "pw" and "ph" are read only when "a" is present, so preview dimensions without a
            // slice index are dropped.
            if (hasPreviewSlice) {
                info.setThumbSlice(magic.optInt("a"));
                if (hasPreviewWidth) {
                    descriptor.setPreviewWidth(magic.optInt("pw"));
                }
                if (hasPreviewHeight) {
                    descriptor.setPreviewHeight(magic.optInt("ph"));
                }
            }

            descriptor.setHasLowResolutionSlice(hasPreviewSlice
                    && hasPreviewWidth && hasPreviewHeight);
            descriptor.setMagic(info);

            // setting the gravity factors from the rotation mode and camera side
            if (info.getRotationMode() == 2) {
                info.setGravityX(0);
                if (!info.getHoriz()) {
                    info.setGravityY(1);
                } else {
                    info.setGravityY(-1);
                }
            } else {
                info.setGravityY(0);
                if (info.isFromFrontCamera()) {
                    info.setGravityX(
                            info.getRotationMode() == 0 ? 1 : -1);
                } else {
                    info.setGravityX(
                            info.getRotationMode() == 0 ? -1 : 1);
                }
            }

        }
        if (jso.has("[")) {
            descriptor.setBlurImage(BlurImageParser.parse(jso.optString("[")));
        }
        return descriptor;
    }
}
