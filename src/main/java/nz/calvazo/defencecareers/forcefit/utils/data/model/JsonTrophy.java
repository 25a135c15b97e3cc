/*
 * Gson binds each public field to the JSON key named in its SerializedName annotation.
 */
package nz.calvazo.defencecareers.forcefit.utils.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * Represents a single trophy.
 */
public class JsonTrophy {
    @SerializedName("name")
    public String name;

    @SerializedName("difficulty")
    public int difficulty;

    @SerializedName("description")
    public String description;

    /**
     * Gson leaves this array null when the JSON has no images key.
     */
    @SerializedName("images")
    public String[] images;
}
