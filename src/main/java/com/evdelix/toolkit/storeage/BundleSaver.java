package com.evdelix.toolkit.storeage;

import android.content.Context;
import android.os.Bundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.evdelix.toolkit.android.AndroidResources;
import com.evdelix.toolkit.logging.RLog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * Saves and loads bundles to and from user's internal storage space. Supports out-of-the-box saving of
 * string, string array, int array, bundle, boolean, int, float and null values. Saving other types of objects
 * can be accomplished with serialised strings for later deserialisation on load.
 */
public class BundleSaver {

    private static final String TAG = "BundleSaver";

    private BundleSaver() {
    }

    /**
     * delete specified bundle file
     * @param bundleName name of the bundle to delete (corresponds with name in the saveBundle method)
     * @param context context
     */
    public static void deleteBundle(String bundleName, Context context) {
        // File naming matches saveBundle and loadBundle: the name plus ".bundle" in the internal
        // files directory.
        File file = new File(context.getFilesDir(), bundleName + ".bundle");
        if (file.exists() && !file.delete()) {
            RLog.e("Could not delete bundle", bundleName, "):");
        }
    }

    /**
     * save bundle with given name in given context
     * @param bundle bundle to save
     * @param bundleName name of the bundle to save
     * @param context context
     * @return true if bundle was saved successfully. if bundle is null, then the bundle will be deleted
     */
    public static boolean saveBundle(Bundle bundle, String bundleName, Context context) {
        // A null bundle deletes any saved file and returns false, so false does not always mean a
        // write failed.
        if (bundle == null) {
            RLog.d("Bundle is null, deleting!");
            deleteBundle(bundleName, context);
            return false;
        }

        File file = new File(context.getFilesDir(), bundleName + ".bundle");

        BufferedWriter fileWriter = null;

        try {
            // FileWriter replaces whatever the file held before.
            fileWriter = new BufferedWriter(new FileWriter(file));
            appendBundle(bundle, fileWriter);
            fileWriter.close();
            return true;

        } catch (IOException e) {
            if (fileWriter != null)
                try {
                    fileWriter.close();
                } catch (IOException e1) {
                    // ignore
                }
            RLog.e("Error saving bundle", bundleName, ".");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * internal save method for bundle saving
     * @param bundle bundle to save
     * @param fileWriter writer object for current filestream
     * @throws IOException throw if error occurs
     */
    private static void appendBundle(Bundle bundle, BufferedWriter fileWriter) throws IOException {

        // Written as a JSON object whose keys carry a "$type" suffix. For example, key "age"
        // holding 3 becomes "age$int":3. Nested bundles recurse into the same writer.
        fileWriter.append("{");
        boolean isFirst = true;

        for (String key : bundle.keySet()) {

            if (!isFirst)
                fileWriter.append(',');
            else
                isFirst = false;

            Object object = bundle.get(key);

            // The key is escaped as JSON string content, and the type suffix goes inside the same
            // quotes.
            fileWriter.append('\"').append(escape(key));

            if (object == null) {
                fileWriter.append("$null\":");
                fileWriter.append("null");
            } else if (object instanceof String) {
                fileWriter.append("$string\":");
                fileWriter.append('\"').append(escape(object.toString())).append('\"');
            } else if (object instanceof Bundle) {
                fileWriter.append("$bundle\":");
                Bundle bundle1 = (Bundle) object;
                appendBundle(bundle1, fileWriter);
            } else if (object instanceof String[]) {
                fileWriter.append("$strarray\":");
                fileWriter.append("[");
                boolean isFirst1 = true;
                for (String string : (String[]) object) {
                    if (isFirst1)
                        isFirst1 = false;
                    else
                        fileWriter.append(',');
                    fileWriter.append('\"').append(escape(string)).append("\"");
                }
                fileWriter.append("]");
            } else if (object instanceof int[]) {
                fileWriter.append("$intarray\":");
                fileWriter.append("[");
                boolean isFirst1 = true;
                for (int i : (int[]) object) {
                    if (isFirst1)
                        isFirst1 = false;
                    else
                        fileWriter.append(',');
                    // Ints are written as quoted strings, e.g. ["1","2"]. Gson's getAsInt reads
                    // them back from the strings on load.
                    fileWriter.append('\"').append(String.format("%d", i)).append("\"");
                }
                fileWriter.append("]");
            } else if (object instanceof Integer) {
                fileWriter.append("$int\":");
                fileWriter.append(object.toString());
            } else if (object instanceof Float) {
                fileWriter.append("$float\":");
                fileWriter.append(object.toString());
            } else if (object instanceof Boolean) {
                fileWriter.append("$bool\":");
                fileWriter.append(object.toString());
            } else {
                RLog.e("Unsupported save type for ", key, "!");
                // Unsupported values keep their key with a null value so the output stays valid
                // JSON. Loading has no case for "unsupported" and skips them.
                fileWriter.append("$unsupported\":null");
            }
        }
        fileWriter.append("}");
    }

    private static String escape(String value) {
        // A null string is written as the text null inside quotes, so it loads back as the string
        // "null".
        if (value == null)
            return "null";
        // Gson produces the escaped, quoted JSON literal, and the substring removes the outer
        // quotes. For example, a"b becomes a\"b.
        String quoted = new JsonPrimitive(value).toString();
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * load a bundle with the given name from the given context
     * @param bundleName name of bundle to load
     * @param context context of the file
     * @return loaded bundle, null, if the bundle does not exist
     */
    public static Bundle loadBundle(String bundleName, Context context) {
        File file = new File(context.getFilesDir(), bundleName + ".bundle");
        if (file.exists()) {
            String bundleData = AndroidResources.readFileToString(file);
            JsonParser jsonParser = new JsonParser();
            // Malformed JSON or a non-object top level throws from here, and this method does not
            // catch it.
            JsonObject object = jsonParser.parse(bundleData).getAsJsonObject();
            return parseBundleFromGson(object);
        }
        return null;
    }

    /**
     * converts a parsed gson object back into a bundle, using the type suffix of each key
     * @param object object to convert
     * @return result bundle
     */
    private static Bundle parseBundleFromGson(JsonObject object) {
        Bundle bundle = new Bundle();

        for (Map.Entry<String, JsonElement> keyObject : object.entrySet()) {
            // Keys must not contain '$'. The name is the text before the first '$' and the type is
            // the next part. A key with no '$' throws ArrayIndexOutOfBoundsException.
            String[] name_objType = keyObject.getKey().split("\\$");

            // Any type without a case below is skipped.
            switch (name_objType[1]) {
                case "bool":
                    bundle.putBoolean(name_objType[0], keyObject.getValue().getAsBoolean());
                    break;
                case "int":
                    bundle.putInt(name_objType[0], keyObject.getValue().getAsInt());
                    break;
                case "string":
                    bundle.putString(name_objType[0], keyObject.getValue().getAsString());
                    break;
                case "float":
                    bundle.putFloat(name_objType[0], keyObject.getValue().getAsFloat());
                    break;
                case "null":
                    // Null entries are restored as a null string, whatever their type was when
                    // saved.
                    bundle.putString(name_objType[0], null);
                    break;
                case "intarray":
                    JsonArray arrayData = keyObject.getValue().getAsJsonArray();
                    int[] ints = new int[arrayData.size()];
                    for (int i = 0; i < ints.length; i++)
                        ints[i] = arrayData.get(i).getAsInt();
                    bundle.putIntArray(name_objType[0], ints);
                    break;
                case "strarray":
                    arrayData = keyObject.getValue().getAsJsonArray();
                    String[] strings = new String[arrayData.size()];
                    for (int i = 0; i < strings.length; i++)
                        strings[i] = arrayData.get(i).getAsString();
                    bundle.putStringArray(name_objType[0], strings);
                    break;
                case "bundle":
                    bundle.putBundle(name_objType[0], parseBundleFromGson(keyObject.getValue().getAsJsonObject()));
                    break;
            }
        }


        return bundle;
    }
}
