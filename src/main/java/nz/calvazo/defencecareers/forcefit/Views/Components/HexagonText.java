/*
 * A frame that stacks a full-size TextView over a Hexagon. When it is built as a toggle button,
 * setSelected swaps two state colours between the hexagon fill and the text. The toggle flag comes
 * from styleable index 0 in the attribute constructors, or from the boolean in the programmatic
 * one. setStateColorRes and setStateColorInt only store the colours; they show only after the next
 * setSelected call.
 */
package nz.calvazo.defencecareers.forcefit.Views.Components;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdelix.toolkit.view.layout.ParamBuilder;

import nz.calvazo.defencecareers.forcefit.R;
import nz.calvazo.defencecareers.forcefit.Views.Rendering.Hexagon;

/**
 * Text drawn on top of a hexagon, optionally acting as a toggle button
 */
public class HexagonText extends FrameLayout {
    /**
     * Kept so setStateColorRes can resolve colour resources. Every constructor calls initialize,
     * which sets it.
     */
    private Context mContext;

    //view references
    private Hexagon mHexagon;
    private TextView mTextView;

    //state colours
    @ColorInt
    private int mDarkColor = Color.DKGRAY;
    @ColorInt
    private int mLightColor = Color.WHITE;

    //if true, selection swaps the hexagon and text colours
    private boolean mIsToggleButton;

    public HexagonText(Context context, AttributeSet attrs){
        super(context, attrs);
        initializeFromAttributes(context, attrs);
        initialize(context);
    }

    public HexagonText(Context context, AttributeSet attrs, int defStyleAttr){
        // Every constructor given an AttributeSet reads the toggle attribute; the default is
        // false.
        super(context, attrs, defStyleAttr);
        initializeFromAttributes(context, attrs);
        initialize(context);
    }

    @TargetApi(21)
    public HexagonText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeFromAttributes(context, attrs);
        initialize(context);
    }

    /**
     * The programmatic constructor takes the toggle flag directly and reads no attributes.
     */
    public HexagonText(Context context, boolean isToggleButton){
        super(context);
        this.mIsToggleButton = isToggleButton;
        initialize(context);
    }

    private void initializeFromAttributes(Context context, AttributeSet attrs){
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.hexagonText);
        try {
            // Index 0 is the toggle flag, default false. The finally block recycles the TypedArray
            // even if the read throws.
            this.mIsToggleButton = array.getBoolean(0, false);
        }
        finally {
            if (array != null) {
                array.recycle();
            }
        }
    }

    /**
     * normal is stored as the light colour and selected as the dark colour; nothing is redrawn
     * until setSelected runs.
     */
    public void setStateColorRes(@ColorRes int normal, @ColorRes int selected){
        this.mLightColor = this.mContext.getResources().getColor(normal);
        this.mDarkColor = this.mContext.getResources().getColor(selected);
    }

    public void setStateColorInt(@ColorInt int normal, @ColorInt int selected){
        this.mLightColor = normal;
        this.mDarkColor = selected;
    }

    @Override
    public void setSelected(boolean selected){
        super.setSelected(selected);

        // For a non-toggle view only the selected state changes. With the default colours,
        // selecting gives a dark gray hexagon with white text, and deselecting gives a white
        // hexagon with dark gray text.
        if (this.mIsToggleButton){
            this.mHexagon.setValues(selected ? this.mDarkColor : this.mLightColor);
            this.mTextView.setTextColor(selected ? this.mLightColor : this.mDarkColor);
        }
    }

    private void initialize(Context context){
        this.mContext = context;

        // Until setSelected is first called, the views show light gray and black rather than the
        // state colours.
        this.mHexagon = new Hexagon(context, 8, Color.LTGRAY, false);

        this.mTextView = new TextView(context);
        this.mTextView.setTextSize(60.0f);
        this.mTextView.setGravity(Gravity.CENTER);
        this.mTextView.setTextColor(Color.BLACK);

        //both views fill the whole frame
        addView(this.mHexagon, ParamBuilder.frm().of(-1.0f, -1.0f).build());
        // The text view is added after the hexagon, so it draws on top of it.
        addView(this.mTextView, ParamBuilder.frm().of(-1.0f, -1.0f).build());
    }

    /**
     * The child views are returned directly, so callers can restyle them. On a toggle view, a
     * later setSelected overwrites their colours.
     */
    public Hexagon getHexagon(){
        return this.mHexagon;
    }

    public TextView getTextView(){
        return this.mTextView;
    }
}
