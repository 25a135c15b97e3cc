/*
 * Keeps one process-wide font registry that hands out a default, a bold, an icon and any number of
 * indexed typefaces. A base instance is created when the class loads. Constructing a subclass
 * makes that subclass the active one and, if a context was already set, loads its fonts right
 * away. setContext loads fonts at most once per active instance, through the loadFonts hook that
 * subclasses override to register typefaces with the setters and addFont.
 */
package com.evdelix.toolkit.fonts;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

public class FontManager {
    private static final String TAG = "FontManager";

    /**
     * The constructor runs while this field is still null, so setActiveInstance just stores the
     * object, and this assignment then stores the same object again.
     */
    private static FontManager activeInstance = new FontManager();

    private Context applicationContext;

    private boolean fontsLoaded = false;

    public static final int FONT_DEFAULT = -1;
    public static final int FONT_BOLD = -2;
    public static final int FONT_ICON = -3;

    private Typeface defaultFont = null;
    private Typeface boldFont = null;
    private Typeface iconFont = null;
    private ArrayList<Typeface> storedTypefaces = new ArrayList<>();

    protected FontManager() {
        setActiveInstance(this);
    }

    private static void setActiveInstance(FontManager fontManager) {
        if (activeInstance == null) activeInstance = fontManager;
        else {
            // Swapping carries the previous instance's application context over and replays
            // setContext, so a subclass created after setContext was called still gets its
            // loadFonts call.
            Context context = activeInstance.applicationContext;
            activeInstance = fontManager;
            setContext(context);
        }
    }

    public static void setContext(Context context) {
        // fontsLoaded is set before loadFonts runs, so later calls with any context are ignored
        // for this instance; a null context changes nothing.
        if (context != null && !activeInstance.fontsLoaded) {
            activeInstance.applicationContext = context.getApplicationContext();
            activeInstance.fontsLoaded = true;

            activeInstance.loadFonts(context);
        }
    }

    /** Override this method and call {@link #addFont(Typeface)} for each {@link Typeface}, call
     * {@link #setBoldFont(Typeface)}, {@link #setIconFont(Typeface)} and
     * {@link #setDefaultFont(Typeface)} with the respective types.
     *
     * <p>Call {@link #loadTypefaceFromAssets(String, String, Context)} in order to get the typeface
     *      from assets.</p>
     * @param context The {@link Context} to access the assets with.
     */
    protected void loadFonts(Context context) {
    }

    public static FontManager getInstance() {
        return activeInstance;
    }

    public void addFont(Typeface typeface) {
        storedTypefaces.add(typeface);
    }

    public void setDefaultFont(Typeface typeface) {
        defaultFont = typeface;
    }

    public void setBoldFont(Typeface typeface) {
        boldFont = typeface;
    }

    public void setIconFont(Typeface typeface) {
        iconFont = typeface;
    }

    /**
     * Negative ids other than the three constants, and indices at or past the list size, fall back
     * to defaultFont; e.g. with two fonts added, getFont(1) is the second font and getFont(2) is
     * defaultFont.
     */
    public Typeface getFont(int index) {
        return index == FONT_DEFAULT ? defaultFont : index == FONT_BOLD ? boldFont :
                index == FONT_ICON ? iconFont : index < 0 ? defaultFont :
                index >= storedTypefaces.size() ? defaultFont : storedTypefaces.get(index);
    }

    public Typeface getFont(int font, int style) {
        return getFont(font);
    }

    public Typeface getRegularFont(int font) {
        return getFont(font);
    }

    public Typeface getIconFont() {
        return iconFont;
    }

    public Typeface getDefaultFont() {
        return defaultFont;
    }

    public Typeface getBoldFont() {
        return boldFont;
    }

    public static Typeface loadTypefaceFromAssets(String fileName, String type,
                                                  Context context) {
        // Resolves under the assets "fonts" folder, e.g. ("Title", FontType.TTF) opens
        // fonts/Title.ttf.
        return Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName + type);
    }

    public static class FontType {
        public static final String TTF = ".ttf";
        public static final String OTF = ".otf";
    }
}
