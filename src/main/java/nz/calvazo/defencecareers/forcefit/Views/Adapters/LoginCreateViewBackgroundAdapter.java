/*
 * Exposes two fixed drawable resource ids, run_bg_m then run_bg_f, as adapter items.
 */
package nz.calvazo.defencecareers.forcefit.Views.Adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import nz.calvazo.defencecareers.forcefit.R;

public class LoginCreateViewBackgroundAdapter extends ArrayAdapter<Integer> {

    private ArrayList<Integer> bitmapResList = new ArrayList<>();

    public LoginCreateViewBackgroundAdapter(Context context) {
        super(context,-1);
        buildResList();
    }

    private void buildResList() {
        bitmapResList.add(R.drawable.run_bg_m);
        bitmapResList.add(R.drawable.run_bg_f);
    }

    /**
     * getItem is overridden, so items come from bitmapResList rather than from ArrayAdapter's own
     * storage.
     */
    @Override
    public Integer getItem(int position) {
        return bitmapResList.get(position);
    }
}
