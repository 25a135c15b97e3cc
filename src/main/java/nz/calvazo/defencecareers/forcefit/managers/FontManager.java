/*
 * Loads three bundled TrueType fonts from the app's assets into a map once, when the eagerly built
 * singleton is created, and hands back the cached Typeface by enum key so callers never re-read
 * the asset files. The constructor runs on first use of the class, so the first getInstance call
 * must come after Utils can supply the application.
 */
package nz.calvazo.defencecareers.forcefit.managers;

import android.graphics.Typeface;

import java.util.HashMap;

import nz.calvazo.defencecareers.forcefit.utils.Utils;

public class FontManager
{
    public enum FontType
    {
        PROHIBITION,
        DINMEDIUM,
        SYMBOL
    }

    //region Members
    private static FontManager   ourInstance = new FontManager();
    private HashMap<FontType, Typeface> fonts = null;
    //endregion

    //region Init
    public static FontManager getInstance()
    {
        return ourInstance;
    }
    private FontManager()
    {
        initialise();
    }
    //endregion

    //region Methods
    private void initialise()
    {
        fonts = new HashMap<FontType, Typeface>();
        String fontFolder = "fonts/";
        fonts.put(FontType.PROHIBITION, createFromAsset(fontFolder + "hffpr-default.ttf"));
        fonts.put(FontType.DINMEDIUM, createFromAsset(fontFolder + "dinmed.ttf"));
        fonts.put(FontType.SYMBOL, createFromAsset(fontFolder + "fontawesome.ttf"));
    }

    private Typeface createFromAsset(String asset)
    {
        return Typeface.createFromAsset(Utils.getApplication().getAssets(), asset);
    }

    public Typeface getFont(FontType type)
    {
        Typeface result;
        // Every FontType constant is put into the map by initialise, so any non-null type finds
        // its cached Typeface.
        result = fonts.get(type);
        return result;
    }
    //endregion
}
