/*
 * Exposes three fixed drawable resource ids, bg_airforce, bg_army and bg_navy, as adapter items in
 * that order.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;

public class RecruitTestBackgroundAdapter extends ArrayAdapter<Integer> {

    private ArrayList<Integer> bitmapResList = new ArrayList<>();

    public RecruitTestBackgroundAdapter(Context context) {
        super(context,-1);
        buildResList();
    }

    private void buildResList() {
        bitmapResList.add(R.drawable.bg_airforce);
        bitmapResList.add(R.drawable.bg_army);
        bitmapResList.add(R.drawable.bg_navy);
    }

    /**
     * The count comes from bitmapResList rather than from ArrayAdapter's own storage, so it is 3,
     * which matches what getItem can return.
     */
    @Override
    public int getCount() {
        return bitmapResList.size();
    }

    @Override
    public Integer getItem(int position) {
        return bitmapResList.get(position);
    }
}
