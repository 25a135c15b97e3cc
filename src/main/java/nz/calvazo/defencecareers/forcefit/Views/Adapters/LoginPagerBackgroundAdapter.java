/*
 * Exposes six fixed drawable resource ids, signup_bg_1 through signup_bg_6, as adapter items in
 * that order.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;

public class LoginPagerBackgroundAdapter extends ArrayAdapter<Integer> {

    private ArrayList<Integer> bitmapResList = new ArrayList<>();

    public LoginPagerBackgroundAdapter(Context context) {
        super(context,-1);
        buildResList();
    }

    private void buildResList() {
        bitmapResList.add(R.drawable.signup_bg_1);
        bitmapResList.add(R.drawable.signup_bg_2);
        bitmapResList.add(R.drawable.signup_bg_3);
        bitmapResList.add(R.drawable.signup_bg_4);
        bitmapResList.add(R.drawable.signup_bg_5);
        bitmapResList.add(R.drawable.signup_bg_6);
    }

    /**
     * Position 0 gives signup_bg_1 and position 5 gives signup_bg_6; any other position throws
     * IndexOutOfBoundsException.
     */
    @Override
    public Integer getItem(int position) {
        return bitmapResList.get(position);
    }
}
