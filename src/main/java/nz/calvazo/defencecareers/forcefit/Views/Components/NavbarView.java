/*
 * Builds a navigation bar from component_navbar with a left and a right symbol text view, an
 * upper-cased title and subtitle, and two alternate containers that callers fill with their own
 * views. The XML constructor reads three styleable strings by index and passes them to setValues.
 * Symbol views collapse to GONE when their text is empty, and the fonts are applied only outside
 * edit mode. Getters expose the symbol and alternate views, and the click-listener setters attach
 * straight to them.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.RoamPackage.CustomViews.RoamRelativeLayout;
import nz.calvazo.defencecareers.forcefit.managers.FontManager;

/**
 * Represents a generic Navigation bar, with a symbol, text, and secondary symbol.
 */
public class NavbarView extends RoamRelativeLayout {

    private ViewGroup root = null;
    private TextView leftSymbol = null;
    private TextView titleText = null;
    private TextView subtitleText = null;
    private TextView rightSymbol = null;
    private ViewGroup leftAlt = null;
    private ViewGroup rightAlt = null;

    public NavbarView(Context context){
        super(context);
        initialise();
    }

    public NavbarView(Context context, AttributeSet attrs){
        super(context, attrs);
        initialise();

        // Indices 0, 1 and 2 follow the attribute order inside the NavbarView styleable; an
        // attribute missing from XML returns null, which setValues turns into "".
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NavbarView);

        String leftSymbolText = ta.getString(0);
        String centerText = ta.getString(1);
        String rightSymbolText = ta.getString(2);

        setValues(leftSymbolText, centerText, rightSymbolText);
    }

    private void initialise(){
        // Inflating with this as the parent returns this view itself, so root and the NavbarView
        // are the same object.
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.component_navbar, this);
        leftSymbol = (TextView) root.findViewById(R.id.navbar_leftsymbol);
        titleText = (TextView) root.findViewById(R.id.navbar_title);
        subtitleText = (TextView) root.findViewById(R.id.navbar_subtitle);
        rightSymbol = (TextView) root.findViewById(R.id.navbar_rightsymbol);
        leftAlt = (ViewGroup) root.findViewById(R.id.navbar_alternate_left);
        rightAlt = (ViewGroup) root.findViewById(R.id.navbar_alternate_right);

        if(!this.isInEditMode()) {
            Typeface symbolFont = FontManager.getInstance().getFont(FontManager.FontType.SYMBOL);
            Typeface titleFont = FontManager.getInstance().getFont(FontManager.FontType.DINMEDIUM);
            leftSymbol.setTypeface(symbolFont); //Set the font, just to be sure.
            rightSymbol.setTypeface(symbolFont); //Set the font, just to be sure.
            titleText.setTypeface(titleFont);
            subtitleText.setTypeface(titleFont);
        }
    }

    /**
     * Nulls become "" because setLeftSymbolText and setRightSymbolText call isEmpty; this variant
     * leaves the subtitle's text and visibility untouched.
     */
    public void setValues(String leftSymbolText, final String centerText, String rightSymbolText){
        this.setLeftSymbolText(leftSymbolText == null ? "" : leftSymbolText);
        this.setRightSymbolText(rightSymbolText == null ? "" : rightSymbolText);
        this.setCenterText(centerText == null ? "" : centerText);
    }

    /**
     * Unlike the three-argument form, this one always makes the subtitle visible, even when it is
     * empty.
     */
    public void setValues(String leftSymbolText, final String centerText, String subtitleText, String rightSymbolText){
        this.setLeftSymbolText(leftSymbolText == null ? "" : leftSymbolText);
        this.setRightSymbolText(rightSymbolText == null ? "" : rightSymbolText);
        this.setCenterText(centerText == null ? "" : centerText);
        this.setSubtitleText(subtitleText == null ? "" : subtitleText);
    }

    /**
     * Needs a non-null argument; empty text sets GONE so the symbol takes no space in the bar.
     */
    public void setLeftSymbolText(String leftSymbolText){
        this.leftSymbol.setText(leftSymbolText);
        this.leftSymbol.setVisibility(leftSymbolText.isEmpty() ? GONE : VISIBLE );
    }

    public void setRightSymbolText(String rightSymbolText){
        this.rightSymbol.setText(rightSymbolText);
        this.rightSymbol.setVisibility(rightSymbolText.isEmpty() ? GONE : VISIBLE);
    }

    public void setCenterText(final String centerText){
        // toUpperCase without a locale uses the device's default locale.
        this.titleText.setText(centerText != null ? centerText.toUpperCase() : "");
    }

    /**
     * Shows the subtitle even for an empty or null value; only setVisibility on the view can hide
     * it again.
     */
    public void setSubtitleText(final String subtitle) {
        this.subtitleText.setVisibility(VISIBLE);
        this.subtitleText.setText(subtitle != null ? subtitle.toUpperCase() : "");
    }

    public void setSubtitleColor(int color){
        this.subtitleText.setTextColor(color);
    }

    /**
     * Replaces anything already in the left container; the view must not have another parent.
     */
    public void setAlternativeViewLeft(View v){
        this.leftAlt.removeAllViews();
        this.leftAlt.addView(v);
    }

    public void setAlternativeViewRight(View v){
        this.rightAlt.removeAllViews();
        this.rightAlt.addView(v);
    }

    public void setAlternativeViewLeftVisibility(int visibility){
        this.leftAlt.setVisibility(visibility);
    }

    public void setAlternativeViewRightVisibility(int visibility){
        this.rightAlt.setVisibility(visibility);
    }

    public View getLeftSymbolView(){
        return leftSymbol;
    }

    public View getRightSymbolView(){
        return rightSymbol;
    }

    public View getAlternativeViewLeft() {
        return leftAlt;
    }

    public View getAlternativeViewRight() {
        return rightAlt;
    }

    /**
     * Sets all four views to the same visibility, overriding the GONE that empty symbol text set,
     * e.g. VISIBLE also shows an empty symbol view.
     */
    public void setTotalButtonVisibility(int visibility){
        this.leftAlt.setVisibility(visibility);
        this.rightAlt.setVisibility(visibility);
        this.leftSymbol.setVisibility(visibility);
        this.rightSymbol.setVisibility(visibility);
    }

    public void setLeftSymbolClickListener(OnClickListener listener){
        this.leftSymbol.setOnClickListener(listener);
    }

    public void setLeftAlternativeViewClickListener(OnClickListener listener){
        this.leftAlt.setOnClickListener(listener);
    }

    public void setRightSymbolClickListener(OnClickListener listener){
        this.rightSymbol.setOnClickListener(listener);
    }

    public void setRightAlternativeViewClickListener(OnClickListener listener){
        this.rightAlt.setOnClickListener(listener);
    }
}
