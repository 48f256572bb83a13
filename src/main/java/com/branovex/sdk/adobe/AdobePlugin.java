/*
 * Sets up Adobe tracking for the player SDK and carries its per-item settings through session
 * metadata. register hands PlayerSDK an AdobeControllerPlugin, and init gives the Adobe Config the
 * app context and the debug flag chosen at construction. createMetadata flattens a MediaSettings
 * into a Bundle stored in the metadata extras under EXTRA_ADOBE_MEDIA_SETTINGS, and AdobeComponent
 * reads it back with bundleToMediaSettings. The two converters share one key per field, so a field
 * added to one must be added to the other with the same value type.
 */
package com.branovex.sdk.adobe;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adobe.mobile.Config;
import com.adobe.mobile.MediaSettings;
import com.branovex.analytics.AnalyticsMetaData;
import com.branovex.android.PlayerSDK;
import com.branovex.android.Plugin;
import com.branovex.logutils.Log;

/**
 * Adobe analytics plugin.
 */
public class AdobePlugin extends Plugin {

    private static final String TAG = "AdobePlugin";

    /**
     * String
     */
    static final String ADOBE_KEY_NAME = "ADOBE_KEY_NAME";
    /**
     * String
     */
    static final String ADOBE_KEY_PLAYERNAME = "ADOBE_KEY_PLAYERNAME";
    /**
     * String
     */
    static final String ADOBE_KEY_PLAYER_ID = "ADOBE_KEY_PLAYER_ID";
    /**
     * double value
     */
    static final String ADOBE_KEY_LENGTH = "ADOBE_KEY_LENGTH";
    /**
     * String
     */
    static final String ADOBE_KEY_CHANNEL = "ADOBE_KEY_CHANNEL";
    /**
     * String
     */
    static final String ADOBE_KEY_MILESTONES = "ADOBE_KEY_MILESTONES";
    /**
     * String
     */
    static final String ADOBE_KEY_OFFSET_MILESTONES = "ADOBE_KEY_OFFSET_MILESTONES";
    /**
     * bool value
     */
    static final String ADOBE_KEY_SEGMENT_BY_MILESTONES = "ADOBE_KEY_SEGMENT_BY_MILESTONES";
    /**
     * bool value
     */
    static final String ADOBE_KEY_SEGMENT_BY_OFFSET_MILESTONES = "ADOBE_KEY_SEGMENT_BY_OFFSET_MILESTONES";
    /**
     * int value
     */
    static final String ADOBE_KEY_TRACK_SECONDS = "ADOBE_KEY_TRACK_SECONDS";
    /**
     * int value
     */
    static final String ADOBE_KEY_COMPLETE_CLOSE_OFFSET_THRESHOLD = "ADOBE_KEY_COMPLETE_CLOSE_OFFSET_THRESHOLD";
    /**
     * String
     */
    static final String ADOBE_KEY_PARENT_NAME = "ADOBE_KEY_PARENT_NAME";
    /**
     * String
     */
    static final String ADOBE_KEY_PARENT_POD = "ADOBE_KEY_PARENT_POD";
    /**
     * String
     */
    static final String ADOBE_KEY_CPM = "ADOBE_KEY_CPM";
    /**
     * double value
     */
    static final String ADOBE_KEY_PARENT_POD_POSITION = "ADOBE_KEY_PARENT_POD_POSITION";
    /**
     * bool value
     */
     static final String ADOBE_KEY_IS_MEDIA_AD = "ADOBE_KEY_IS_MEDIA_AD";
    /**
     * Extra key
     */
    static final String EXTRA_ADOBE_MEDIA_SETTINGS = "EXTRA_ADOBE_MEDIA_SETTINGS";
    /**
     * Fixed at construction and applied to Config only when init runs.
     */
    private final boolean debugLogging;

    /**
     * Create a new analytics plugin with no debug logging.
     */
    public AdobePlugin() {
        this(false);
    }

    /**
     * Create a new Adobe plugin with optional debug logging.
     */
    public AdobePlugin(boolean debugLogging) {
        this.debugLogging = debugLogging;
    }

    @Override
    protected void register() {
        // The registered factory returns a new AdobeComponent from each create call.
        PlayerSDK.register(new AdobeControllerPlugin());
    }

    @Override
    public void init(Context context) {
        Config.setContext(context);
        Config.setDebugLogging(debugLogging);
    }

    @NonNull
    @Override
    public String getId() {
        return "adobe";
    }

    /**
     * Creates the metadata for the Adobe plugin.
     *
     * @param mediaSettings the media settings
     * @return the meta data
     */
    @NonNull
    public static AnalyticsMetaData createMetadata(@NonNull MediaSettings mediaSettings) {
        // With no base metadata, the other overload builds a new AnalyticsMetaData named after the
        // item.
        return createMetadata(mediaSettings, null);
    }

    /**
     * Creates the metadata for the Adobe plugin.
     *
     * @param mediaSettings the media settings
     * @param baseMetadata  optional additional base meta data to write into
     * @return the meta data
     */
    @NonNull
    public static AnalyticsMetaData createMetadata(@NonNull MediaSettings mediaSettings,
                                                   @Nullable AnalyticsMetaData baseMetadata) {
        // A given base is used as is: the name check is skipped and only the extras entry is
        // added, replacing any earlier value under the same key.
        AnalyticsMetaData metadata = baseMetadata;
        if (metadata == null) {
            // MediaSettings requires an item name
            if (mediaSettings.name == null) {
                // This writes into the caller's MediaSettings object, so the placeholder name also
                // ends up in the stored bundle and later in the component's mediaName.
                mediaSettings.name = "no_media_name";
                Log.w(TAG, "MediaSettings::name is null, using: " + mediaSettings.name);
            }
            metadata = new AnalyticsMetaData(false, mediaSettings.name);
        }

        // The bundle is a copy made now, so changes to mediaSettings after this call do not reach
        // the session.
        metadata.extra.putParcelable(EXTRA_ADOBE_MEDIA_SETTINGS, mediaSettingsToBundle(mediaSettings));

        return metadata;
    }

    /**
     * Missing keys fall back to the Bundle defaults: null for strings, 0.0 for doubles, 0 for ints
     * and false for booleans. An empty bundle therefore gives settings with a null name and a
     * length of 0.0.
     */
    static MediaSettings bundleToMediaSettings(@NonNull Bundle data) {
        MediaSettings s = new MediaSettings();
        s.name = data.getString(ADOBE_KEY_NAME);
        s.playerName = data.getString(ADOBE_KEY_PLAYERNAME);
        s.playerID = data.getString(ADOBE_KEY_PLAYER_ID);
        s.length = data.getDouble(ADOBE_KEY_LENGTH);
        s.channel = data.getString(ADOBE_KEY_CHANNEL);
        s.milestones = data.getString(ADOBE_KEY_MILESTONES);
        s.offsetMilestones = data.getString(ADOBE_KEY_OFFSET_MILESTONES);
        s.segmentByMilestones = data.getBoolean(ADOBE_KEY_SEGMENT_BY_MILESTONES);
        s.segmentByOffsetMilestones = data.getBoolean(ADOBE_KEY_SEGMENT_BY_OFFSET_MILESTONES);
        s.trackSeconds = data.getInt(ADOBE_KEY_TRACK_SECONDS);
        s.completeCloseOffsetThreshold = data.getInt(ADOBE_KEY_COMPLETE_CLOSE_OFFSET_THRESHOLD);
        s.parentName = data.getString(ADOBE_KEY_PARENT_NAME);
        s.parentPod = data.getString(ADOBE_KEY_PARENT_POD);
        s.CPM = data.getString(ADOBE_KEY_CPM);
        s.parentPodPosition = data.getDouble(ADOBE_KEY_PARENT_POD_POSITION);
        s.isMediaAd = data.getBoolean(ADOBE_KEY_IS_MEDIA_AD);
        return s;
    }

    /**
     * Writes the same 16 fields that bundleToMediaSettings reads, each with the matching put and
     * get type; only these fields survive the round trip.
     */
    static Bundle mediaSettingsToBundle(@NonNull MediaSettings s) {
        Bundle data = new Bundle();
        data.putString(ADOBE_KEY_NAME, s.name);
        data.putString(ADOBE_KEY_PLAYERNAME, s.playerName);
        data.putString(ADOBE_KEY_PLAYER_ID, s.playerID);
        // Length must stay a double on both sides; if it were written with putInt, for example,
        // getDouble would return the 0.0 default instead.
        data.putDouble(ADOBE_KEY_LENGTH, s.length);
        data.putString(ADOBE_KEY_CHANNEL, s.channel);
        data.putString(ADOBE_KEY_MILESTONES, s.milestones);
        data.putString(ADOBE_KEY_OFFSET_MILESTONES, s.offsetMilestones);
        data.putBoolean(ADOBE_KEY_SEGMENT_BY_MILESTONES, s.segmentByMilestones);
        data.putBoolean(ADOBE_KEY_SEGMENT_BY_OFFSET_MILESTONES, s.segmentByOffsetMilestones);
        data.putInt(ADOBE_KEY_TRACK_SECONDS, s.trackSeconds);
        data.putInt(ADOBE_KEY_COMPLETE_CLOSE_OFFSET_THRESHOLD, s.completeCloseOffsetThreshold);
        data.putString(ADOBE_KEY_PARENT_NAME, s.parentName);
        data.putString(ADOBE_KEY_PARENT_POD, s.parentPod);
        data.putString(ADOBE_KEY_CPM, s.CPM);
        data.putDouble(ADOBE_KEY_PARENT_POD_POSITION, s.parentPodPosition);
        data.putBoolean(ADOBE_KEY_IS_MEDIA_AD, s.isMediaAd);
        return data;
    }
}
